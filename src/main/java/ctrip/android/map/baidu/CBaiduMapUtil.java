/*
 * Static helpers for the Baidu map SDK. initBaiduSdk configures the SDK and initializes it with
 * the application context. getBaiduAPIKey and getCuid lazily read two identifiers and cache them
 * in static fields. Both getters swallow failures, so they can return null.
 */
package ctrip.android.map.baidu;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mapapi.OpenLogUtil;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.OverlayUtil;
import com.baidu.mapsdkplatform.comapi.util.SyncSysInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

public class CBaiduMapUtil {
    private static String baiduAPIKey;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String cuid;

    static String getBaiduAPIKey() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11481, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // An empty cache causes a reread on every call, so a missing meta-data entry is looked up
        // again each time. A null metaData is caught, and null is returned.
        if (TextUtils.isEmpty(baiduAPIKey)) {
            try {
                baiduAPIKey = FoundationContextHolder.getContext().getPackageManager().getApplicationInfo(FoundationContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.baidu.lbsapi.API_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return baiduAPIKey;
    }

    /**
     * Caches only a non-null id, so a null result or a failed lookup is tried again on the next
     * call.
     */
    static String getCuid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11480, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            if (cuid == null) {
                cuid = SyncSysInfo.getCid();
            }
        } catch (Throwable unused) {
        }
        return cuid;
    }

    /**
     * Native log analysis is turned off before SDKInitializer runs, and overlay upgrade is turned
     * off after it. Any exception is printed, and the remaining steps are skipped.
     */
    public static void initBaiduSdk() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11479, new Class[0]).isSupported) {
            try {
                OpenLogUtil.setNativeLogAnalysisEnable(false);
                SDKInitializer.initialize(FoundationContextHolder.getContext());
                OverlayUtil.setOverlayUpgrade(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
