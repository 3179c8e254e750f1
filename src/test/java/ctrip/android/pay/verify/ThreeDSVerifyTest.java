/*
 * Runs the 3DS card check as a React Native page would, through the PaySetUp.RnPage rule, which
 * calls the plugin method startThreeDSIdentify and collects its replies. Each test builds a jws
 * whose payload is Base64 JSON naming the next step. It then checks either an immediate reply, the
 * TripPayActivity launched for the issuer or device page, or the reply sent once that page ends.
 * The third test swaps TripPayOkHttpHelper's static client for one that returns a fixed answer. It
 * restores the real client in finally so later tests use it.
 */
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
import android.webkit.WebView;

import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import ctrip.android.pay.PaySetUp;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import trip.pay.sdk.TripPayActivity;
import trip.pay.sdk.network.TripPayOkHttpHelper;

/** A React Native page starts the 3DS card check through the "Pay" plugin's startThreeDSIdentify. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreeDSVerifyTest {

    /**
     * The rule supplies the activity (rn.page) and a way to call plugin methods (rn.call). It also
     * supplies rn.replies, where each entry is the argument array of one reply.
     */
    @Rule
    public final PaySetUp.RnPage<Activity> rn = new PaySetUp.RnPage<>(Activity.class);

    @Before
    public void setUp() throws Exception {
        // 600 ms outlasts that 500 ms window, so the previous test's launch cannot swallow this
        // one.
        Thread.sleep(600); // PayEntry drops a launch within 500 ms of the last one
    }

    private void start(String jws) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("jws", jws);
        params.putString("ext", "{\"tipText\":\"wait\"}");
        rn.call("startThreeDSIdentify", params);
        // Idling the main looper lets the plugin's launch or reply run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JSON object whose "payload" is the given JSON in Base64 (NO_WRAP), as in a jws and the pay service's answers. */
    private static String withPayload(JSONObject payload) throws Exception {
        // NO_WRAP keeps the Base64 on one line, so it sits in the JSON string without line breaks.
        return new JSONObject().put("payload",
                Base64.encodeToString(payload.toString().getBytes("UTF-8"), Base64.NO_WRAP)).toString();
    }

    @Test
    public void aBadJwsIsAnsweredAsAParamsError() {
        // An object with no payload cannot be parsed, so the check replies at once and starts no
        // activity.
        start("{}");
        assertEquals(1, rn.replies.size());
        WritableNativeMap answer = (WritableNativeMap) rn.replies.get(0)[0];
        assertEquals("ParamsError", answer.getString("resultCode"));
        assertEquals("parse params error", answer.getString("resultMessage"));
        assertNull(shadowOf(rn.page).getNextStartedActivity());
    }

    @Test
    public void aRedirectStepOpensTheIssuerPageAndACloseAnswersUserCancelled() throws Exception {
        // The issuer page HTML is itself Base64 and sits under token in data, which is a JSON
        // object written as a string inside the payload.
        String page = Base64.encodeToString("<html>issuer</html>".getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject payload = new JSONObject().put("dFReferenceId", "psp1").put("merchantId", "m1")
                .put("orderId", "o1").put("nextStep", "RedirectExecution").put("method", "POST")
                .put("data", new JSONObject().put("token", page).toString());
        // The whole wrapper is URL-encoded before it goes in as the jws, whereas the bad-jws test
        // sends raw JSON.
        start(URLEncoder.encode(withPayload(payload), "UTF-8"));
        // A redirect step opens a page instead of replying, so no reply exists yet.
        assertTrue(rn.replies.isEmpty());
        Intent next = shadowOf(rn.page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TripPayActivity.class.getName(), next.getComponent().getClassName());

        TripPayActivity screen = Robolectric.buildActivity(TripPayActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title bar, which holds the close button, is shown on the redirect page.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(trip.pay.sdk.R.id.trip_pay_title).getVisibility());
        screen.findViewById(trip.pay.sdk.R.id.trip_pay_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the page produces the single reply: UserCancelled, with the payload's
        // dFReferenceId as pspReference, and the activity finishes.
        assertEquals(1, rn.replies.size());
        WritableNativeMap answer = (WritableNativeMap) rn.replies.get(0)[0];
        assertEquals("UserCancelled", answer.getString("resultCode"));
        assertEquals("psp1", answer.getString("pspReference"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRedirectAnswerWithoutATokenEndsTheCheckAsANetworkError() throws Exception {
        // The pay service answers the device step with a redirect that carries no token.
        String body = withPayload(new JSONObject().put("resultCode", "RedirectThreeDs")
                .put("redirect", new JSONObject().put("data", new JSONObject())));
        // client is a private static field, hence setAccessible and get and set with a null
        // receiver.
        Field clientField = TripPayOkHttpHelper.class.getDeclaredField("client");
        clientField.setAccessible(true);
        OkHttpClient realClient = (OkHttpClient) clientField.get(null);
        // The added interceptor answers every request with HTTP 200 and the body above, so no
        // network is used.
        clientField.set(null, realClient.newBuilder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body, MediaType.get("application/json"))).build()).build());
        try {
            String page = Base64.encodeToString("<html>device</html>".getBytes("UTF-8"), Base64.NO_WRAP);
            JSONObject payload = new JSONObject().put("dFReferenceId", "psp1").put("merchantId", "m1")
                    .put("orderId", "o1").put("nextStep", "SubmitDevice").put("method", "POST")
                    .put("deviceTimeOut", 0).put("data", new JSONObject().put("token", page).toString());
            start(URLEncoder.encode(withPayload(payload), "UTF-8"));
            Intent next = shadowOf(rn.page).getNextStartedActivity();
            TripPayActivity screen = Robolectric.buildActivity(TripPayActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = screen.findViewById(trip.pay.sdk.R.id.trip_pay_web);
            // The device page hands back its result URL.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "https://pay.example/webapp/paymentsdk/h5/getRequestForNative?token=t1");
            // Polls up to 500 times at 10 ms, about 5 s, because the reply arrives only after the
            // request to the pay service completes.
            for (int i = 0; i < 500 && rn.replies.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, rn.replies.size());
            WritableNativeMap reply = (WritableNativeMap) rn.replies.get(0)[0];
            // The redirect answer has no data.token, so there is no page to open; the check ends
            // with NetworkError and the activity finishes.
            assertEquals("NetworkError", reply.getString("resultCode"));
            assertTrue(screen.isFinishing());
        } finally {
            // Restored even when an assertion fails, because the field is static and shared with
            // later tests in the same JVM.
            clientField.set(null, realClient);
        }
    }
}
