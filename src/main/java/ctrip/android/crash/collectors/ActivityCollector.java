/*
 * Builds a JSON string that describes where the user was: the last activity from the context
 * provider, the last fragment and URL when present, and the current page data from UBTMobileAgent
 * merged on top.
 */
package ctrip.android.crash.collectors;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.crash.CrashContextProvider;
import ctrip.foundation.util.LogUtil;

public class ActivityCollector {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static String collectActivity(CrashContextProvider contextProvider) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{contextProvider}, null, changeQuickRedirect, true, 9455,
                new Class[]{CrashContextProvider.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        JSONObject activityInfo = new JSONObject();
        try {
            activityInfo.put("activityName", contextProvider.getLastActivityName());
            // lastUrl is checked only inside the fragment branch, so with no fragment name the URL
            // is never recorded, even if one exists.
            if (contextProvider.getLastFragmentName() != null) {
                activityInfo.put("fragmentName", contextProvider.getLastFragmentName());
                if (contextProvider.getLastUrl() != null) {
                    activityInfo.put("lastUrl", contextProvider.getLastUrl());
                }
            }
            // Merged last, so any page key with the same name replaces the values put above.
            activityInfo.putAll(UBTMobileAgent.getInstance().getCurrentPage());
        } catch (Exception e) {
            LogUtil.e("CTRIP_CRASH", "error when collect activity", e);
        }
        return activityInfo.toString();
    }
}
