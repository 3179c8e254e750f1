package ctrip.android.pay.fastpay.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.fastpay.sdk.CtripFastPayTransactionV2;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
import ctrip.android.pay.fastpay.sdk.FastPaymentBusinessModel;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.backend.StandInEnvironment;

/** Fast pay: CtripPayTask.fastPay gets its transaction through the Bus name "payFast/startPay". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentFastBusObjectTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // in place of AppInitializer.initFoundation and initBus: placeholder app values, a signed-out user (the pay log reads it)
        app = PaySetUp.signedOut();
        StandInEnvironment.initNetwork(app); // the monitor requests for bad orders go to the backend stand-in
    }

    /** A call after the 500 ms repeat-tap window CtripPayTask keeps. */
    private static boolean pay(Activity host, String order, IPayCallback callback) throws InterruptedException {
        Thread.sleep(600);
        return new CtripPayTask(host).fastPay(order, callback);
    }

    @Test
    public void fastPayOpensTheFastPayScreenWithTheOrderAndRefusesBadOrders() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IPayCallback callback = data -> { };
        assertTrue(pay(host, "{\"payToken\":\"pt-1\",\"extData\":\"\"}", callback));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FastPayActivity.class.getName(), started.getComponent().getClassName());
        FastPaymentBusinessModel model = (FastPaymentBusinessModel)
                PayDataStore.getValue(CtripFastPayTransactionV2.FAST_PAY_MODEL_KEY);
        assertSame(callback, model.getIPayCallback());
        assertEquals("pt-1", model.getFastPayCacheBean().orderInfoModel.payOrderCommModel.getPayToken());

        // bad orders or calls start no payment
        assertFalse(new CtripPayTask(host).fastPay("", callback));
        assertFalse(new CtripPayTask(host).fastPay("{\"payToken\":\"pt\"}", null));
        // a token that reads "null" is refused by the transaction's own check
        assertFalse(pay(host, "{\"payToken\":\"NULL\"}", callback));
        assertFalse(pay(host, "not json", callback));
        assertNull(shadowOf(host).getNextStartedActivity());
        // the Bus answers only a two-argument call
        assertNull(Bus.callData(app, "payFast/startPay", "{\"payToken\":\"pt\"}"));
    }
}
