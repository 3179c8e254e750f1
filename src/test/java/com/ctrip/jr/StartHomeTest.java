package com.ctrip.jr;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.base.util.PrivacyStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.crash.AppInitHelper;
import ctrip.backend.StandInEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher's privacy notice, the app's init after consent, and home. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

    @Before
    public void setUp() throws Exception {
        StandInEnvironment.startDevice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartAsksConsentThenInitialisesAndOpensHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.findViewById(R.id.main_privacy).isShown());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Declining asks once more before leaving; going back shows the notice again.
        splash.findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.findViewById(R.id.privacy_exit_dialog).isShown());
        assertFalse(splash.findViewById(R.id.privacy_dialog).isShown());
        Thread.sleep(600); // the listener drops a click within 500 ms of the last one
        splash.findViewById(R.id.exit_dialog_cancel).performClick();
        assertTrue(splash.findViewById(R.id.privacy_dialog).isShown());
        assertTrue(PrivacyStateManager.getInstance().isNeedShowPrivacy());

        Thread.sleep(600);
        splash.findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(PrivacyStateManager.getInstance().isNeedShowPrivacy());
        assertTrue(AppInitHelper.isInitialized());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(UCHomeActivity.class.getName(), home.getComponent().getClassName());

        UCHomeActivity activity = Robolectric.buildActivity(UCHomeActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shows(activity.getWindow().getDecorView(), "我的"));
    }

    private static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
