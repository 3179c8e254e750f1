/*
 * Launches an Alipay withholding sign-up by opening the signature as a URI scheme and reports the
 * result code to an AliPayPointResultListener. execute resets the one-shot flag and the global
 * third-pay markers, then gives sendScheme two callbacks. The first registers an
 * IAliPayResultController in RNGlobalDataController, and its onAliPayResult feeds handleResponse.
 * The second reports "-1" and closes the activity. handleResponse unregisters that controller,
 * accepts only the first reply per execute, reports the String code or "-1", and finishes the
 * activity.
 */
package ctrip.android.pay.view.sdk.thirdpay.crn.third;

import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.interpolator.IAliPayResultController;
import ctrip.android.pay.business.utils.PayAppSceneUtil;
import ctrip.android.pay.foundation.data.RNGlobalDataController;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayCommonUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator2;
import ctrip.android.pay.view.sdk.thirdpay.crn.callback.AliPayPointResultListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

/**
 * 支付宝 签约代扣
 */
public class TripAliPayAction extends ThirdPayInterpolator2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is the full URI that execute parses and passes to sendScheme.
     */
    private final String signature;
    private AliPayPointResultListener mListener;
    /**
     * One-shot guard: execute clears it, and the first handleResponse sets it so that later
     * replies are dropped.
     */
    private boolean iscallback = false;
    private boolean payScorce;
    /**
     * The activity is kept so that the callbacks and handleResponse can finish the screen that
     * started the flow.
     */
    private CtripBaseActivity mActivity;


    public TripAliPayAction(String signature, boolean payScorce, AliPayPointResultListener listener) {
        super(null, false);
        this.signature = signature;
        this.payScorce = payScorce;
        this.mListener = listener;
    }

    /**
     * The controller is keyed by the interface's class name, and handleResponse removes it by the
     * same key.
     */
    private void registCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23439, new Class[0]).isSupported) {
            return;
        }
        //设置回调
        RNGlobalDataController.putPayController(new IAliPayResultController() {
            @Override
            public void onAliPayResult(@Nullable String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 23443, new Class[]{String.class}).isSupported) {
                    return;
                }
                handleResponse(result);
            }
        }, IAliPayResultController.class.getName());
    }

    @Override
    public void execute(CtripBaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 23440, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_begin_simple_alipay");
        mActivity = activity;
        iscallback = false;
        // These global markers say a third-party round trip is in progress and no reply has
        // arrived yet. handleResponse sets the reply marker once a String code comes back.
        PayThirdUtil.setIS_FROM_THIRD_PAY(true);   //mark 第三方返回
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);   //mark 第三方返回
        Uri uri = Uri.parse((signature));
        try {
            // The first Function0 arms the result controller. The second reports "-1" and closes
            // the activity without touching the one-shot flag.
            PayCommonUtil.INSTANCE.sendScheme(activity, uri, "支付宝", "payment_zfbhf", "pay", new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23444, new Class[0]);
                    if (result.isSupported) {
                        return (Unit) result.result;
                    }

                    registCallback();
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23446, new Class[0]);
                    if (result.isSupported) {
                        return (Unit) result.result;
                    }

                    if (mListener != null) {
                        mListener.onResult("-1");
                    }
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // If the launch throws, the listener gets skipThirdPayFail and the activity is closed.
            e.printStackTrace();
            mListener.skipThirdPayFail();
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }

        // The scene and trace are recorded even when the catch branch ran.
        PayAppSceneUtil.recordCRNLeaveScene("alipayFastPay");
        PayLogTraceUtil.logTrace("o_pay_fast_alipay_sign_with_holding_success");
    }

    @Override
    public void handleResponse(Object response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23441, new Class[]{Object.class}).isSupported) {
            return;
        }
        //移除回调
        RNGlobalDataController.removePayController(IAliPayResultController.class.getName());

        if (iscallback) return;
        iscallback = true;
        // Example: a String "0" is passed on as-is and sets the reply marker. A null or non-String
        // response becomes "-1" and leaves the marker false.
        if (response != null && response instanceof String) {
            String resultCode = (String) response;
            PayThirdUtil.setHAS_THIRD_PAY_RESP(true);   //mark 第三方返回
            PayLogUtil.payLogDevTrace("o_pay_wxpay_resp", "errCode=" + resultCode);
            if (mListener != null) {
                mListener.onResult(resultCode);
            }
        } else {
            PayLogUtil.payLogDevTrace("o_pay_wxpay_resp", "errCode=" + "-1");
            if (mListener != null) {
                mListener.onResult("-1");
            }
        }

        // The activity is closed whichever branch ran, and at most once per execute because of the
        // guard above.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
