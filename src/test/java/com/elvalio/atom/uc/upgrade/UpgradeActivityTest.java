package com.elvalio.atom.uc.upgrade;

import static com.elvalio.atom.uc.UcTestKit.forgetUpgradeAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.atom.uc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import app.upgrade.AppUpgradeHelper;
import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;

/**
 * Job: the upgrade page home opens (AppUpgradeHelper.openUpgradePage) for a forced upgrade: it
 * cannot be left by Back, and its upgrade button starts the download in place, bringing the
 * button back with an error when the download cannot start. (The optional upgrade is covered by
 * AppUpgradeHelperTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() throws Exception {
        forgetUpgradeAnswer(); // leaves no upgrade package behind
        AppUpgradeHelper.getInstance().setDownloadCallBack(null);
    }

    @Test
    public void aForcedUpgradeStaysOpenAndAFailedDownloadBringsTheButtonBack() throws Exception {
        // The upgrade check as home runs it, answered by the backend stand-in, which has a forced upgrade.
        backend = StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        backend.soa().offerVersion("999.0", "9.9.9", "<b>修复</b>已知问题", true, "apk".getBytes(StandardCharsets.UTF_8));
        AppUpgradeHelper.getInstance().checkUpgrade(false);
        StandInEnvironment.idleUntil(AppUpgradeHelper.getInstance()::hasUpgradePackage); // the answer is handed over on the main thread

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UpgradeActivity.class).putExtra("scene", "home");
        UpgradeActivity page = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        assertEquals("修复已知问题", ((TextView) page.findViewById(R.id.atom_uc_upgrade_note)).getText().toString());
        TextView decline = page.findViewById(R.id.atom_uc_upgrade_not_upgradee);
        assertEquals(page.getString(R.string.atom_uc_not_update_quit_app), decline.getText().toString());
        page.onBackPressed();
        assertFalse("Back is ignored", page.isFinishing());

        // Offline: the download cannot start; the page stays and offers the button again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TextView upgrade = page.findViewById(R.id.atom_uc_upgrade_btn_upgrade);
        upgrade.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.atom_uc_upgrade_progress).getVisibility());
        assertEquals(page.getString(R.string.atom_uc_upgrade_error), upgrade.getText().toString());

        decline.performClick(); // forced: quits the app
        assertTrue(page.isFinishing());
    }
}
