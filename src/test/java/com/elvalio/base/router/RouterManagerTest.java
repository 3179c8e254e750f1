/*
 * Follows a Bus data call through TransferActivity to the scheme page it runs for a result, and
 * back to the caller. The rule marks the splash shown and privacy agreed, and maps the
 * commonbusiness host to SchemeControl. The call starts TransferActivity from the caller. Once its
 * looper work runs, TransferActivity starts SchemeControl for a result with needResult=1 added to
 * the scheme. The delivered result finishes TransferActivity and reaches the caller's callback
 * exactly once; a cancelled scan reaches it as a one-element array holding null.
 */
package com.elvalio.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.elvalio.atom.uc.scheme.SchemeControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.common.ConfigConstantsHolder;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/**
 * A business action (BusiAction) runs its app scheme for a result through TransferActivity and hands the result
 * to its caller once; here the caller is the QR module's "qrcode/scanQRCode", which runs "commonbusiness/scanQrcode".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterManagerTest {

    /**
     * Without it the scheme start could be turned aside to the splash, since the privacy notice is
     * pending in a fresh application.
     */
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    @Test
    public void anActionRunsItsSchemeForAResultAndAnswersItsCallerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit());
        // Only commonbusiness is mapped, to SchemeControl, so the scan scheme resolves there.
        dispatcher.open(DispatcherLogicTest.Splash.class, Collections.singletonMap(
                SchemeControl.class.getName(), Arrays.asList("commonbusiness")));

        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object[]> answers = new ArrayList<>();
        // The callback ignores the code and keeps each result array, so the test can count answers
        // and read them.
        Bus.asyncCallData(caller, "qrcode/scanQRCode", (code, result) -> answers.add(result));
        // The call does not scan by itself: its first visible effect is TransferActivity being
        // started from the caller.
        Intent toTransfer = shadowOf(caller).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), toTransfer.getComponent().getClassName());

        // TransferActivity's start of the scheme page happens only after the main looper is idled.
        ActivityController<TransferActivity> transfer = Robolectric.buildActivity(TransferActivity.class, toTransfer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(transfer.get()).getNextStartedActivityForResult();
        assertEquals(SchemeControl.class.getName(), scan.intent.getComponent().getClassName());
        // The action's scheme gets needResult=1 appended, asking the scheme page to return a
        // result.
        assertEquals("ctripfinanceaphone://commonbusiness/scanQrcode?needResult=1", scan.intent.getDataString());

        // receiveResult delivers this result to TransferActivity as the answer to the request it
        // started with scan.intent.
        shadowOf(transfer.get()).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("QR_SCAN_RESULT", "https://m.ctrip.com/x"));
        assertTrue(transfer.get().isFinishing());
        // Destroying the finished page must not answer again: the count below stays at one.
        transfer.pause().stop().destroy();
        assertEquals(1, answers.size());
        assertEquals("https://m.ctrip.com/x", answers.get(0)[0]);

        // A cancelled scan answers with a null result.
        Bus.asyncCallData(caller, "qrcode/scanQRCode", (code, result) -> answers.add(result));
        // A second call builds a new TransferActivity from the intent the caller started.
        transfer = Robolectric.buildActivity(TransferActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        scan = shadowOf(transfer.get()).getNextStartedActivityForResult();
        // Cancelled with no data: the caller still gets an answer, one element long and null.
        shadowOf(transfer.get()).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertEquals(1, answers.get(1).length);
        assertNull(answers.get(1)[0]);
    }
}
