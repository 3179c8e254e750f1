/*
 * Feeds auth results into the entry activities. CtripEntryActivity gets a SendAuthResponse through
 * onResponse, and QAuthEntryActivity gets the intent that AuthActivity starts. The scene is taken
 * from extJson or from CtripAuthHelper's saved scene, and it picks the page that receives an
 * AuthRes in the auth_res extra. When there is no scene, the AuthRes is sent as a local broadcast
 * instead, which listen captures into broadcasts. Each entry page finishes once it has handed the
 * result on.
 */
package com.elvalio.atom.uc.page.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.atom.loginV2.authlogin.AuthSupportActivity;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.mirazo.sdk.ui.activity.AuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.auth.CtripAuthHelper;
import ctrip.android.oauth.model.auth.SendAuthResponse;
import ctrip.foundation.FoundationContextHolder;

/** Third-party auth results (Ctrip app, Qunar auth page) coming back to the page that asked for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripEntryActivityTest {

    /**
     * Shared by every receiver that listen registers. No receiver is unregistered during a test,
     * so sizes count every matching broadcast.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setFoundationContextAsTheAppInitDoes() {
        // The entry pages then run with FoundationContextHolder holding the application, as they
        // do after app init.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        FoundationContextHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    private void listen(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // LocalBroadcastManager delivers on the main looper after the send, so the tests idle that
        // looper before reading broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    /** The Ctrip SDK's answer handed to the entry page; returns the intent the page sent on. */
    private static Intent ctripAnswer(int errCode, String code, String extJson) {
        CtripEntryActivity entry = Robolectric.buildActivity(CtripEntryActivity.class).setup().get();
        SendAuthResponse resp = new SendAuthResponse();
        resp.errCode = errCode;
        resp.code = code;
        resp.extJson = extJson;
        entry.onResponse(resp);
        assertTrue(entry.isFinishing());
        // This is null when the page broadcast the result instead of starting a page.
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void ctripAuthResultsGoBackToThePageOfTheirScene() {
        // errCode 0 maps to CODE_SUCCESS. The loginV2 scene sends the result to
        // AuthSupportActivity, with the channel copied from extJson.
        Intent v2 = ctripAnswer(0, "c1", "{\"scene\":\"loginV2\",\"channel\":\"CTRIP\"}");
        assertEquals(AuthSupportActivity.class.getName(), v2.getComponent().getClassName());
        AuthRes res = (AuthRes) v2.getSerializableExtra("auth_res");
        assertEquals("c1", res.authCode);
        assertEquals(AuthRes.CODE_SUCCESS, res.errCode);
        assertEquals("CTRIP", res.channel);

        // errCode -2 maps to CODE_CANCEL, and the login scene sends the result to LoginActivity.
        Intent login = ctripAnswer(-2, null, "{\"scene\":\"login\"}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AuthRes.CODE_CANCEL, ((AuthRes) login.getSerializableExtra("auth_res")).errCode);

        // No scene: the result is broadcast to whoever listens.
        listen("action_atom_uc_receive_auth_result");
        // errCode -4 maps to CODE_FAIL. With no extJson there is no scene, so nothing starts and
        // one broadcast goes out.
        assertEquals(null, ctripAnswer(-4, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts.size());
        assertEquals(AuthRes.CODE_FAIL, ((AuthRes) broadcasts.get(0).getSerializableExtra("auth_res")).errCode);
    }

    @Test
    public void theQunarAuthPageHandsItsCodeToTheEntryPageWhichReturnsItToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AuthActivity authPage = Robolectric.buildActivity(AuthActivity.class,
                new Intent(app, AuthActivity.class).putExtra("qmp_auth_url", "about:blank")).setup().get();
        // What the auth web page calls through its "handle" JS interface.
        authPage.BackStatusAuthCode("200", "qc1");
        // It is sent to "<package>.qnapi.QAuthEntryActivity", the manifest's alias of the entry page.
        Intent toEntry = shadowOf(authPage).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".qnapi.QAuthEntryActivity", toEntry.getComponent().getClassName());

        // The saved scene takes the place of extJson: it sends the returned code to LoginActivity.
        CtripAuthHelper.setSavedScene("login");
        // The intent is copied with its class set to QAuthEntryActivity, so the activity can be
        // built from the real class rather than the alias name.
        QAuthEntryActivity entry = Robolectric.buildActivity(QAuthEntryActivity.class,
                new Intent(toEntry).setClass(app, QAuthEntryActivity.class)).setup().get();
        Intent login = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        AuthRes res = (AuthRes) login.getSerializableExtra("auth_res");
        assertEquals("qc1", res.authCode);
        assertEquals(AuthRes.CODE_SUCCESS, res.errCode);
        assertEquals("QUNAR", res.channel);
        assertTrue(entry.isFinishing());

        // A cancelled auth with no saved scene is broadcast on the Qunar action.
        listen("action_atom_qunar_auth_result");
        // Status 201 maps to CODE_CANCEL. No page is started, and the result arrives only as a
        // broadcast.
        Robolectric.buildActivity(QAuthEntryActivity.class, new Intent(app, QAuthEntryActivity.class)
                .putExtra("qmp_auth_status", 201)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts.size());
        assertEquals(AuthRes.CODE_CANCEL, ((AuthRes) broadcasts.get(0).getSerializableExtra("auth_res")).errCode);
    }
}
