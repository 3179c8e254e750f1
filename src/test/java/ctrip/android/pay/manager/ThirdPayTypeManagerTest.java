/*
 * Checks the case where a third-party pay type's coupon has a minimum above the amount still to
 * pay. updateCouponViewWithPriceChange must then put the unavailable tip, with that minimum
 * written in yuan, into the pay type's card number text. The cache bean holds that one pay type in
 * thirdShowList and a remaining price. The interceptor Data is a dynamic proxy that serves only
 * the bean.
 */
package ctrip.android.pay.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.text.DecimalFormat;
import java.util.ArrayList;

import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.R;
import ctrip.android.pay.business.viewmodel.PayTypeModel;
import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.interceptor.IPayInterceptor;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/** A third-party pay type whose coupon needs more than is left to pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPayTypeManagerTest {

    @Before
    public void setUp() {
        PaySetUp.signedOut();
    }

    @Test
    public void theUnavailableTipShowsTheMinimumInYuan() {
        final PaymentCacheBean bean = new PaymentCacheBean();
        // 100 hundredths is 1.00, below the coupon's 12.50 minimum, so the coupon cannot apply.
        bean.giftCardViewPageModel.getStillNeedToPay().priceValue = 100L;
        PayDiscountInfo discount = new PayDiscountInfo();
        discount.availableMinAmount = "12.50";
        PayTypeModel third = new PayTypeModel(4);
        third.setDiscountInformationModel(discount);
        ArrayList<PayTypeModel> shown = new ArrayList<>();
        shown.add(third);
        bean.thirdShowList = shown;
        // The proxy answers getPaymentCacheBean with the bean and every other method with null.
        IPayInterceptor.Data data = (IPayInterceptor.Data) Proxy.newProxyInstance(
                IPayInterceptor.Data.class.getClassLoader(), new Class<?>[]{IPayInterceptor.Data.class},
                (proxy, method, args) -> "getPaymentCacheBean".equals(method.getName()) ? bean : null);

        new ThirdPayTypeManager(data, null).updateCouponViewWithPriceChange();

        // The expected text is built from the same string resource and a 0.00 pattern, so 12.5
        // shows as 12.50 whatever the resource's wording.
        String expected = String.format(RuntimeEnvironment.getApplication().getString(R.string.pay_discount_unavailable_tip),
                new DecimalFormat("0.00").format(12.5));
        assertEquals(expected, third.getCardNo().toString());
    }
}
