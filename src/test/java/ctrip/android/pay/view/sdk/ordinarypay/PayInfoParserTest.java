/*
 * Feeds PayInfoParser.payOrderInfoParser an order JSON and checks both its boolean and the
 * PaymentCacheBean it fills. False means the order was accepted and true means it was refused.
 * Each test builds a fresh bean through bean(caller), which sets a PayResultModel and the caller.
 * The caller matters for the merchant back URLs. The parser also writes the back URLs into the
 * shared H5OrdinaryPayUrl.INSTANCE, so those values outlive a single test.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pay.business.initpay.PayResultModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.SignedOutUser;

/** The cashier's pay-list answer carries the order info JSON that PayInfoParser reads into the pay cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayInfoParserTest {

    /**
     * One order with every part the parser reads: order, paymentType, merchant and payExtend. The
     * rejection test removes single fields from this string with replace, so each of those
     * snippets must stay textually identical here.
     */
    private static final String ORDER = "{\"order\":{\"orderId\":\"778\",\"orderTitle\":\"Hotel\",\"orderAmount\":12.5,"
            + "\"orderCurrency\":\"CNY\",\"displayAmount\":12.5,\"displayCurrency\":\"CNY\"},"
            + "\"paymentType\":{\"payType\":6,\"payee\":3},"
            + "\"merchant\":{\"busType\":\"301\",\"sback\":\"https://s\",\"eback\":\"https://e\",\"rback\":\"https://r\"},"
            + "\"payExtend\":{\"isIntegralGurantee\":\"1\",\"disableDiscount\":true,\"loanPayStageCount\":\"x\"}}";

    @Before
    public void setUp() {
        // The same application object is registered as both the foundation context and the
        // foundation application before any parsing runs.
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        SignedOutUser.start(app);
    }

    private static PaymentCacheBean bean(int caller) {
        PaymentCacheBean bean = new PaymentCacheBean();
        // as PayTask sets it before the pay list is asked for
        bean.payResultModel = new PayResultModel(0, "", 0L, 0, "", "", "", "", "");
        bean.caller = caller;
        return bean;
    }

    @Test
    public void payOrderInfoParserFillsThePayCacheFromTheOrder() {
        PaymentCacheBean bean = bean(2);
        // False here means accepted.
        assertFalse(PayInfoParser.payOrderInfoParser(bean, ORDER));
        assertEquals(778L, bean.orderInfoModel.payOrderCommModel.getOrderId());
        assertEquals("Hotel", bean.orderInfoModel.orderTitle);
        // The order amount 12.5 is kept in hundredths: 12.5 × 100 = 1250.
        assertEquals(1250L, bean.orderInfoModel.mainOrderAmount.priceValue);
        assertEquals(301, bean.busType);
        // payType 6 = guarantee (0x02) + pre-authorisation (0x04); payee 3 gives sub pay type 2
        assertTrue(bean.isGurantee);
        // Only the lowest bit of subUseEType is checked, so other bits the parser may set do not
        // affect the test.
        assertEquals(1, bean.subUseEType & 1);
        assertEquals(2, bean.subPayType);
        assertTrue(bean.isIntegralGuarantee);
        assertEquals(1, bean.payRestrictModel.restrictBit);
        // The back URLs are read from the H5OrdinaryPayUrl singleton, not from the bean.
        assertEquals("https://s", H5OrdinaryPayUrl.INSTANCE.getSback());
        assertEquals("https://r", H5OrdinaryPayUrl.INSTANCE.getRback());
    }

    @Test
    public void payOrderInfoParserRejectsOrdersMissingWhatThePayNeeds() {
        // An empty string, an order with no "order" part, and an order without its title are each
        // refused.
        assertTrue(PayInfoParser.payOrderInfoParser(bean(2), ""));
        assertTrue(PayInfoParser.payOrderInfoParser(bean(2), "{\"paymentType\":{}}"));
        assertTrue(PayInfoParser.payOrderInfoParser(bean(2), ORDER.replace("\"orderTitle\":\"Hotel\",", "")));
        // an H5 caller (2) must give both merchant back URLs; other callers need none
        String noEback = ORDER.replace("\"eback\":\"https://e\",", "");
        // Removing only eback must still refuse the order for caller 2.
        assertTrue(PayInfoParser.payOrderInfoParser(bean(2), noEback));
        // The same JSON is accepted for caller 1.
        assertFalse(PayInfoParser.payOrderInfoParser(bean(1), noEback));
    }
}
