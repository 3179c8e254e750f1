/*
 * Handles the result of a bank mobile payment for the listener given at construction. payResult
 * turns a result code into a dev trace, an optional cancel toast and a call to the base listener.
 */
package ctrip.android.pay.view.interpolator;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.R;
import ctrip.android.pay.business.listener.ThirdPayResponseListener;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;

import org.jetbrains.annotations.Nullable;

/**
 * 建行手机银行支付
 */
public class CCBMobileInterpolator extends CCBBusinessInterpolator {

    public static ChangeQuickRedirect changeQuickRedirect;

    public CCBMobileInterpolator(ThirdPayResponseListener listener,
                                 ThirdPayRequestViewModel mRequestViewModel,
                                 FragmentActivity mContext, boolean status) {
        super(listener, mRequestViewModel, mContext, status);
    }

    /**
     * The call is skipped when no listener was supplied, and the message passed is always empty.
     */
    private void onResult(int resultCode) {
        if (PatchProxy.proxy(new Object[]{new Integer(resultCode)}, this, changeQuickRedirect, false, 23052, new Class[]{int.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onResult(resultCode, "");
        }
    }

    @Override
    public void payResult(@Nullable Integer resultCode, @Nullable Integer action, @Nullable String errCode) {
        if (PatchProxy.proxy(new Object[]{resultCode, action, errCode}, this, changeQuickRedirect, false, 23053, new Class[]{Integer.class, Integer.class, String.class}).isSupported) {
            return;
        }
        // The base handleResponse passes -1 first and the outcome second, so action holds 0 for
        // success or 2 for not successful. Null and any other value do nothing.
        if (action == null) {
            return;
        }
        if (action.intValue() == 0) {
            PayLogUtil.logDevTrace("o_pay_ccb_success", getLogTraceMap());
            onResult(0);
        } else if (action.intValue() == 2) {
            PayLogUtil.logDevTrace("o_pay_ccb_cancel", getLogTraceMap());
            // Only the not-successful case shows the user-cancel message before reporting 2.
            toast(CtripPayInit.INSTANCE.getApplication().getApplicationContext().getString(R.string.payV2_user_cancel));
            onResult(2);
        }
    }

    @Override
    public void skipThirdPayFailed(@Nullable String errMsg) {

    }

    @Override
    public void thirdPayNotCallback() {

    }

}
