/*
 * Logs a user in the way an RN login page would and checks the User module's info replies before
 * and after logout. Setup registers the login plugin obtained from the bus with the CRN plugin
 * manager, then builds the module on a context resumed with a plain activity. The test fires the
 * plugin's loginSuccess callback with login JSON, stores a ticket through the bus, and reads both
 * the async and the sync user info. logOut in teardown clears the login state so it cannot carry
 * into other tests.
 */
package com.elvalio.atom.crn.module;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.backend.StandInEnvironment;
import ctrip.common.bus.BusInit;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

/** The React Native "User" module's user info for a user logged in by an RN login, until logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeUserModuleUserInfoTest {

    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;
    private NativeUserModule user;

    @Before
    public void initBusAndRnAsTheAppDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        StandInEnvironment.initNetwork(app);
        BusManager.init(new BusInit());
        // Without this registration, the loginSuccess callback fired in the test would have no
        // UserV2 plugin to reach.
        CRNPluginManager.get().registFunctions(Collections.singletonList(
                (CRNPlugin) Bus.callData(app, "userCenter/GET_LOGIN_PLUGIN")));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(rnPage);
        user = new NativeUserModule(context);
    }

    @After
    public void logOut() {
        LoginHelper.getInstance().toLogout(false);
    }

    /**
     * Returns the status map and the user map of the single reply. The second is null when no one
     * is logged in.
     */
    private ReadableMap[] getUserInfo() {
        replies.clear();
        user.getUserInfo(new WritableNativeMap(), args -> replies.add(args));
        assertEquals(1, replies.size());
        return new ReadableMap[]{(ReadableMap) replies.get(0)[0], (ReadableMap) replies.get(0)[1]};
    }

    @Test
    public void anRnLoggedInUserIsAnsweredWithItsTicketUntilLogout() {
        CRNPluginManager.get().invokeCallback(rnPage, "UserV2", "loginSuccess", ReactNativeJson.convertJsonToMap(
                "{\"devToken\":\"d1\",\"userInfo\":{\"platOpenId\":\"u-rn\",\"displayName\":\"N1\"},"
                        + "\"uCookie\":{\"_fx\":\"fx1\",\"_fs\":\"fs1\"}}"), args -> { }, false);
        // The ticket stored here is what the reply's data.Auth carries back.
        Bus.callData(rnPage, "userCenter/UPDATE_CTICKET", "ct-rn", Collections.emptyList());

        ReadableMap[] answer = getUserInfo();
        assertEquals(0, answer[0].getInt("status"));
        assertEquals("u-rn", answer[1].getString("platOpenId"));
        assertEquals("N1", answer[1].getString("displayName"));
        assertEquals("ct-rn", answer[1].getMap("data").getString("Auth"));
        // The sync call reads the same logged-in user as the async reply.
        assertEquals("u-rn", user.getUserInfoSync().getString("platOpenId"));

        // Logged out (as a push or a refused sync does): RN is told there is no user.
        LoginHelper.getInstance().toLogout(false);
        assertEquals(-1, getUserInfo()[0].getInt("status"));
    }
}
