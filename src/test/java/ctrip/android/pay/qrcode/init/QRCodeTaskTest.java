/*
 * Exercises QRCodeTask.start, which checks a QRCodeReq and opens the QR code cashier: a
 * CtripPayActivity hosting QRCodeFragment, with the request's fields in a bundle. start keeps a
 * throttle across the process, so setUp sleeps past its 500 ms window before each test. The second
 * test walks through rejections and that window in order. The FoundationContextHolder context must
 * be set before start opens anything.
 */
package ctrip.android.pay.qrcode.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pay.qrcode.fragment.QRCodeFragment;
import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.foundation.FoundationContextHolder;

/** UnionPayQRcodeLogic opens the QR code cashier through QRCodeTask.start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeTaskTest {

    @Before
    public void setUp() throws Exception {
        // set by the app init; QRCodeTask opens nothing without it
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        // 510 ms outlasts the 500 ms window left by an earlier test's start, so each test begins
        // unthrottled.
        Thread.sleep(510); // the start throttle is process-wide
    }

    /**
     * A request with every field filled; tests blank one field at a time to provoke a rejection.
     */
    private static QRCodeReq req() {
        QRCodeReq r = new QRCodeReq();
        r.setSource("src");
        r.setSchemeHeader("qunaraphone");
        r.setRequestId("r1");
        r.setOpenId("o1");
        r.setTimeStamp("1700000000");
        r.setSign("s");
        r.setClientId("c1");
        return r;
    }

    @Test
    public void startOpensTheQRCodeCashierWithTheRequest() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // true means the cashier was launched; the started intent is then read back from the
        // caller's shadow.
        assertTrue(new QRCodeTask().start(caller, req()));
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(CtripPayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(QRCodeFragment.class.getName(), opened.getStringExtra("Fragment_Class_Name"));
        // the keys QRCodeFragment reads back
        assertEquals("o1", opened.getBundleExtra("BUNDLE_KEY").getString("openId"));
        assertEquals("c1", opened.getBundleExtra("BUNDLE_KEY").getString("clientId"));
    }

    @Test
    public void startRejectsMissingArgumentsAndThrottlesRepeatedStarts() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Rejected for a null activity, then a null request, then an empty client id; none of them
        // starts an activity.
        assertFalse(new QRCodeTask().start(null, req()));
        assertFalse(new QRCodeTask().start(caller, null));
        QRCodeReq noClient = req();
        noClient.setClientId("");
        assertFalse(new QRCodeTask().start(caller, noClient));
        // a rejected start still opens the 500 ms window (a gap of 0 ms counts as a clock change)
        Thread.sleep(5);
        // Only 5 ms after a rejected start, a complete request is still refused, so rejected calls
        // also reset the throttle.
        assertFalse(new QRCodeTask().start(caller, req()));
        assertNull(shadowOf(caller).getNextStartedActivity());
        Thread.sleep(510);
        QRCodeReq noSign = req();
        noSign.setSign(null);
        // Past the window, a null sign is rejected on its own; the next 510 ms wait clears the
        // window this rejection opened.
        assertFalse(new QRCodeTask().start(caller, noSign));
        Thread.sleep(510);
        // With the window clear and all fields set, start succeeds again.
        assertTrue(new QRCodeTask().start(caller, req()));
    }
}
