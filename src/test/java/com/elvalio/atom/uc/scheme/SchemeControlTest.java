/*
 * Drives SchemeControl end to end: each test sends a scheme url through the router's dispatcher,
 * builds the SchemeControl activity that the dispatcher starts, and checks which page that
 * activity opens next and how it finishes. The @Before method registers SchemeControl for the
 * pcenter, finance and faceverify hosts before any url is sent. The open helper returns the
 * running page so each test can read the intents it starts. Everything runs under Robolectric, so
 * the main looper is idled by hand after each step that may post work.
 */
package com.elvalio.atom.uc.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.base.router.DispatcherPastSplash;
import com.lantalio.faceverify.ui.DetectActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.storage.CTKVStorage;

/** The user-center, finance and face-verify schemes, sent through the dispatcher to SchemeControl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeControlTest {

    /** Stands for SplashActivity, which the dispatcher needs registered. */
    public static class Splash extends Activity {
    }

    /**
     * JUnit applies this rule around every test; setup passes it the splash class and the scheme
     * map through open.
     */
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();

    @Before
    public void initDispatcherAsAppInitHelperDoes() throws Exception {
        // Set first so the value is in place before network init and the dispatcher open; it
        // equals the scheme of every url the tests send.
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        Map<String, List<String>> map = new HashMap<>();
        // Keyed by SchemeControl's class name, with the three hosts the tests use as its values.
        map.put(SchemeControl.class.getName(), Arrays.asList("pcenter", "finance", "faceverify"));
        dispatcher.open(Splash.class, map);
    }

    /** Sends the url as the program does and runs the scheme page it opens; returns that page. */
    public static SchemeControl open(String url) {
        // A plain, fully set-up activity acts as the sender, so its shadow records the intent the
        // dispatcher starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.elvalio.base.router.SchemeDispatcher.sendScheme(from, url);
        // Dispatch may post to the main looper; idling runs that work before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toControl = shadowOf(from).getNextStartedActivity();
        // Fails at once if the url went anywhere but SchemeControl, so later asserts never inspect
        // the wrong page.
        assertEquals(SchemeControl.class.getName(), toControl.getComponent().getClassName());
        // The page is built from the exact intent the dispatcher made; the second idle lets it
        // start its target before the page is returned.
        SchemeControl page = Robolectric.buildActivity(SchemeControl.class, toControl).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theLoginSchemeOpensFullLoginOrFastLoginForAKnownDevice() {
        // Outside production the debug switch picks the native login pages over the RN one.
        CTKVStorage.getInstance().setBoolean("atom_ctripjr_debug", "rnLogin", false);
        // Before any user is saved, the login scheme goes to LoginDispatchActivity, and the
        // control page stays open.
        SchemeControl page = open("ctripfinanceaphone://pcenter/userlogin");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginDispatchActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(page.isFinishing());

        // The last account that logged in on this device, with its device token: fast login.
        UserInfo user = new UserInfo();
        user.platOpenId = "u1";
        // Saving the user with a device token and then syncing u1 into the user list is what the
        // second open of the same url needs to land on FastLoginActivity.
        UCDataCache.saveUserInfoAndDevToken(user, "dev-u1");
        UserListManager.syncUserList("u1");
        page = open("ctripfinanceaphone://pcenter/userlogin");
        assertEquals(FastLoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void financeSchemesOpenTheirPagesRelayTheResultAndUnknownOnesClose() {
        // toappsetting is expected to open the system app-details screen, with a package: uri
        // naming this app.
        SchemeControl page = open("ctripfinanceaphone://finance/toappsetting");
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getDataString());

        // Acts as the settings screen returning: the control page finishes and passes the same
        // result code and statusCode extra to its caller, so 3 comes out unchanged.
        Intent back = new Intent().putExtra("statusCode", 3);
        shadowOf(page).receiveResult(settings, Activity.RESULT_OK, back);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(3, shadowOf(page).getResultIntent().getIntExtra("statusCode", 0));

        // An unknown finance path starts nothing and closes the page.
        SchemeControl unknown = open("ctripfinanceaphone://finance/nosuchpage");
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void theFaceVerifySchemeOpensDetectionWithTokenDefaultUrlAndRiskInfo() throws Exception {
        // terminalInfo is percent-encoded JSON; the detector must get it decoded, with its key a
        // still 1 and a riskTermInfo object added that has a platform key.
        SchemeControl page = open("ctripfinanceaphone://faceverify/detector?token=t1"
                + "&terminalInfo=%7B%22a%22%3A1%7D");
        Intent detect = shadowOf(page).getNextStartedActivity();
        assertEquals(DetectActivity.class.getName(), detect.getComponent().getClassName());
        assertEquals("t1", detect.getStringExtra("token"));
        // The url carries no check-face address, so the detector gets one ending in
        // /nemoweb/face/checkFace.do.
        assertTrue(detect.getStringExtra("checkFaceUrl").endsWith("/nemoweb/face/checkFace.do"));
        JSONObject info = new JSONObject(detect.getStringExtra("terminalInfo"));
        assertEquals(1, info.getInt("a"));
        assertTrue(info.getJSONObject("riskTermInfo").has("platform"));
    }
}
