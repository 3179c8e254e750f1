/*
 * Checks that trip points whose deduction exceeds the amount still to pay bring that amount to
 * zero, not below it. The cache bean gets an open point deduction and a remaining price, then
 * PayCtripPointPresenter.setAmount recomputes the remaining price.
 */
package ctrip.android.pay.installment.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.http.model.CreditDeduction;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/** Trip points worth more than what is left to pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayCtripPointPresenterTest {

    @Before
    public void setUp() {
        PaySetUp.signedOut();
    }

    @Test
    public void pointsWorthMoreThanTheRestLeaveNothingToPay() {
        PaymentCacheBean bean = new PaymentCacheBean();
        CreditDeduction deduction = new CreditDeduction();
        deduction.deductionAmount = "20.00";
        bean.payTripPointInfo.infoModelV2 = deduction;
        bean.payTripPointInfo.setTripPointOpen(true);
        // priceValue counts hundredths: 1000 is 10.00, below the 20.00 deduction, so the result is
        // clamped at 0 instead of 10.00 - 20.00 = -1000.
        bean.giftCardViewPageModel.getStillNeedToPay().priceValue = 1000L;

        new PayCtripPointPresenter(bean, null, () -> { }).setAmount();

        assertEquals(0L, bean.giftCardViewPageModel.getStillNeedToPay().priceValue);
    }
}
