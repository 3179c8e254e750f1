package ctrip.android.pay.interceptor;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.ordinarypay.IOrdinaryPayViewHolders;

/**
 * One step of the pay submit chain: PayInvocation asks each interceptor in turn, the first one
 * that returns true takes over and may later resume the payment with {@link Data#proceed()}.
 */
public interface IPayInterceptor {

    /** Returns true when this interceptor handles the payment itself. */
    boolean intercept(Data data);

    /**
     * What an interceptor can reach of the payment being submitted.
     */
    interface Data {

        PaymentCacheBean getPaymentCacheBean();

        FragmentActivity getFragmentActivity();

        IOrdinaryPayViewHolders getOrdinaryPayViewHolders();

        IPaySubmitPresenter getPaySubmitPresenter();

        PayTransationWorker getPayTransationWorker();

        IPayCardInterceptor getOrdinaryPayCardInterceptor();

        void refreshPage();

        void scrollToTop();

        /** Goes on with the submit once an interceptor is done. */
        void proceed();
    }
}
