/*
 * Sends the pay-password verify request through the Bus under Robolectric. A JSON request with an
 * id and a callback must start the pay activity carrying the verify manager's class name, and
 * leave that manager registered in the global controller store. Malformed calls must start
 * nothing. Each test first resets pay setup to a signed-out user through PaySetUp.
 */
package ctrip.android.pay.verifycomponent.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback;
import ctrip.android.pay.foundation.activity.CtripPayActivity2;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.verifycomponent.verifyV2.CTPVerifyManager;

/** Pay password verify: the pay parts call "paymentVerify/showPasswordControl" (PayBusinessUtil, PaymentBusProxy). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayVerifyBusObjectTest {

    /**
     * A no-op callback, since the test checks only what the call starts; it is still passed
     * because a call without one must be rejected below.
     */
    private final ICtripPayVerifyResultCallback callback = result -> { };

    @Before
    public void setUp() {
        // in place of AppInitializer.initFoundation and initBus: placeholder app values, a signed-out user (the pay log reads it)
        PaySetUp.signedOut();
    }

    @Test
    public void aVerifyRequestOpensTheVerifyPageAndABadOneNothing() throws Exception {
        // setup() takes the plain activity through create, start and resume, so its shadow records
        // any startActivity made by the Bus handler.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject request = new JSONObject("{\"requestID\":\"req-1\",\"type\":1,\"sourceToken\":\"st\"}");
        Bus.callData(host, "paymentVerify/showPasswordControl", request, callback);

        // getNextStartedActivity removes the oldest recorded intent from the queue, so the null
        // check at the end sees only intents started after this one.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CtripPayActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(CTPVerifyManager.class.getName(), started.getStringExtra("CLASS_NAME"));
        // The same class-name string sent in CLASS_NAME is the key under which the controller
        // store must now hold the verify manager.
        assertNotNull(GlobalDataController.getPayController(CTPVerifyManager.class.getName()));

        // a request without its id, without a callback or not as JSON opens nothing
        Bus.callData(host, "paymentVerify/showPasswordControl", new JSONObject("{\"type\":1}"), callback);
        // This overload passes no callback at all.
        Bus.callData(host, "paymentVerify/showPasswordControl", new JSONObject("{\"requestID\":\"r\"}"));
        // The request is a JSON string here, not a JSONObject, so it must be rejected even though
        // its content has an id.
        Bus.callData(host, "paymentVerify/showPasswordControl", "{\"requestID\":\"r\"}", callback);
        // One null check covers all three calls, because any intent they started would still be
        // waiting in the queue.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
