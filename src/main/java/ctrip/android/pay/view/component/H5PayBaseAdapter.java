/*
 * Holds the host activity, the fragment and a shared log-trace map for adapters that let H5 pages
 * start payments, and routes the navigation that follows a result. Subclasses supply excute and
 * callbackV3. goBack and jumpToNextPage both go through openUrl, which first offers the URL to
 * callbackV3 and opens it through the configured pay config only when that returns false. After
 * opening, jumpToNextPage either clears the state stored in H5OrdinaryPayUrl or finishes the pay
 * activity.
 */
package ctrip.android.pay.view.component;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.ordinarypay.H5OrdinaryPayUrl;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

/**
 * 供 H5 SDK 调支付，基类
 */
public abstract class H5PayBaseAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    protected Activity buActivity = null;
    protected Fragment h5Fragment;

    /**
     * Shared with subclasses, which merge order fields into it; logTrace adds the current URL
     * under "url" before each trace.
     */
    protected HashMap<String, String> mLogTraceMap = new HashMap<>();
    private static final String TAG_PROCESS = "TAG_PROCESS";

    /**
     * constructor of H5PayBaseAdapter
     */
    public H5PayBaseAdapter(Fragment h5fragment) {
        // With a null fragment both host fields stay null; getActivity also returns null for a
        // fragment that is not attached to an activity.
        if (h5fragment != null) {
            this.h5Fragment = h5fragment;
            buActivity = h5fragment.getActivity();
        }
    }

    /**
     * constructor of H5PayBaseAdapter
     */
    public H5PayBaseAdapter(Activity activity) {
        // On this path h5Fragment stays null, so openUrl hands a null fragment to the pay config.
        if (activity != null) {
            this.buActivity = activity;
        }
    }

    public abstract void excute(String params);

    public abstract boolean callbackV3(String params);

    /**
     * split url to get param according key
     */
    public String getParam_SplitUrl(String url, String key) {
        // This is the return-value form of the patch guard: a supporting patch's result is
        // returned in place of the body's.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, key}, this, changeQuickRedirect, false, 22571, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns "" when no item matches, and only the first matching item is used.
        String result = "";
        // Throws NullPointerException for a null url. The match is by prefix, so key "order" also
        // matches "orderId=5".
        String[] array = url.split("&");
        for (String item : array) {
            if (item.startsWith(key)) {
                result = StringUtil.getSplitTextWithinPosition(item, "=", 1);
                break;
            }
        }
        return result;
    }

    public void goBack(String finalURL) {
        if (PatchProxy.proxy(new Object[]{finalURL}, this, changeQuickRedirect, false, 22573, new Class[]{String.class}).isSupported) {
            return;
        }
        // An empty URL is ignored rather than opened.
        if (TextUtils.isEmpty(finalURL)) {
            return;
        }
        openUrl(finalURL);
    }

    public void jumpToNextPage(Activity activity, String url) {
        if (PatchProxy.proxy(new Object[]{activity, url}, this, changeQuickRedirect, false, 22574, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }

        // The URL is opened first, before the finish check decides what happens to the pay
        // activity.
        openUrl(url);
        H5OrdinaryPayUrl instanse = H5OrdinaryPayUrl.INSTANCE;
        // When the finish flag is set, the stored URLs are cleared instead of the pay activity
        // being finished.
        if (instanse.getFinish()) {
            PayLogUtil.payLogDevTrace("o_pay_receive_crn_callback_finish");
            instanse.clear();
        } else {
            PayUtil.goFinishPayActivity(activity, TAG_PROCESS);
        }
    }

    /**
     * open url, unless the V3 callback handles it
     */
    private void openUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 22575, new Class[]{String.class}).isSupported) {
            return;
        }

        if (callbackV3(url)) {
            return;
        }

        CtripPayInit payInit = CtripPayInit.INSTANCE;
        // Without a pay config the URL is not opened; only an error trace is logged.
        if (payInit.getCtripPayConfig() != null) {
            payInit.getCtripPayConfig().openUrl(h5Fragment, url);
        } else {
            PayLogUtil.payLogDevTrace("o_pay_openUrl_error");
        }
    }

    public void logTrace(String key, String url) {
        if (PatchProxy.proxy(new Object[]{key, url}, this, changeQuickRedirect, false, 22572, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        if (mLogTraceMap != null) {
            // This overwrites the previous url entry, so each trace carries only the latest URL.
            mLogTraceMap.put("url", url);
            PayLogUtil.logDevTrace(key, mLogTraceMap);
        }
    }
}
