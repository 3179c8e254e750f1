package ctrip.android.pay.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.BusManager;
import ctrip.android.pay.common.plugin.CRNPayPlugin;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.bus.BusInit;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import trip.pay.sdk.TripPayActivity;

/** A React Native page starts the 3DS card check through the "Pay" plugin's startThreeDSIdentify. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreeDSVerifyTest {

    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        FoundationLibConfig.init(app, "5125", app.getPackageName(), "3.7.2", "372", "32", "", "", new BaseInfoProvider() {
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ""; }
        });
        BusManager.init(new BusInit());
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNPayPlugin()));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        Thread.sleep(600); // PayEntry drops a launch within 500 ms of the last one
    }

    private void start(String jws) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("jws", jws);
        params.putString("ext", "{\"tipText\":\"wait\"}");
        CRNPluginManager.get().invokeCallback(rnPage, "Pay", "startThreeDSIdentify", params, args -> replies.add(args), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBadJwsIsAnsweredAsAParamsError() {
        start("{}");
        assertEquals(1, replies.size());
        WritableNativeMap answer = (WritableNativeMap) replies.get(0)[0];
        assertEquals("ParamsError", answer.getString("resultCode"));
        assertEquals("parse params error", answer.getString("resultMessage"));
        assertNull(shadowOf(rnPage).getNextStartedActivity());
    }

    @Test
    public void aRedirectStepOpensTheIssuerPageAndACloseAnswersUserCancelled() throws Exception {
        String page = Base64.encodeToString("<html>issuer</html>".getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject payload = new JSONObject().put("dFReferenceId", "psp1").put("merchantId", "m1")
                .put("orderId", "o1").put("nextStep", "RedirectExecution").put("method", "POST")
                .put("data", new JSONObject().put("token", page).toString());
        String jws = new JSONObject().put("payload",
                Base64.encodeToString(payload.toString().getBytes("UTF-8"), Base64.NO_WRAP)).toString();
        start(URLEncoder.encode(jws, "UTF-8"));
        assertTrue(replies.isEmpty());
        Intent next = shadowOf(rnPage).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TripPayActivity.class.getName(), next.getComponent().getClassName());

        TripPayActivity screen = Robolectric.buildActivity(TripPayActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(trip.pay.sdk.R.id.trip_pay_title).getVisibility());
        screen.findViewById(trip.pay.sdk.R.id.trip_pay_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        WritableNativeMap answer = (WritableNativeMap) replies.get(0)[0];
        assertEquals("UserCancelled", answer.getString("resultCode"));
        assertEquals("psp1", answer.getString("pspReference"));
        assertTrue(screen.isFinishing());
    }
}
