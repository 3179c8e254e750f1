package ctrip.android.pay.rapid;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.front.submit.PayFrontSubmit;
import ctrip.android.pay.front.util.PayFrontUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import kotlin.Unit;

/**
 * Runs the rapid cashier (payMode "LOAN_PAY_FAST", PaymentCacheBean.isRapidCashier): the
 * preselected payment is submitted at once in rapid mode, without opening the pay type page.
 * PayFrontSubmit handles the rapid outcomes itself (risk verification through PayRapidVerify,
 * the rapid failure alert, success through the pay worker). The codes it reports back are
 * traced; code 0 means the user left risk verification, and the order then goes on in the
 * ordinary cashier, as the rapid failure alert's "change pay type" does.
 */
public class PayRapidController {

    private final FragmentActivity activity;
    private final PaymentCacheBean cacheBean;
    private PayFrontSubmit paySubmit;

    public PayRapidController(FragmentActivity activity, PaymentCacheBean cacheBean) {
        this.activity = activity;
        this.cacheBean = cacheBean;
        start();
    }

    private void start() {
        if (activity == null || cacheBean == null || activity.isFinishing()) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_rapid_start");
        paySubmit = new PayFrontSubmit(cacheBean, activity, (resultCode, errorMsg) -> {
            PayLogUtil.payLogDevTrace("o_pay_rapid_result", resultCode + (errorMsg == null ? "" : ":" + errorMsg));
            if (resultCode != null && resultCode == 0 && !activity.isFinishing()) {
                PayFrontUtil.INSTANCE.go2OrdinaryPay(activity, cacheBean, true, "");
            }
            return Unit.INSTANCE;
        }, true, null, null);
        paySubmit.submit();
    }
}
