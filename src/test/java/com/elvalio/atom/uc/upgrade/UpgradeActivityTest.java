package com.elvalio.atom.uc.upgrade;

import static com.elvalio.atom.uc.UcTestKit.upgrade;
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

import app.upgrade.AppUpgradeHelper;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.ServerAnswers;
import ctrip.android.service.appupgrade.ChannelPackage;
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

    /** The upgrade check as home runs it, answered through the HTTP client's interceptor hook. */
    private static void serverAnswers(ChannelPackage channelPackage) throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        ServerAnswers.answer(url -> upgrade(channelPackage), null);
        AppUpgradeHelper.getInstance().checkUpgrade(false);
    }

    @After
    public void tearDown() throws Exception {
        serverAnswers(null); // leaves no upgrade package behind
        CTHTTPClient.setInterceptor(null);
        AppUpgradeHelper.getInstance().setDownloadCallBack(null);
    }

    @Test
    public void aForcedUpgradeStaysOpenAndAFailedDownloadBringsTheButtonBack() throws Exception {
        ChannelPackage pkg = new ChannelPackage();
        pkg.versionName = "9.9.9";
        pkg.force = true;
        pkg.html = true;
        pkg.content = "<b>修复</b>已知问题";
        serverAnswers(pkg);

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
