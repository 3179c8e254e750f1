/*
 * Checks when DispatcherLogic turns a deep link aside to the splash page. The dispatcher is given
 * only a splash class and is marked as having shown it, and the privacy notice starts out pending.
 * While the notice is pending, the link is sent to the splash with the original URI attached and
 * the call returns true. Once privacy is agreed, the same intent is no longer turned aside and the
 * call returns false.
 */
package com.elvalio.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.elvalio.base.util.PrivacyStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class DispatcherLogicTest {

    /** Stands for the app's splash page, which the start stack registers the same way. */
    public static class Splash extends Activity {
    }

    @Test
    public void aDeepLinkGoesThroughTheSplashUntilPrivacyIsAgreed() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // Params carry only the splash class; the turned-aside intent below must name this class.
        DispatcherManager.Params params = new DispatcherManager.Params();
        params.setSplashCls(Splash.class);
        DispatcherManager.getInstance().init(params);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "ctripfinanceaphone://wallet?id=7";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

        // Splash already shown, but the privacy notice is still pending: the link waits behind it.
        DispatcherManager.getInstance().setSplashDisplayed(true);
        // The test relies on the notice being pending in a fresh Robolectric application; that
        // pending notice alone forces the detour here, since the splash already counts as shown.
        assertTrue(PrivacyStateManager.getInstance().isNeedShowPrivacy());
        // True tells the caller the link has been handed to the splash, so it must not open the
        // link itself.
        assertTrue(DispatcherLogic.isNeedShowSplashAndTransformUri(from, intent));
        Intent splash = shadowOf(from).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        // The link rides along as the route_uri string extra, unchanged, so the splash can open it
        // later.
        assertEquals(link, splash.getStringExtra("route_uri"));

        PrivacyStateManager.getInstance().setPrivacyAgreed();
        assertFalse(PrivacyStateManager.getInstance().isNeedShowPrivacy());
        // The same intent with the splash shown and privacy agreed is let through.
        assertFalse(DispatcherLogic.isNeedShowSplashAndTransformUri(from, intent));
    }
}
