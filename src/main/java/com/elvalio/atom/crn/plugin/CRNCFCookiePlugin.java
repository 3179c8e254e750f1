/*
 * Lets React Native code set one cookie on a list of domains through the app's cookie manager.
 * setCookie rejects a missing or empty domain list and any blocked key, writes the cookie once per
 * domain, syncs the cookie store, and then answers through the bridge callback. A key equal to
 * "cticket" also posts the value and the domain list on the app bus before the success reply.
 * getCookieDomain picks a domain suffix from whether the runtime environment is production.
 */
package com.elvalio.atom.crn.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.util.CtripCookieManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CRNCFCookiePlugin implements CRNPlugin {

    private static final String PRO_COOKIE_DOMAIN = ".ctrip.com";
    private static final String FAT_COOKIE_DOMAIN = ".ctripcorp.com";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Cookie keys that setCookie refuses to write; the check is an exact, case-sensitive match
     * against the key.
     */
    private final String[] blackList = {"_fx", "_fs"};

    private String getCookieDomain() {
        // When a hot patch registered through changeQuickRedirect handles this method, its result
        // is returned and the environment check below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 427, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Production returns PRO_COOKIE_DOMAIN, while every other environment returns
        // FAT_COOKIE_DOMAIN.
        if (Env.isProductEnv()) {
            return PRO_COOKIE_DOMAIN;
        } else {
            return FAT_COOKIE_DOMAIN;
        }
    }

    @Override
    public String getPluginName() {
        return "CFCookie";
    }

    @CRNPluginMethod("setCookieForDomain")
    public void setCookie(Activity activity, String callBackID, ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callBackID, params, callback}, this, changeQuickRedirect, false, 426, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // get domainList
        ReadableArray jDomainList = params.getArray("domainList");
        String key=params.getString("key");
        String value=params.getString("value");
        // Validation happens before any cookie is written, so a failed call leaves the cookie
        // store unchanged.
        if (null == jDomainList || jDomainList.size() <= 0) {
            CRNPluginManager.gotoCallback(callback,CRNPluginManager.buildFailedMap(callBackID, "error: domainList is null"));
            return;
        }
        if(Arrays.asList(blackList).contains(key)){
            CRNPluginManager.gotoCallback(callback,CRNPluginManager.buildFailedMap(callBackID, "key: " + key + " cannot be set"));
            return;
        }


            List<String> hostList = new ArrayList();
            // Each entry gets its own cookie string built from key, value and that domain. For
            // example, key "a", value "b" and domain ".x.com" produce a string starting
            // "a=b;domain=.x.com".
            for (int i = 0; i < jDomainList.size(); i++) {
                String domain = jDomainList.getString(i);
                hostList.add(domain);
                CtripCookieManager.instance().setCookie(domain,key+"="+ value+";domain="+domain+";path=\\");
            }

            // Runs once after the loop, so all the per-domain writes are synced together.
            CtripCookieManager.instance().syncCookie();

            // The bus message carries the new value and the exact list of domains that were
            // written.
            if (StringUtil.equals("cticket",key)){
                Bus.callData(activity, "userCenter/UPDATE_CTICKET", value, hostList);
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callBackID));
    }
}
