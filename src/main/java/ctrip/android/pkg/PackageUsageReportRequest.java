/*
 * Builds and sends a usage report for one product. The private constructor puts environment, app
 * versions, package id, product code and a page name into a one-element JSON list, then encodes it
 * with EncodeUtil and Base64 into body. reportPackageUsage builds that object first because
 * construction updates the shared prevpage, and only when a usable page is known does it record
 * the use through PackageUsageManager and post the object as JSON to the path from getPath.
 */
package ctrip.android.pkg;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ProguardKeep
public class PackageUsageReportRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String body;
    /**
     * Last page name seen, shared across all calls; it changes only when page info is available,
     * so a call without page info reuses the previous value.
     */
    static String prevpage = "";

    /**
     * On any exception body becomes the exception's message instead of encoded data.
     */
    private PackageUsageReportRequest(String productName, boolean current) {
        try {
            Map<String, Object> map = new HashMap<>();
            // When none of the three environments matches, the map has no env key.
            if (Env.isProductEnv()) {
                map.put("env", "prod");
            } else if (Env.isFAT()) {
                map.put("env", "fat");
            } else if (Env.isUAT()) {
                map.put("env", "uat");
            }
            map.put("appDislayVersion", ctrip.android.basebusiness.env.Package.appDislayVersion(FoundationContextHolder.context));
            map.put("appInternalVersion", AppInfoConfig.getAppInnerVersionCode());
            PackageModel pkg = PackageUtil.getInUsePackageIfo(productName);
            // pkgId is 0 when no in-use package is found for the product.
            map.put("pkgId", pkg == null ? Integer.valueOf(0) : pkg.getPkgId());
            map.put("productCode", productName);
            Map<String, String> pageIfo = UBTLogPrivateUtil.getCurrentPageInfo();
            if (pageIfo != null && pageIfo.size() > 0) {
                // current selects the present page; otherwise the page before it is used.
                if (current) {
                    prevpage = pageIfo.get("page");
                } else {
                    prevpage = pageIfo.get("prevpage");
                }
            }
            map.put("prePage", prevpage);
            map.put("platform", "android");
            List<Object> list = new ArrayList<>();
            list.add(map);
            String content = JSON.toJSONString(list);
            LogUtil.d("PackageUsageReportRequest", content);
            byte[] bytes = content.getBytes();
            byte[] encode = EncodeUtil.Encode(bytes);
            // NO_WRAP keeps the encoded body on one line without line breaks.
            body = Base64.encodeToString(encode, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            body = e.getLocalizedMessage();
        }
    }

    public static void reportPackageUsage(String productName, boolean current) {
        if (PatchProxy.proxy(new Object[]{productName, new Byte(current ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24973, new Class[]{String.class, boolean.class}).isSupported) {
            return;
        }
        PackageUsageReportRequest reportRequest = new PackageUsageReportRequest(productName, current);
        // These checks read prevpage as just set by the constructor: with no page known, or when
        // it equals sdk_enter_background in any letter case, the use is neither counted nor sent.
        if (StringUtil.isEmpty(prevpage)) {
            return;
        }
        if ("sdk_enter_background".equalsIgnoreCase(prevpage)) {
            return;
        }
        PackageUsageManager.updateUsageProductName(productName);
        CTHTTPRequest request =
                CTHTTPRequest.buildHTTPRequestForJson(reportRequest.getPath(), reportRequest);
        // 30 * 1000 gives a timeout of 30000 ms.
        request.timeout(30 * 1000L).setBadNetworkConfig(new BadNetworkConfig(true));
        // Both callbacks only write a debug log, so the outcome of the request changes no stored
        // state.
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 24974, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                } else {
                    LogUtil.d("dxxx2", "ffff");
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 24975, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                } else {
                    LogUtil.d("dxxx2", "eeee");
                }
            }
        });
    }

    /**
     * The same endpoint serves every environment; the environment travels only inside the body.
     */
    public String getPath() {
        return "https://m.appservice.example/restapi/soa2/11600/monitorUsage.json";
    }
}
