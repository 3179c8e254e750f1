/*
 * Exercises the User module's login and user-info calls, walking login through its activity chain.
 * The module starts a transfer activity from the page. The transfer activity starts the
 * user-centre scheme page for a result, and that result becomes the reply. Setup prepares the
 * foundation holder, the network, the bus and the dispatcher before any module is built. Replies
 * from each callback are collected in a list, so a test can assert that exactly one reply arrived.
 */
package com.elvalio.atom.crn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.base.router.DispatcherPastSplash;
import com.elvalio.base.router.TransferActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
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

import ctrip.android.bus.BusManager;
import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/** The React Native "User" module: login through the user-centre scheme, and the user info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeUserModuleTest {

    /** Stands for SplashActivity, which the dispatcher needs registered. */
    public static class Splash extends Activity {
    }

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();

    /**
     * Every callback invocation appends here; login clears it first and expects a single entry.
     */
    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;

    @Before
    public void initBusAndDispatcherAsAppInitHelperDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        StandInEnvironment.initNetwork(app);
        BusManager.init(new BusInit());
        // The pcenter entry matches the host of the login link that login asserts on the scheme
        // intent.
        dispatcher.open(Splash.class, Collections.singletonMap(
                SchemeControl.class.getName(), Arrays.asList("pcenter")));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a fresh context per call. Resuming it with an activity gives the module a current
     * page; passing null leaves it without one, which is the -3 case.
     */
    private NativeUserModule module(Activity current) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        if (current != null) {
            context.onHostResume(current);
        }
        return new NativeUserModule(context);
    }

    /** Calls userLogin, runs the transfer page and answers its scheme page; returns the first reply map. */
    private ReadableMap login(int resultCode, Intent result) {
        replies.clear();
        module(rnPage).userLogin(new WritableNativeMap(), args -> replies.add(args));
        // The shadow records the started intent without launching it, so the test builds the
        // transfer activity itself from that intent.
        Intent toTransfer = shadowOf(rnPage).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), toTransfer.getComponent().getClassName());
        ActivityController<TransferActivity> transfer = Robolectric.buildActivity(TransferActivity.class, toTransfer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scheme = shadowOf(transfer.get()).getNextStartedActivityForResult();
        assertEquals("ctripfinanceaphone://pcenter/userlogin", scheme.intent.getDataString());
        // Delivers the chosen result code and intent to the transfer activity as if the scheme
        // page had finished. The transfer activity is then destroyed, so each login call builds
        // its own.
        shadowOf(transfer.get()).receiveResult(scheme.intent, resultCode, result);
        transfer.pause().stop().destroy();
        assertEquals(1, replies.size());
        return (ReadableMap) replies.get(0)[0];
    }

    @Test
    public void userLoginRunsTheLoginSchemeAndAnswersTheLoggedInUser() {
        // statusCode 0 with a userInfo JSON string is the success shape. The reply's second
        // argument is the user map built from that JSON.
        ReadableMap ok = login(Activity.RESULT_OK, new Intent().putExtra("statusCode", 0)
                .putExtra("userInfo", "{\"platOpenId\":\"u1\",\"displayName\":\"N1\"}"));
        assertEquals(0, ok.getInt("status"));
        ReadableMap user = (ReadableMap) replies.get(0)[1];
        assertEquals("u1", user.getString("platOpenId"));
        assertEquals("N1", user.getString("displayName"));
        // No ticket is stored in this test, and Auth comes back as an empty string.
        assertEquals("", user.getMap("data").getString("Auth"));

        // A failed login keeps its status code, an answer without data is -2, a cancel is -1.
        assertEquals(3, login(Activity.RESULT_OK, new Intent().putExtra("statusCode", 3)).getInt("status"));
        // A RESULT_OK with a null intent carries no statusCode to read, and the reply is -2.
        assertEquals(-2, login(Activity.RESULT_OK, null).getInt("status"));
        ReadableMap cancelled = login(Activity.RESULT_CANCELED, null);
        assertEquals(-1, cancelled.getInt("status"));
        assertEquals("登录取消", cancelled.getString("errorDesc"));

        // Without a current page the login cannot start: -3 at once.
        replies.clear();
        module(null).userLogin(new WritableNativeMap(), args -> replies.add(args));
        assertEquals(-3, ((ReadableMap) replies.get(0)[0]).getInt("status"));
    }

    @Test
    public void userInfoIsRefusedWhileNoOneIsLoggedIn() {
        replies.clear();
        NativeUserModule user = module(rnPage);
        // The async reply carries -1 and no user map. The sync call returns an empty map, not
        // null.
        user.getUserInfo(new WritableNativeMap(), args -> replies.add(args));
        assertEquals(-1, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertNull(replies.get(0)[1]);
        assertEquals(0, user.getUserInfoSync().toHashMap().size());
    }
}
