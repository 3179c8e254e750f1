/*
 * Requests a WeChat pay-point result through CtripPayInit and reports the error-code string to a
 * WeChatResultListener. execute resets the one-shot flag and the global markers, stores the
 * activity, and passes a callback that unregisters the "wechat_pay_points" entry from
 * PayCQIManager before forwarding the result. handleResponse reports only the first reply per
 * execute, as the String or as "-1", together with the stored activity.
 */
package ctrip.android.pay.view.sdk.thirdpay.crn.third;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.utils.PayAppSceneUtil;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.paybase.utils.hybrid.PayCQIManager;
import ctrip.android.pay.paybase.utils.interfaces.IPayWXPayPointCallback;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator2;
import ctrip.android.pay.view.sdk.thirdpay.crn.callback.WeChatResultListener;

import org.jetbrains.annotations.Nullable;

/**
 * Describe:微信授权
 */
public class WxChatAuthCodeAction extends ThirdPayInterpolator2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CtripBaseActivity mActivity;
    private final WeChatResultListener mListener;
    /**
     * One-shot guard: execute clears it and the first handleResponse sets it.
     */
    private boolean iscallback = false;
    /**
     * This context goes to getWxPayPoint; the activity passed to execute is kept separately for
     * the listener.
     */
    private final Context context;

    public WxChatAuthCodeAction(Context context, WeChatResultListener listener) {
        super(null, false);
        this.context = context;
        this.mListener = listener;
    }

    @Override
    public void execute(CtripBaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 23459, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        iscallback = false;
        PayThirdUtil.setIS_FROM_THIRD_PAY(true);   //mark 第三方返回
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);   //mark 第三方返回
        mActivity = activity;
        // The request is handed to CtripPayInit together with the callback that delivers its
        // result.
        CtripPayInit.INSTANCE.getWxPayPoint(context, new IPayWXPayPointCallback() {
            @Override
            public void onResult(@Nullable String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 23461, new Class[]{String.class}).isSupported) {
                    return;
                }
                //ubt
                PayLogUtil.payLogDevTrace("o_pay_qunar_wechat_callback");
                //移除回调
                PayCQIManager.unRegister("wechat_pay_points");
                // The entry is unregistered on every callback, including duplicates that
                // handleResponse then drops.
                handleResponse(result);
            }
        });
        // The scene is recorded as soon as the request is handed off, without waiting for the
        // callback.
        PayAppSceneUtil.recordCRNLeaveScene("wxGetAuthCode");
    }

    @Override
    public void handleResponse(Object response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23460, new Class[]{Object.class}).isSupported) {
            return;
        }

        // Only the first reply after execute is reported, and the flag stays set until the next
        // execute.
        if (iscallback) return;
        iscallback = true;
        // Example: a String "0" is passed on as-is and sets the reply marker. A null or non-String
        // response becomes "-1" and leaves the marker false. The activity is not finished here; it
        // is handed to the listener instead.
        if (response != null && response instanceof String) {
            String errCode = (String) response;
            PayThirdUtil.setHAS_THIRD_PAY_RESP(true);   //mark 第三方返回
            PayLogUtil.payLogDevTrace("o_pay_wxpay_resp", "errCode=" + errCode);
            if (mListener != null) {
                mListener.onResult(errCode, mActivity);
            }
        } else {
            PayLogUtil.payLogDevTrace("o_pay_wxpay_resp", "errCode=" + "-1");
            if (mListener != null) {
                mListener.onResult("-1", mActivity);
            }
        }
    }
}
