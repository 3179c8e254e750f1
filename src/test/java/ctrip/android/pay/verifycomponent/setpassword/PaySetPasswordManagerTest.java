/*
 * Calls the set-password Bus entry in its async form, with a callback that records the first
 * answer argument as text. A JSON string with a source must start the pay activity with the
 * set-password manager registered and give no answer yet. A missing source, a JSONObject instead
 * of a string, or text that is not JSON must each get an answer with resultCode 6 and start
 * nothing. tearDown clears the global controller store, so a manager registered by one test does
 * not leak into the next.
 */
package ctrip.android.pay.verifycomponent.setpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.foundation.activity.CtripPayActivity2;
import ctrip.android.pay.foundation.data.GlobalDataController;

/**
 * Setting the pay password: the pay parts call Bus "paymentVerify/setPasswordInfo" (PayBusinessUtil,
 * PaymentAsyncBusProxy) with a JSON string and get the outcome JSON back. The page itself is not run:
 * its init request goes to a fixed outside gateway host (PaySetPwdUrlGenerator).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySetPasswordManagerTest {

    /**
     * Answers in call order; each is args[0] passed through String.valueOf, so a null answer would
     * show as "null".
     */
    private final List<String> results = new ArrayList<>();
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        PaySetUp.signedOut();
        // A fresh host per test, so its shadow's started-intent queue begins empty.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        GlobalDataController.clearAll();
    }

    private void setPassword(Object params) {
        Bus.asyncCallData(host, "paymentVerify/setPasswordInfo", (s, args) -> results.add(String.valueOf(args[0])), params);
    }

    @Test
    public void setPasswordOpensThePayPageWithTheFlowWaiting() throws Exception {
        setPassword("{\"source\":\"pay\",\"passwordToken\":\"tk-1\"}");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CtripPayActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(PaySetPasswordManager.class.getName(), started.getStringExtra("CLASS_NAME"));
        assertNotNull(GlobalDataController.getPayController(PaySetPasswordManager.class.getName()));
        // The empty list shows the flow is left waiting on the opened page instead of answering
        // early.
        assertTrue(results.isEmpty());
    }

    @Test
    public void paramsWithoutASourceOrNotAStringAreAnsweredAsAParamsError() throws Exception {
        setPassword("{\"passwordToken\":\"tk-2\"}");
        setPassword(new JSONObject("{\"source\":\"pay\"}"));
        setPassword("not json");
        // Three bad calls give three answers, all already delivered by the time this check runs.
        assertEquals(3, results.size());
        for (String result : results) {
            // Every answer is parsed back as JSON and must carry resultCode 6.
            assertEquals(6, new JSONObject(result).getInt("resultCode"));
        }
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
