/*
 * Decides whether an image URL's host is on the list of hosts whose URLs may be rewritten to
 * another format. isUrlHostSupportTrans parses the host and compares it with getTransHostList.
 * That list comes from the mobile config category ct_image_host_white_list, with the built-in
 * localImageHosts used only when the config gives no hosts. The config is fetched and parsed again
 * on each call, since nothing is cached in this class. WebpSupportUtils.isWebpUrl uses this check
 * as a gate before rewriting.
 */
package ctrip.business.imageloader.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderUrlTransSupportUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed fallback list, filled once by the static block. It is used only when the config yields
     * no hosts, and a config list replaces it rather than adding to it.
     */
    private static final List<String> localImageHosts = new ArrayList<>();

    static {
        localImageHosts.add("images4.imgcdn.example");
        localImageHosts.add("dimg01.imgcdn.example");
        localImageHosts.add("dimg02.imgcdn.example");
        localImageHosts.add("dimg03.imgcdn.example");
        localImageHosts.add("dimg04.imgcdn.example");
        localImageHosts.add("dimg05.imgcdn.example");
        localImageHosts.add("dimg06.imgcdn.example");
        localImageHosts.add("dimg07.imgcdn.example");
        localImageHosts.add("dimg08.imgcdn.example");
        localImageHosts.add("dimg09.imgcdn.example");
        localImageHosts.add("dimg10.imgcdn.example");
        localImageHosts.add("dimg11.imgcdn.example");
        localImageHosts.add("dimg12.imgcdn.example");
        localImageHosts.add("dimg13.imgcdn.example");
        localImageHosts.add("dimg14.imgcdn.example");
        localImageHosts.add("dimg15.imgcdn.example");
        localImageHosts.add("dimg16.imgcdn.example");
        localImageHosts.add("dimg17.imgcdn.example");
        localImageHosts.add("dimg18.imgcdn.example");
        localImageHosts.add("dimg19.imgcdn.example");
        localImageHosts.add("dimg20.imgcdn.example");
        localImageHosts.add("youimg1.imgcdn.example");
        localImageHosts.add("ak-d.mediacdn.example");
        localImageHosts.add("aw-d.mediacdn.example");
        localImageHosts.add("youimg1.mediacdn.example");
        localImageHosts.add("pages.imgcdn.example");
        localImageHosts.add("pages.travelsite.example");
        localImageHosts.add("pic.imgcdn.example");
        localImageHosts.add("ws-d.mediacdn.example");
        localImageHosts.add("ws-d.mediacdn-cn.example");
        localImageHosts.add("aw-d.mediacdn-cn.example");
        localImageHosts.add("ak-d.mediacdn-cn.example");
        localImageHosts.add("images3.imgcdn.example");
    }

    /**
     * Expects config content shaped like {"hosts":["a","b"]} and skips null or empty entries. Any
     * exception is printed and the hosts collected so far are returned. A malformed config
     * therefore gives an empty or partial list rather than an error.
     */
    private static List<String> getHostsFromMCD() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38841, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }
        List<String> hosts = new ArrayList<>();
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ct_image_host_white_list");
            if (configModel != null && configModel.configContent != null) {
                JSONObject jsonObjectData = JSON.parseObject(configModel.configContent);
                if (jsonObjectData != null) {
                    JSONArray hostArray = jsonObjectData.getJSONArray("hosts");
                    if (hostArray != null) {
                        for (int i = 0; i < hostArray.size(); i++) {
                            String host = hostArray.getString(i);
                            if (!TextUtils.isEmpty(host)) {
                                hosts.add(host);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hosts;
    }

    private static List<String> getTransHostList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38840, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }
        List<String> fromMCD = getHostsFromMCD();
        // An empty config list counts as no config, so the built-in hosts apply.
        if (fromMCD != null && fromMCD.size() > 0) {
            return fromMCD;
        } else {
            return localImageHosts;
        }
    }

    static boolean isUrlHostSupportTrans(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 38839,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        List<String> transHostList = getTransHostList();
        if (transHostList == null) {
            return false;
        }

        String host = null;
        try {
            // A URL without a host, such as a relative path, leaves host null, and the method then
            // returns false.
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(host)) {
            for (String localHost : transHostList) {
                if (localHost == null) {
                    continue;
                }
                // The match must be exact apart from case, so a host that only ends with a listed
                // name, such as a subdomain, does not match.
                if (localHost.equalsIgnoreCase(host)) {
                    return true;
                }
            }
        }

        return false;
    }
}
