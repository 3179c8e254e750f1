package ctrip.android.pay.view.sdk.ordinarypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.business.initpay.PayTask;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.handle.PayEntryManager;

/**
 * The ordinary pay opens PayEntryActivity with a result handler and the order in PayDataStore; it
 * asks the pay server (the backend stand-in) for the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayEntryActivityTest {

    private final List<int[]> results = new ArrayList<>();
    private final PayEntryManager.PayEntryRequestResultHandler handler =
            (status, errCode, errMessage) -> results.add(new int[]{status, errCode});

    @Before
    public void setUp() throws Exception {
        PaySetUp.gatewayAtStandIn();
        // in place of AppInitializer.initBaseBusinessUI: the loading dialog traces through it (without
        // it the dialog's onCreate throws and its later removal fails with "FragmentManager has been
        // destroyed")
        BaseUIConfig.init(new SilentUiLog(), null);
    }

    private PayEntryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayEntryActivity.class);
        intent.putExtra("PAY_REQUEST_RESULT_HANDLER", "PAY_REQUEST_RESULT_HANDLER1");
        return Robolectric.buildActivity(PayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void anEntryWithoutItsHandlerOrOrderClosesAtOnce() {
        PayEntryActivity page = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // the handler is found under the key the intent names, but no order came with it
        PayDataStore.putValue("PAY_REQUEST_RESULT_HANDLER1", handler);
        page = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(0, results.size());
    }

    /** The ordinary pay's entry for an order under this pay token: the page runs to its handler's result. */
    private PaymentCacheBean enter(String payToken) throws InterruptedException {
        // the order as the ordinary pay's transaction makes it from the caller's order JSON
        PayTask task = new PayTask();
        assertTrue(task.checkArgs("{\"payToken\":\"" + payToken + "\"}"));
        PaymentCacheBean order = new PaymentCacheBean();
        task.initCacheBean(order);
        CtripPageExchangeModel exchange = new CtripPageExchangeModel();
        exchange.setViewData(order);
        PayDataStore.putValue("pay_Entry_CacheBean", exchange);
        PayDataStore.putValue("PAY_REQUEST_RESULT_HANDLER1", handler);
        PayEntryActivity page = open();
        // device info, then the ticket (22882/convertToTicket), then the pay list (paymentListSearch)
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        return order;
    }

    @Test
    public void anOrderTheMerchantRegisteredComesBackForTheCashierAndAnUnknownTokenHasNoPayType() throws Exception {
        String token = PaySetUp.gatewayAtStandIn().registerOrder("Hotel night", 12850, "CNY");
        PaymentCacheBean order = enter(token);
        // success (4): the pay server's order and the device's pay ways, which the cashier shows
        assertEquals(4, results.get(0)[0]);
        assertEquals("Hotel night", order.orderInfoModel.orderTitle);
        assertEquals(12850, order.orderInfoModel.mainOrderAmount.priceValue);
        assertEquals("CNY", order.orderInfoModel.mainCurrency);
        // no pay app is installed here, so the request says Alipay's app is absent (10): Alipay
        assertEquals(1, order.thirdShowList.size());
        assertEquals("Alipay", String.valueOf(order.thirdShowList.get(0).getTitle()));

        // a token the pay server never issued: its "no pay type" code (3) asks for that page (2)
        results.clear();
        enter("pt-unknown");
        assertEquals(2, results.get(0)[0]);
    }
}
