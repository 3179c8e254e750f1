/*
 * Shared base for the hybrid pay adapters: it holds the host fragment and activity, a trace map
 * attached to every dev trace, and the steps that leave the pay flow by opening a URL. Subclasses
 * implement excute, read query values with getParam_SplitUrl, call logTrace before navigating, and
 * use goBack or jumpToNextPage to open a return URL.
 */
package ctrip.android.pay.common.hybird.h5v2;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.ordinarypay.H5OrdinaryPayUrl;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public abstract class H5PayBaseAdapterV2 {

    private static final String TAG_PROCESS = "TAG_PROCESS";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * buActivity comes from the fragment or is passed in directly; with the Activity constructor
     * h5Fragment stays null and is passed to openUrl as null.
     */
    protected H5Fragment h5Fragment;
    protected Activity buActivity = null;
    protected HashMap<String, String> mLogTraceMap;

    public H5PayBaseAdapterV2(H5Fragment h5Fragment) {
        mLogTraceMap = new HashMap<>();
        if (h5Fragment != null) {
            this.h5Fragment = h5Fragment;
            buActivity = h5Fragment.getActivity_2();
        }
    }

    public H5PayBaseAdapterV2(Activity activity) {
        mLogTraceMap = new HashMap<>();
        if (activity != null) {
            buActivity = activity;
        }
    }

    public abstract void excute(String url);

    /**
     * Splits the whole URL on & and takes the first piece that starts with key, returning what
     * StringUtil.getSplitTextWithinPosition gives for "=" and position 1; returns an empty string
     * when no piece matches.
     */
    public String getParam_SplitUrl(String url, String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, key}, this, changeQuickRedirect, false, 16156, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String[] params = url.split("&");
        for (String str : params) {
            if (str.startsWith(key)) {
                return StringUtil.getSplitTextWithinPosition(str, "=", 1);
            }
        }
        return "";
    }


    /**
     * Replaces any earlier url in the shared map, so each trace carries the order fields plus the
     * latest URL; a null map skips logging.
     */
    public void logTrace(String key, String url) {
        if (PatchProxy.proxy(new Object[]{key, url}, this, changeQuickRedirect, false, 16157, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (mLogTraceMap != null) {
            mLogTraceMap.put("url", url);
            PayLogUtil.logDevTrace(key, mLogTraceMap);
        }
    }

    public void goBack(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 16158, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        }
    }

    /**
     * Opening is left to the pay config; when none is set, only a dev trace is logged.
     */
    private void openUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 16160, new Class[]{String.class}).isSupported) {
            return;
        }
        if (CtripPayInit.INSTANCE.getCtripPayConfig() != null) {
            CtripPayInit.INSTANCE.getCtripPayConfig().openUrl(h5Fragment, url);
        } else {
            PayLogUtil.payLogDevTrace("o_pay_openUrl_error");
        }
    }

    /**
     * Opens the URL first. If H5OrdinaryPayUrl reports finish, it clears that state and leaves the
     * pay activity open; otherwise it finishes the pay activity with TAG_PROCESS.
     */
    public void jumpToNextPage(Activity activity, String url) {
        if (PatchProxy.proxy(new Object[]{activity, url}, this, changeQuickRedirect, false, 16159, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }

        openUrl(url);
        if (H5OrdinaryPayUrl.INSTANCE.getFinish()){
            PayLogUtil.payLogDevTrace("o_pay_receive_crn_callback_finish");
            H5OrdinaryPayUrl.INSTANCE.clear();
        } else {
            PayUtil.goFinishPayActivity(activity, TAG_PROCESS);
        }
    }
}
