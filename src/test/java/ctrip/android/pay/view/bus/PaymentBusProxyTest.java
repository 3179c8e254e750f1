/*
 * Calls the two order-check Bus entries with JSON order tokens. verifyPayParam must return an
 * empty string for a valid order, the code of the first bad field, or a fixed error text for a
 * wrong argument list. buildPayBundle must copy token and summary fields into a Bundle. Each test
 * first resets pay setup to a signed-out user and uses the returned application as the Bus
 * context.
 */
package ctrip.android.pay.view.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.pay.PaySetUp;

/** The pay parts reach the order checks through the Bus names "payment/verifyPayParam" and "payment/buildPayBundle". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentBusProxyTest {

    private Application app;

    @Before
    public void setUp() {
        // in place of AppInitializer.initFoundation and initBus: placeholder app values, a signed-out user
        app = PaySetUp.signedOut();
    }

    private static JSONObject token(String json) throws Exception {
        return new JSONObject(json);
    }

    /**
     * The varargs are passed straight on, so each call sets the exact count and types of
     * arguments; valid calls use three: a JSONObject, the token and an empty string.
     */
    private Object verify(Object... args) {
        return Bus.callData(app, "payment/verifyPayParam", args);
    }

    @Test
    public void verifyPayParamAcceptsAValidOrderAndNamesTheFirstBadField() throws Exception {
        JSONObject extend = new JSONObject();
        String ok = "{\"oid\":123,\"requestid\":\"r1\",\"title\":\"Hotel\",\"amount\":\"12.50\"}";
        // A valid token must give the empty string, not null.
        assertEquals("", verify(extend, token(ok), ""));
        // the checks run in order oid, requestid, title, amount; the first failure wins
        assertEquals("1", verify(extend, token("{\"oid\":0,\"title\":\"Hotel\",\"amount\":\"1\"}"), ""));
        // oid is set but requestid is missing, so the second check fails and gives "3".
        assertEquals("3", verify(extend, token("{\"oid\":5,\"title\":\"Hotel\",\"amount\":\"1\"}"), ""));
        assertEquals("8", verify(extend, token("{\"oid\":5,\"requestid\":\"r\",\"amount\":\"1\"}"), ""));
        assertEquals("9", verify(extend, token("{\"oid\":5,\"requestid\":\"r\",\"title\":\"t\",\"amount\":\"0\"}"), ""));
        // An amount that is not a number fails the same check as zero.
        assertEquals("9", verify(extend, token("{\"oid\":5,\"requestid\":\"r\",\"title\":\"t\",\"amount\":\"abc\"}"), ""));
        // wrong argument shapes from a caller
        assertEquals("Pay Param Error", verify(extend, token(ok)));
        // A String where the first JSONObject belongs gets the same text.
        assertEquals("Pay Param Error", verify("x", token(ok), ""));
    }

    @Test
    public void buildPayBundleCarriesTheOrderIntoThePayBundle() throws Exception {
        JSONObject token = token("{\"oid\":123,\"bustype\":301,\"requestid\":\"r1\",\"title\":\"\","
                + "\"amount\":\"12.34\",\"currency\":null,\"extno\":\"E9\",\"rback\":\"ctrip://back\"}");
        JSONObject summary = new JSONObject("{\"requestid\":\"r1\",\"KOrderSummary\":{\"KOrderMainTitle\":\"Room\"}}");
        // Three arguments: a null first one, the token and the summary.
        Bundle bundle = (Bundle) Bus.callData(app, "payment/buildPayBundle", null, token, summary);
        assertEquals(123L, bundle.getLong("order_id"));
        assertEquals(301, bundle.getInt("order_businesstype"));
        assertEquals("r1", bundle.getString("order_requestid"));
        // The amount string 12.34 becomes the long 1234, that is 12.34 × 100.
        assertEquals(1234L, bundle.getLong("order_main_amount"));
        // A JSON null currency arrives as the empty string.
        assertEquals("", bundle.getString("order_main_currency"));
        assertEquals("E9", bundle.getString("order_external_no"));
        assertEquals("ctrip://back", bundle.getString("r_back"));
        // The whole summary is stored as its JSON text.
        assertEquals(summary.toString(), bundle.getString("order_summary_info"));
        // an empty token title is filled from the summary of the same request
        assertEquals("Room", bundle.getString("order_title"));
        // fewer than three arguments builds nothing
        assertNull(Bus.callData(app, "payment/buildPayBundle", null, token));
    }
}
