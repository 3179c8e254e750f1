package com.ctrip.jr;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.uc.UcTestKit;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.base.util.PrivacyStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.crash.AppInitHelper;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.storage.CTKVStorage;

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

    /**
     * The first screens on a phone of 360 by 740 dp, drawn as a device draws them, each reached by
     * touches at the controls' centres: the privacy notice, home and each of its tabs, the login
     * page and the SMS page. On each, every control and text shown has a size, lies on the screen,
     * and a touch at a control's centre reaches it.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserReachesTheFirstScreensControlsByTouch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertUsable(splash);
        touch(splash.findViewById(R.id.btn_agree));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        UCHomeActivity home = Robolectric.buildActivity(UCHomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertUsable(home);

        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            touch(tabs.getChildAt(i));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(i, TabViewManager.getInstance().getSelectedPosition());
            assertUsable(home);
        }

        // The native login pages, as a tester switches them on (the RN one's JS is not in the tree).
        CTKVStorage.getInstance().setBoolean("atom_ctripjr_debug", "rnLogin", false);
        touch(home.findViewById(R.id.btn_login));
        Activity scheme = Robolectric.buildActivity(SchemeControl.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Activity dispatch = Robolectric.buildActivity(LoginDispatchActivity.class,
                shadowOf(scheme).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(dispatch).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertUsable(login);
        ((InputView) login.findViewById(R.id.atom_uc_login_phone_edit)).getInputEditText().setText("13312345678");
        touch(login.findViewById(R.id.atom_uc_login_protocol_check));
        touch(login.findViewById(R.id.atom_uc_login_btn_next));
        Intent toSms = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SMSVCodeVerifyActivity.class.getName(), toSms.getComponent().getClassName());
        assertUsable(UcTestKit.smsPage(toSms));
    }

    /** A finger's tap at the view's centre, sent through its window; taps within 500 ms of the last one are dropped. */
    private static void touch(View view) throws InterruptedException {
        Thread.sleep(510);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Every control and text the page shows has a size and lies on the screen, and a touch at a control's centre reaches it. */
    private static void assertUsable(Activity page) {
        View root = page.getWindow().getDecorView();
        assertUsable(root, root);
    }

    private static void assertUsable(View root, View view) {
        if (!view.isShown() || view instanceof WebView) { // a web page's size is its renderer's
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (view.isClickable() || text) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String name = view + (text ? " '" + ((TextView) view).getText() + "'" : "");
            assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
            if (view.isClickable()) {
                View hit = hit(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
                for (View v = hit; v != view; v = (View) v.getParent()) {
                    assertTrue(name + " is covered by " + hit, v.getParent() instanceof View);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertUsable(root, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The topmost clickable view shown at this point of the window, as a touch there finds it. */
    private static View hit(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (hit != null) {
                return hit;
            }
        }
        return view.isClickable() ? view : null;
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
