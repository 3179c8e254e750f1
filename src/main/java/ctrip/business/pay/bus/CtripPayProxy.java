/*
 * Creates a payment session through the Bus and then submits it from an Activity. The two static
 * factories pass their arguments to the Bus under a payment key, convert the returned object to
 * ICtripPay and wrap it. commit later forwards to that wrapped object, so a factory call must come
 * first. Every method first offers its call to the Robust PatchProxy, and a supported patch result
 * replaces the normal body.
 */
package ctrip.business.pay.bus;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

/**
 * 支付中心代理类
 */
public class CtripPayProxy {
    /**
     * Robust hook read by every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ICtripPay iCtripPay;

    /**
     * Private, so instances can only come from initFastPay or initPay.
     */
    private CtripPayProxy(ICtripPay iCtripPay) {
        this.iCtripPay = iCtripPay;
    }

    public static CtripPayProxy initFastPay(String payToken, int playCreateType, int extendType, IOnPayCallBack payCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payToken, playCreateType, extendType, payCallback}, null,
                changeQuickRedirect, true, 39207,
                new Class[]{String.class, int.class, int.class, IOnPayCallBack.class});
        if (result.isSupported) {
            return (CtripPayProxy) result.result;
        }
        return new CtripPayProxy(ProxyUtil.transObjectToT(
                Bus.callData(null, "payment/initFastPay", payToken, playCreateType, extendType, payCallback),
                ICtripPay.class));
    }

    public static CtripPayProxy initPay(Bundle paramsObj, ICtripPayCallBack payCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramsObj, payCallback}, null, changeQuickRedirect, true,
                39206, new Class[]{Bundle.class, ICtripPayCallBack.class});
        if (result.isSupported) {
            return (CtripPayProxy) result.result;
        }
        return new CtripPayProxy(ProxyUtil.transObjectToT(
                Bus.callData(null, "payment/initCtripPay", paramsObj, payCallback),
                ICtripPay.class));
    }

    /**
     * 提交支付
     */
    public void commit(Activity activity) throws CtripPayException {
        // The fingerprint setup runs before the null check, so it is called even when no payment
        // object was created. The commit is then silently skipped if either iCtripPay or activity
        // is null.
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 39208,
                new Class[]{Activity.class}).isSupported) {
            return;
        }
        FingerPassUtil.INSTANCE.initDeviceSupportFinger(activity, null);
        if (iCtripPay != null && activity != null) {
            iCtripPay.commit(activity);
        }
    }

}
