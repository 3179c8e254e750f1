package com.lantalio.pay.inner.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.outer.constants.Constants;

import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/**
 * QR scan of the second cashier: the scheme qunaraphone://pay/qr?module=result opens QrScanActivity,
 * which hands the scanned text back; its help button opens QrCodeHelpActivity, which shows what the
 * pay server answers. The camera's decoded frame is handed in as CaptureActivity hands it (handleResult).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QApplication.class)
public class QrScanActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void theResultSchemeScansAndHandsTheTextBackAndHelpOpensTheHelpPage() throws Exception {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SCHEME_QUNARAPHONE() + "://pay/qr?module=result"))).setup().get();
        ShadowActivity.IntentForResult toScan = shadowOf(scheme).getNextStartedActivityForResult();
        assertEquals(QrScanActivity.class.getName(), toScan.intent.getComponent().getClassName());

        ActivityController<QrScanActivity> scanner = Robolectric.buildActivity(QrScanActivity.class, toScan.intent).setup();
        QrScanActivity scan = scanner.get();
        scan.findViewById(R.id.pub_pay_iv_scan_help).performClick();
        Intent toHelp = shadowOf(scan).getNextStartedActivity();
        assertEquals(QrCodeHelpActivity.class.getName(), toHelp.getComponent().getClassName());
        // The help page's signed request gets the backend stand-in's answer, which holds no help texts.
        QrCodeHelpActivity help = Robolectric.buildActivity(QrCodeHelpActivity.class, toHelp).setup().get();
        View loading = help.findViewById(R.id.pub_pay_pub_pay_state_loading);
        StandInEnvironment.idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, help.findViewById(R.id.pub_pay_sv_qrhelp_container).getVisibility());
        assertEquals(0, help.mllQrhelpContainer.getChildCount());

        scan.handleResult("https://pay.example/qr/1");
        assertTrue(scan.isFinishing());
        Intent scanned = shadowOf(scan).getResultIntent();
        assertEquals("https://pay.example/qr/1", scanned.getStringExtra("qrresult"));
        scanner.pause().stop().destroy(); // its decode thread and restart receiver go with it

        // the scheme page passes the scan on to its own caller and closes
        shadowOf(scheme).receiveResult(toScan.intent, Activity.RESULT_OK, scanned);
        assertTrue(scheme.isFinishing());
        assertEquals("https://pay.example/qr/1", shadowOf(scheme).getResultIntent().getStringExtra("qrresult"));
    }
}
