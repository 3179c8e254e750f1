/*
 * Handles a payment that is submitted again. It returns true and shows a confirmation dialog when
 * a third-party result is still 0, and on confirmation reports success to the PayTransationWorker
 * of the hosting CtripPayBaseActivity. Third-party and bank-card paths share showReSubmitDialog
 * and differ only in the isThirdPay flag and in whether a cache bean is passed. goBack leaves the
 * pay flow from an activity or a fragment.
 */
package ctrip.android.pay.view.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

public class PayReSubmitUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void goBack(Activity activity) {
        // Only a CtripPayBaseActivity is left, through leavePay(0); any other activity, or null,
        // is ignored because instanceof is false for null.
        if (!PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 23688, new Class[]{Activity.class}).isSupported && (activity instanceof CtripPayBaseActivity)) {
            ((CtripPayBaseActivity) activity).leavePay(0);
        }
    }

    public static void goBack(Fragment fragment) {
        // A null fragment is ignored; a detached fragment passes a null activity, which the
        // Activity overload then ignores.
        if (!PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 23689, new Class[]{Fragment.class}).isSupported && fragment != null) {
            goBack(fragment.getActivity());
        }
    }

    /**
     * Returns false for a null bean, fragment or activity. Otherwise it intercepts only when
     * mThirdPayResult is 0, and then shows the dialog before returning true, so callers need not
     * show it themselves.
     */
    public static boolean isInterceptThirdReSubmit(PaymentCacheBean paymentCacheBean, Fragment fragment) {
        boolean intercept = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean, fragment}, null, changeQuickRedirect, true, 23684, new Class[]{PaymentCacheBean.class, Fragment.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (paymentCacheBean == null) {
            return false;
        }
        if (fragment == null) {
            return false;
        }
        if (fragment.getActivity() == null) {
            return false;
        }
        if (paymentCacheBean.mThirdPayResult == 0) {
            intercept = true;
        }
        if (intercept) {
            showThirdReSubmitDialog(fragment, paymentCacheBean.thirdPayRepeatSubmitContent);
        }
        return intercept;
    }

    public static void showThirdReSubmitDialog(Fragment fragment, String message) {
        if (!PatchProxy.proxy(new Object[]{fragment, message}, null, changeQuickRedirect, true, 23685, new Class[]{Fragment.class, String.class}).isSupported) {
            // Passes no bean, since the third-party confirm path only calls internalPaySuccess.
            showReSubmitDialog(fragment, message, true, null);
        }
    }

    public static void showBankCardReSubmitDialog(Fragment fragment, String message, PaymentCacheBean paymentCacheBean) {
        if (!PatchProxy.proxy(new Object[]{fragment, message, paymentCacheBean}, null, changeQuickRedirect, true, 23686, new Class[]{Fragment.class, String.class, PaymentCacheBean.class}).isSupported) {
            // Passes the bean so the confirm callback can hand its orderSubmitPaymentModel to
            // onCreditCardSuccess.
            showReSubmitDialog(fragment, message, false, paymentCacheBean);
        }
    }

    public static void showReSubmitDialog(Fragment fragment, String message, boolean isThirdPay, PaymentCacheBean paymentCacheBean) {
        Object[] args = {fragment, message, new Byte(isThirdPay ? (byte) 1 : 0), paymentCacheBean};
        if (!PatchProxy.proxy(args, null, changeQuickRedirect, true, 23687, new Class[]{Fragment.class, String.class, Boolean.TYPE, PaymentCacheBean.class}).isSupported) {
            // The OK label comes from pay_third_pay_repeat_submit_ok and the dialog is tagged
            // "DIALOG_PAY_SUBMIT_SUCCESS"; fragment, isThirdPay and paymentCacheBean are captured
            // for the callback.
            AlertUtils.showErrorInfo(fragment, message, PayResourcesUtil.INSTANCE.getString(R.string.pay_third_pay_repeat_submit_ok), "DIALOG_PAY_SUBMIT_SUCCESS", new CtripDialogHandleEvent() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void callBack() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23690, new Class[0]).isSupported) {
                        // The callback runs after the dialog is confirmed, so the fragment's
                        // activity is looked up again and may be null by then; each null stops the
                        // callback without reporting anything.
                        Fragment targetFragment = fragment;
                        if (targetFragment == null) {
                            return;
                        }
                        FragmentActivity activity_2 = targetFragment.getActivity();
                        if (activity_2 == null) {
                            return;
                        }
                        // Only a CtripPayBaseActivity exposes the pay worker; with any other
                        // activity, or with no worker, confirming does nothing further.
                        if (activity_2 instanceof CtripPayBaseActivity) {
                            PayTransationWorker payWorker = ((CtripPayBaseActivity) activity_2).getCtripPayTransaction().getPayWorker();
                            if (payWorker != null) {
                                // Third-party resubmits report internalPaySuccess and never touch
                                // the bean; bank-card resubmits need a non-null bean to call
                                // onCreditCardSuccess.
                                if (isThirdPay) {
                                    payWorker.internalPaySuccess();
                                    return;
                                }
                                PaymentCacheBean bean = paymentCacheBean;
                                if (bean != null) {
                                    payWorker.onCreditCardSuccess(bean.orderSubmitPaymentModel);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
