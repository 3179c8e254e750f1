/*
 * Hands PayShowDialogInterceptor a hand-built interceptor Data for a cash payment. It checks that
 * the interceptor claims the submit, shows a dialog and leaves proceed uncalled. The Data supplies
 * only the cache bean and a live activity. Its other collaborators are null and its page callbacks
 * do nothing, so the cash path runs without them. proceeded is the only record of whether the
 * submit went on.
 */
package ctrip.android.pay.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.ordinarypay.IOrdinaryPayViewHolders;

/** Before the ordinary pay submits, PayInvocation asks PayShowDialogInterceptor whether a dialog comes first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayShowDialogInterceptorTest {

    /**
     * Incremented by each proceed call; stays 0 while the interceptor holds the submit back.
     */
    private int proceeded;

    /** The submit as PayInvocation hands it to the interceptors: the order, the page, and proceed. */
    private IPayInterceptor.Data submit(PaymentCacheBean bean, FragmentActivity page) {
        // Every member apart from the bean and the page returns null or does nothing, so the
        // interceptor can work only from those two.
        return new IPayInterceptor.Data() {
            public PaymentCacheBean getPaymentCacheBean() { return bean; }
            public FragmentActivity getFragmentActivity() { return page; }
            public IOrdinaryPayViewHolders getOrdinaryPayViewHolders() { return null; }
            public IPaySubmitPresenter getPaySubmitPresenter() { return null; }
            public PayTransationWorker getPayTransationWorker() { return null; }
            public IPayCardInterceptor getOrdinaryPayCardInterceptor() { return null; }
            public void refreshPage() { }
            public void scrollToTop() { }
            public void proceed() { proceeded++; }
        };
    }

    @Test
    public void payingCashAsksForConfirmationBeforeTheSubmit() {
        PaySetUp.signedOut();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaymentCacheBean bean = new PaymentCacheBean();
        bean.selectPayInfo.selectPayType = PaymentType.CASH;
        // true means the interceptor has taken the submit; the activity must be live because the
        // dialog is shown on it.
        assertTrue(new PayShowDialogInterceptor().intercept(submit(bean, page)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // the submit waits for the dialog's confirm
        assertEquals(0, proceeded);
    }
}
