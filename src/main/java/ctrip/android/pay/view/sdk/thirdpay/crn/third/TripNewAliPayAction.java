/*
 * Starts Alipay's deduction sign-up through the SDK's OpenAuthTask and reports the integer result
 * to an AliPayPointResultListener. execute resets the one-shot flag and the global markers, builds
 * an auth map that holds the signature under "sign_params", and runs the task with the scheme
 * taken from CtripPayInit. The SDK callback passes its resultCode to handleResponse, which reports
 * it once per execute and then finishes the activity.
 */
package ctrip.android.pay.view.sdk.thirdpay.crn.third;

import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.utils.PayAppSceneUtil;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator2;
import ctrip.android.pay.view.sdk.thirdpay.crn.callback.AliPayPointResultListener;

import java.util.HashMap;

/**
 * 支付宝 签约代扣 2.0
 */
public class TripNewAliPayAction extends ThirdPayInterpolator2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String signature;
    private AliPayPointResultListener mListener;
    /**
     * One-shot guard: execute clears it and the first handleResponse sets it, so a repeated
     * callback is ignored.
     */
    private boolean iscallback = false;
    /**
     * execute stores this and passes it to OpenAuthTask; handleResponse finishes it.
     */
    private CtripBaseActivity mActivity;

    public TripNewAliPayAction(String signature, AliPayPointResultListener listener) {
        super(null, false);
        this.signature = signature;
        this.mListener = listener;
    }

    @Override
    public void execute(CtripBaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 23448, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_begin_newAliPay");
        mActivity = activity;
        iscallback = false;
        PayThirdUtil.setIS_FROM_THIRD_PAY(true);   //mark 第三方返回
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);   //mark 第三方返回

        // The int resultCode is boxed to an Integer when passed to handleResponse, which is the
        // type that handleResponse's instanceof check accepts.
        OpenAuthTask.Callback oauthCallback = new OpenAuthTask.Callback() {
            @Override
            public void onResult(int resultCode, String memo, Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{new Integer(resultCode), memo, bundle}, this, changeQuickRedirect, false, 23450, new Class[]{int.class, String.class, Bundle.class}).isSupported) {
                    return;
                }
                PayLogUtil.payLogDevTrace("o_pay_newAliPay_result", "resultCode:" + resultCode);
                handleResponse(resultCode);
            }
        };
        try {
            HashMap<String, String> authInfo = new HashMap<>();
            authInfo.put("sign_params", signature);
            // mActivity was set from the argument just above, so the task runs on the caller's
            // activity.
            OpenAuthTask openAuthTask = new OpenAuthTask(mActivity);
            openAuthTask.execute(CtripPayInit.INSTANCE.getAliNewPaySignScheme(), OpenAuthTask.BizType.Deduct, authInfo, oauthCallback, false);
        } catch (Exception e) {
            // If the launch throws, it is logged and reported as skipThirdPayFail, and the
            // activity is closed. The one-shot flag stays clear here.
            e.printStackTrace();
            PayLogUtil.logExceptionDevWarn("o_pay_jump_newAliPay_exception", "native拉起支付宝签约2.0接口异常", "P1", e);
            mListener.skipThirdPayFail();
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
        // The scene and trace are recorded whether or not the launch threw.
        PayAppSceneUtil.recordCRNLeaveScene("newAlipayFastPay");
        PayLogTraceUtil.logTrace("o_pay_fast_newAlipay_sign_with_holding_success");
    }


    @Override
    public void handleResponse(Object response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23449, new Class[]{Object.class}).isSupported) {
            return;
        }
        // Only the first reply after execute counts, and the flag stays set until the next
        // execute.
        if (iscallback) return;
        iscallback = true;
        // Example: an Integer code is reported unchanged and sets the reply marker. A null or
        // non-Integer response is reported as -1 and leaves the marker false.
        if (response != null && response instanceof Integer) {
            int resultCode = (int) response;
            PayThirdUtil.setHAS_THIRD_PAY_RESP(true);   //mark 第三方返回
            PayLogUtil.payLogDevTrace("o_pay_newAlipay_resp", "errCode=" + resultCode);
            if (mListener != null) {
                mListener.onResult(resultCode);
            }
        } else {
            PayLogUtil.payLogDevTrace("o_pay_newAlipay_resp", "errCode=" + -1);
            if (mListener != null) {
                mListener.onResult(-1);
            }
        }

        // The activity is closed after either branch.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
