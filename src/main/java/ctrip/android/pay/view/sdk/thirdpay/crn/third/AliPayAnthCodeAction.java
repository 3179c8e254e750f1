/*
 * Starts an Alipay authorization through the shared AliPayer and passes its reply to an
 * AliPayResultListener. goPay stores the listener and a ThirdPayHandler bound to this object, then
 * hands the signature to AliPayer. handleResponse reads the reply as a Message and uses the
 * listener that goPay stored, so goPay must run first.
 */
package ctrip.android.pay.view.sdk.thirdpay.crn.third;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.interpolator.ThirdPayHandler;
import ctrip.android.pay.business.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.business.interpolator.alipay.AliPayer;
import ctrip.android.pay.business.utils.PayAppSceneUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.view.sdk.thirdpay.crn.callback.AliPayResultListener;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Describe:支付宝授权，挂支付宝签约使用
 */
public class AliPayAnthCodeAction extends ThirdPayInterpolator {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A new handler is created on every goPay call and given to AliPayer as the target for its
     * reply.
     */
    ThirdPayHandler mThirdPayHandler = null;
    /**
     * goPay sets this, and handleResponse dereferences it, so goPay must have run before any
     * response is handled.
     */
    private AliPayResultListener mListener = null;

    public AliPayAnthCodeAction() {
        super(null, false);
    }

    /**
     * 拉起支付宝支付
     */
    public void goPay(Activity activity, String signature, AliPayResultListener listener) {
        // When PatchProxy reports this call as supported, the patched behaviour stands in for the
        // body and the method returns at once.
        if (PatchProxy.proxy(new Object[]{activity, signature, listener}, this, changeQuickRedirect, false, 23437,
                new Class[]{Activity.class, String.class, AliPayResultListener.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_begin_simple_alipay");
        // The handler and listener are replaced before the launch check, so even when nothing is
        // launched the newest listener is the one kept.
        mThirdPayHandler = new ThirdPayHandler(this);
        mListener = listener;
        AliPayer aliPayer = AliPayer.Companion.getINSTANCE();
        // With a null activity or an empty or null signature nothing is launched, yet the scene
        // below is still recorded.
        if (activity != null && !TextUtils.isEmpty(signature)) {
            aliPayer.pay(activity, signature, mThirdPayHandler);
        }
        PayAppSceneUtil.recordCRNLeaveScene("alipay");
    }

    @Override
    public void handleResponse(@NotNull Object response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23438, new Class[]{Object.class}).isSupported) {
            return;
        }
        // A response that is not a Message is ignored, and the listener hears nothing for it.
        if (response instanceof Message) {
            Message msg = (Message) response;
            PayLogUtil.payLogDevTrace("o_pay_result_simple_alipay");
            // what == 1: 支付宝返回结果
            if (msg.what == 1 && msg.obj != null) {
                if (msg.obj instanceof HashMap) {
                    HashMap responseMap = (HashMap) msg.obj;
                    mListener.onAliPayResult(responseMap);
                } else {
                    mListener.skipThirdPayFail();
                }
            } else {
                mListener.skipThirdPayFail();
            }
        }
    }

}
