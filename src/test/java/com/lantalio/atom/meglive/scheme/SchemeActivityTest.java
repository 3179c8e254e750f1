package com.lantalio.atom.meglive.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.meglive.facekit.activity.LivenessActivity;
import com.lantalio.atom.meglive.qmpcamera.activity.IDCameraActivity;
import com.lantalio.core.basectx.application.QApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ctrip.foundation.FoundationContextHolder;

/**
 * The meglive scheme page: "finance/facelivenessdetector" runs the Megvii liveness page for a
 * login or real-name check and hands its result back; "finance/opencustomcamera" opens the
 * ID-card camera; anything else closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QApplication.class)
public class SchemeActivityTest {

    @Before
    public void setUp() {
        // as the app's init does: the app's own scheme name is read through it
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    private static SchemeActivity open(String uri) {
        return Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    @Test
    public void livenessSchemeRunsTheLivenessPageAndPassesItsResultBack() throws Exception {
        SchemeActivity scheme = open("http://finance/facelivenessdetector?token=tk1&step=1,2"
                + "&ext=" + Uri.encode("{\"scene\":\"login\"}"));
        ShadowActivity.IntentForResult start = shadowOf(scheme).getNextStartedActivityForResult();
        assertEquals(LivenessActivity.class.getName(), start.intent.getComponent().getClassName());
        assertEquals(SchemeConstants.MONKEY_REQUEST_CODE, start.requestCode);
        assertEquals("tk1", start.intent.getStringExtra("token"));
        assertEquals("1,2", start.intent.getStringExtra("actions"));
        // The caller's ext keeps its keys and gets the device's risk data.
        JSONObject ext = new JSONObject(start.intent.getStringExtra("ext"));
        assertEquals("login", ext.getString("scene"));
        assertEquals("android", ext.getJSONObject("riskTermInfo").getJSONObject("platform").getString("platform"));

        // The liveness page first shows its tips; leaving it there is a cancel (returnCode 8).
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, start.intent).setup().get();
        assertTrue(liveness.findViewById(com.lantalio.atom.meglive.facekit.R.id.facekit_tips_start).isShown());
        liveness.onBackPressed();
        ShadowActivity shadowLiveness = shadowOf(liveness);
        assertTrue(liveness.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowLiveness.getResultCode());
        String result = shadowLiveness.getResultIntent().getStringExtra("result");
        assertEquals("8", new JSONObject(result).getString("returnCode"));

        // The scheme page passes the result on to its own caller and closes.
        shadowOf(scheme).receiveResult(start.intent, shadowLiveness.getResultCode(), shadowLiveness.getResultIntent());
        assertTrue(scheme.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scheme).getResultCode());
        assertEquals(result, shadowOf(scheme).getResultIntent().getStringExtra("result"));

        // With hideTips in ext the page goes straight to detection, without the tips.
        Intent noTips = new Intent(start.intent).putExtra("ext", "{\"hideTips\":true}");
        LivenessActivity direct = Robolectric.buildActivity(LivenessActivity.class, noTips).create().get();
        assertNull(direct.findViewById(com.lantalio.atom.meglive.facekit.R.id.facekit_tips_start));
    }

    @Test
    public void cameraSchemeOpensTheIdCardCameraAndOtherUrisCloseThePage() {
        SchemeActivity scheme = open("http://finance/opencustomcamera?imageType=2&pageType=front&tipMsg=hi");
        Intent camera = shadowOf(scheme).getNextStartedActivity();
        assertEquals(IDCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("2", camera.getStringExtra("imageType"));
        assertEquals("front", camera.getStringExtra("pageType"));
        assertEquals("hi", camera.getStringExtra("tipMsg"));
        // With the camera allowed the camera page opens; closing it answers "cancelled" (code 1).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        IDCameraActivity cam = Robolectric.buildActivity(IDCameraActivity.class, camera).setup().get();
        assertFalse(cam.isFinishing());
        cam.findViewById(com.lantalio.atom.meglive.qmpcamera.R.id.qmp_camera_close).performClick();
        assertTrue(cam.isFinishing());
        assertEquals(1, JSON.parseObject(shadowOf(cam).getResultIntent().getStringExtra("result")).getIntValue("code"));

        for (String uri : new String[]{"http://other/facelivenessdetector?token=t", "http://finance/nosuchpage"}) {
            SchemeActivity page = open(uri);
            assertNull(uri, shadowOf(page).getNextStartedActivity());
            assertTrue(uri, page.isFinishing());
        }
    }
}
