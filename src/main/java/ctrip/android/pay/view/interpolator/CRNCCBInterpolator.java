/*
 * Runs a variant of the bank payment flow from a CRN page, reporting through a
 * CCBPayResponseListener instead of the base listener. goPay and goThirdPay hand this object to
 * ThirdPayHelper, and execute, given a CtripBaseActivity, checks the jump URL and opens it in the
 * pay H5 page. Results from handleResponse reach payResult, which logs success or cancel and
 * passes the code and error string to the CCB listener. Skip failures, missing callbacks and
 * signature problems are also forwarded to that listener with mContext.
 */
package ctrip.android.pay.view.interpolator;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.R;
import ctrip.android.pay.business.listener.CCBPayResponseListener;
import ctrip.android.pay.business.listener.ICRNThirdPayInterpolator;
import ctrip.android.pay.business.listener.ThirdPayResponseListener;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.thirdpay.ThirdPayHelper;
import ctrip.android.pay.view.PayWebViewManager;

import org.jetbrains.annotations.Nullable;

/**
 * 建行手机银行支付 (CRN)
 */
public class CRNCCBInterpolator extends CCBBusinessInterpolator implements ICRNThirdPayInterpolator {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This listener receives every outcome here. It is kept alongside the base listener, which is
     * set only when this object also implements ThirdPayResponseListener and is otherwise null.
     */
    private final CCBPayResponseListener ccbListener;

    public CRNCCBInterpolator(CCBPayResponseListener listener, ThirdPayRequestViewModel mRequestViewModel,
                              FragmentActivity mContext, boolean status) {
        super(listener instanceof ThirdPayResponseListener ? (ThirdPayResponseListener) listener : null, mRequestViewModel, mContext, status);
        this.ccbListener = listener;
    }

    @Override
    public void execute(@Nullable CtripBaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 23066, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        // Unlike goThirdPay in the base class, this start path does not register in
        // GlobalDataController.
        PayLogTraceUtil.INSTANCE.logTrace(mRequestViewModel.getLogTrace(), "o_pay_begin_ccb");
        verifySignature();
        PayWebViewManager.jumpToPayH5Fragment(activity, PayResourcesUtil.INSTANCE.getString(R.string.pay_third_ccb_mobile),
                true, mRequestViewModel.getJumpUrl(),
                "com.chinamworld.main", "URL");
    }

    @Override
    public void goPay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23059, new Class[0]).isSupported) {
            return;
        }
        goThirdPay();
    }

    @Override
    public void goThirdPay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23060, new Class[0]).isSupported) {
            return;
        }
        // Rather than opening the page itself, this hands the interpolator to ThirdPayHelper
        // together with mContext.
        ThirdPayHelper.startThirdPayActivity(mContext, this);
    }

    @Override
    public void handleResponse(Object intentObj) {
        if (PatchProxy.proxy(new Object[]{intentObj}, this, changeQuickRedirect, false, 23065, new Class[]{Object.class}).isSupported) {
            return;
        }
        // Delegates to the base parsing, which ends in payResult below.
        super.handleResponse(intentObj);
    }

    @Override
    public void payResult(@Nullable Integer action, @Nullable Integer resultCode, @Nullable String errCode) {
        if (PatchProxy.proxy(new Object[]{action, resultCode, errCode}, this, changeQuickRedirect, false, 23062, new Class[]{Integer.class, Integer.class, String.class}).isSupported) {
            return;
        }
        // With the base handleResponse, the second argument carries the outcome: 0 logs success
        // and 2 logs cancel. Any other value, or null, is only passed on.
        if (resultCode != null) {
            if (resultCode.intValue() == 0) {
                PayLogUtil.logDevTrace("o_pay_ccb_success", getLogTraceMap());
            } else if (resultCode.intValue() == 2) {
                PayLogUtil.logDevTrace("o_pay_ccb_cancel", getLogTraceMap());
            }
        }
        // Unlike the mobile variant, no toast is shown, and the listener receives the code even
        // when it is null.
        if (ccbListener != null) {
            ccbListener.onCCBPayResult(resultCode, errCode);
        }
    }

    @Override
    public void skipThirdPayFailed(@Nullable String errMsg) {
        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 23063, new Class[]{String.class}).isSupported) {
            return;
        }
        if (ccbListener != null) {
            ccbListener.skipThirdPayFail(mContext);
        }

    }

    @Override
    public void thirdPayNotCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23064, new Class[0]).isSupported) {
            return;
        }
        if (ccbListener != null) {
            ccbListener.thirdPayNotCallback(mContext);
        }
    }

    @Override
    public void verifySignature() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23061, new Class[0]).isSupported) {
            return;
        }
        // An empty or null jump URL is reported as a signature parse error.
        if (TextUtils.isEmpty(mRequestViewModel.getJumpUrl())) {
            if (ccbListener != null) {
                ccbListener.signatureParseError(mContext);
            }
        }
    }


}
