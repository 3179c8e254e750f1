/*
 * Handles the H5 request that closes the password-setup guide by posting a SETPWD_FINISH
 * PayEventModel on CtripEventBus. Closing the page is left to whatever subscribes to that event.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.android.pay.view.utils.PayEventModel;

import org.json.JSONObject;

/**
 * 设置密码后关闭当前页面
 */
public class CloseGuideSetPWDJob extends AbstractJob {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CloseGuideSetPWDJob(Fragment h5Fragment) {
        super(h5Fragment);
    }

    public CloseGuideSetPWDJob(Activity h5Container) {
        super(h5Container);
    }

    @Override
    public void doJob(JSONObject inJsonObj, PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{inJsonObj, listener}, this, changeQuickRedirect, false, 22963, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        // The event is posted only when h5Container is set; otherwise the request is dropped. On
        // neither path is the listener called.
        if (h5Container != null) {
            CtripEventBus.post(new PayEventModel("SETPWD_FINISH"));
        }
    }
}
