/*
 * Checks that a block-download instruction sent as a local broadcast opens the upgrade screen only
 * after the privacy monitor reports consent. The test puts the Robolectric application into
 * FoundationContextHolder, turns on the privacy monitor, runs the UI init, and then sends the same
 * broadcast twice. It idles the main looper after each broadcast so that delivery and any activity
 * start have finished before the check.
 */
package com.lantalio.atom.attemper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.attemper.mupgrade.MUpgradeActivity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.upgrader.atom.AtomChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ctrip.foundation.FoundationContextHolder;

/** Job: the attemper's UI init (AttemperLaunchInit's ATTEMPER_UI_TASK) listens for the second stack's instructions. */
@RunWith(RobolectricTestRunner.class)
// The second stack's own Application (AttemperApp reads its context from it).
@Config(application = QApplication.class)
public class AttemperAppTest {

    @Test
    public void aBlockingUpgradeInstructionOpensTheUpgradeScreenOnlyOncePrivacyIsConfirmed() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        AttemperApp attemper = AttemperApp.getInstance();
        // Set before initInUI. The first broadcast below is expected to be dropped because of it.
        attemper.setNeedPrivacyMonitor();
        attemper.initInUI(app);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);

        // Sent as AtomChecker sends it; dropped while privacy is not confirmed.
        broadcasts.sendBroadcast(new Intent(AtomChecker.MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Reports privacy as confirmed, so the repeated broadcast is expected to get through.
        attemper.getPrivacyMonitor().notityPrivacyListener(true);
        broadcasts.sendBroadcast(new Intent(AtomChecker.MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MUpgradeActivity.class.getName(), started.getComponent().getClassName());
        // Masking checks only that NEW_TASK is set and lets any other flags pass. An activity
        // started from the application context needs this flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
