/*
 * Exercises the "UserV2" plugin's account storage and fingerprint calls through CRNPluginManager,
 * with a plain Robolectric activity acting as the RN page. Each test registers a fresh
 * CRNUserPluginV2. The call helper invokes a method, requires exactly one callback and returns its
 * first argument as a map. The login helper builds saved-login payloads from an id and a device
 * token. The biometric tests steer Robolectric's ShadowFingerprintManager for hardware and
 * enrolment and write tokens with FingerprintUtils. switchPage turns the intent the plugin starts
 * into a running SwitchFingerprintVerifyActivity and returns its shadow, so its result code and
 * statusCode extra can be read once the fingerprint check answers.
 */
package com.elvalio.atom.loginV2.crn.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.page.support.fingerprint.FingerprintVerifyFragment;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.SwitchFingerprintVerifyActivity;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.backend.StandInEnvironment;

/** The login and fingerprint calls React Native pages make on the "UserV2" plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNUserPluginV2Test {

    /**
     * Callback argument arrays. call clears this list first, and switchPage only appends to it.
     */
    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;

    @Before
    public void registerThePluginAsTheBusDoes() throws Exception {
        // A saved login cookie makes the app ask for a cticket, so the network must be set up (the
        // stand-in); CTicketManager's fixed test URL (an unresolvable .example host) fails quietly.
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // A new plugin instance is registered for each test, the same way the Bus-provided one is.
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNUserPluginV2()));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sends UserV2.method the JSON as a ReadableMap and returns the first callback argument. The
     * assertion, labelled with the method name, fails unless exactly one reply came back before
     * invokeCallback returned.
     */
    private ReadableMap call(String method, String json) {
        replies.clear();
        CRNPluginManager.get().invokeCallback(rnPage, "UserV2", method,
                ReactNativeJson.convertJsonToMap(json), args -> replies.add(args), false);
        assertEquals(method, 1, replies.size());
        return (ReadableMap) replies.get(0)[0];
    }

    /**
     * Derives every field from the id: login("u1", "dev1") gives rsaToken "rt-u1", rsaPK "pk-u1"
     * and displayName "Nu1", so each read-back shows which account it came from. The uCookie pair
     * is included because payloads without it are refused.
     */
    private static String login(String id, String devToken) {
        return "{\"devToken\":\"" + devToken + "\",\"rsaToken\":\"rt-" + id + "\",\"rsaPK\":\"pk-" + id + "\","
                + "\"userInfo\":{\"platOpenId\":\"" + id + "\",\"displayName\":\"N" + id + "\"},"
                + "\"uCookie\":{\"_fx\":\"fx\",\"_fs\":\"fs\"}}";
    }

    @Test
    public void savedLoginsAreStoredPerAccountAndListedMostRecentFirst() {
        // A successful save answers with an empty map rather than a status.
        assertEquals(0, call("saveUserInfo", login("u1", "dev1")).toHashMap().size());
        call("saveUserInfo", login("u2", "dev2"));

        // A lookup by platOpenId returns that account's devToken, RSA pair and userInfo exactly as
        // they were saved.
        ReadableMap u1 = call("getUserInfoV2", "{\"platOpenId\":\"u1\"}");
        assertEquals("dev1", u1.getString("devToken"));
        assertEquals("pk-u1", u1.getString("rsaPK"));
        assertEquals("rt-u1", u1.getString("rsaToken"));
        assertEquals("Nu1", u1.getMap("userInfo").getString("displayName"));
        // No id: the account logged in last.
        assertEquals("u2", call("getUserInfoV2", "{\"platOpenId\":\"\"}").getMap("userInfo").getString("platOpenId"));

        // Saving u1 again moves it ahead of u2. The list is therefore ordered by most recent save
        // and holds each account only once.
        call("saveUserInfo", login("u1", "dev1"));
        com.facebook.react.bridge.ReadableArray list = call("getUserList", "{}").getArray("userList");
        assertEquals(2, list.size());
        assertEquals("u1", list.getMap(0).getString("platOpenId"));
        assertEquals("u2", list.getMap(1).getString("platOpenId"));
    }

    @Test
    public void incompleteLoginDataIsRefusedAndUnknownAccountsAnswerAnError() {
        // A payload without uCookie is refused with status -1 and the incomplete-data message.
        // loginSuccess likewise refuses a userInfo that has no platOpenId.
        ReadableMap noCookie = call("saveUserInfo", "{\"userInfo\":{\"platOpenId\":\"u9\"}}");
        assertEquals(-1, noCookie.getInt("status"));
        assertEquals("用户数据不完整", noCookie.getString("errorDesc"));
        ReadableMap noId = call("loginSuccess", "{\"userInfo\":{},\"uCookie\":{\"_fx\":\"a\",\"_fs\":\"b\"}}");
        assertEquals(-1, noId.getInt("status"));

        // Both saves above were refused, so the list and the lookup of u9 both answer status -1.
        assertEquals(-1, call("getUserList", "{}").getInt("status"));
        assertEquals(-1, call("getUserInfoV2", "{\"platOpenId\":\"u9\"}").getInt("status"));
    }

    @Test
    public void deviceBiometricStateFollowsHardwareEnrolmentAndTheAccountsToken() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's fingerprint shadow decides what the device reports: whether a reader is
        // present and how many fingerprints are enrolled.
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        String user = "{\"platOpenId\":\"u5\"}";

        // Traced statusCode values: 0 with no reader, and then no biomertryType key; 1 with a
        // reader and an enrolled finger but no token; 2 once a token exists for this account.
        fm.setIsHardwareDetected(false);
        ReadableMap none = call("checkDeviceBiometricIdState", user);
        assertEquals(0, none.getInt("statusCode"));
        assertFalse(none.hasKey("biomertryType"));

        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        ReadableMap off = call("checkDeviceBiometricIdState", user);
        assertEquals(1, off.getInt("statusCode"));
        assertEquals("FINGER", off.getString("biomertryType"));
        assertFalse(call("checkBiometricVerify", user).getBoolean("isBiometricOpen"));

        // The token is stored for u5 only, which is why u6 below still reads 1.
        FingerprintUtils.saveFpToken("fp-token", "u5");
        assertEquals(2, call("checkDeviceBiometricIdState", user).getInt("statusCode"));
        assertEquals(true, call("checkBiometricVerify", user).getBoolean("isBiometricOpen"));
        // The token is per account, and without enrolled fingerprints it does not count.
        assertEquals(1, call("checkDeviceBiometricIdState", "{\"platOpenId\":\"u6\"}").getInt("statusCode"));
        // Removing the enrolled fingerprints drops u5 back to 1 and isBiometricOpen to false, even
        // though its token is still stored.
        fm.setDefaultFingerprints(0);
        assertEquals(1, call("checkDeviceBiometricIdState", user).getInt("statusCode"));
        assertFalse(call("checkBiometricVerify", user).getBoolean("isBiometricOpen"));
    }

    @Test
    public void turningFingerLoginOnNeedsAReaderAndAPassedFingerCheck() {
        // An empty switchStatus is refused with an error message that names both fields.
        assertEquals("biomertryType和switchStatus不能为空",
                call("openBiometricId", "{\"biomertryType\":\"FINGER\",\"switchStatus\":\"\"}").getString("errorDesc"));
        ShadowFingerprintManager fm = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);

        // A face switch or a device without a fingerprint reader is answered as an error at once.
        assertEquals(2, switchPage("FACE").getResultIntent().getIntExtra("statusCode", -1));
        // Without a reader the page finishes at once with statusCode 2, the same as for FACE
        // above.
        fm.setIsHardwareDetected(false);
        assertEquals(2, switchPage("FINGER").getResultIntent().getIntExtra("statusCode", -1));
        fm.setIsHardwareDetected(true);

        // Cancelling the finger check closes the switch as cancelled (1).
        ShadowActivity page = switchPage("FINGER");
        // The switch page starts a check page, identified by the fragment-name extra as
        // FingerprintVerifyFragment.
        Intent verify = page.getNextStartedActivity();
        assertEquals(FingerprintVerifyFragment.class.getName(), verify.getStringExtra("_fragmentName_key"));
        // receiveResult feeds the check page's result straight back into the switch page.
        page.receiveResult(verify, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, page.getResultCode());
        assertEquals(1, page.getResultIntent().getIntExtra("statusCode", -1));

        // A finger check that reports no success is an error, and no token is kept.
        page = switchPage("FINGER");
        page.receiveResult(page.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("statusCode", 1));
        assertEquals(Activity.RESULT_OK, page.getResultCode());
        assertEquals(2, page.getResultIntent().getIntExtra("statusCode", -1));
        // The token lookup for the current account gives the empty string when no token was saved.
        assertEquals("", FingerprintUtils.getFpToken(UCDataCache.getCurPlatOpenId()));

        // A passed finger check sends settings/operLoginWay.do; the stand-in's answer carries no
        // errorCode 200, so the page closes with an error (2) and keeps no token.
        page = switchPage("FINGER");
        page.receiveResult(page.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("statusCode", 0));
        // Drains the main looper and yields the thread until the switch page sets a result intent,
        // giving up after ten seconds of wall time, so that a reply posted from off the main
        // thread can still reach the page. If no result arrives, the assertions below fail.
        for (long end = System.currentTimeMillis() + 10000; page.getResultIntent() == null
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals(Activity.RESULT_OK, page.getResultCode());
        assertEquals(2, page.getResultIntent().getIntExtra("statusCode", -1));
        assertEquals("", FingerprintUtils.getFpToken(UCDataCache.getCurPlatOpenId()));
    }

    /** Asks the plugin to turn the switch on and runs the page it opens. */
    private ShadowActivity switchPage(String type) {
        CRNPluginManager.get().invokeCallback(rnPage, "UserV2", "openBiometricId", ReactNativeJson.convertJsonToMap(
                "{\"biomertryType\":\"" + type + "\",\"switchStatus\":\"OPEN\"}"), args -> replies.add(args), false);
        // The activity the plugin started is taken from the RN page's shadow and built into a real
        // running page from that same intent.
        Intent open = Shadows.shadowOf(rnPage).getNextStartedActivity();
        assertEquals(SwitchFingerprintVerifyActivity.class.getName(), open.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SwitchFingerprintVerifyActivity.class, open).setup().get();
        return Shadows.shadowOf(page);
    }
}
