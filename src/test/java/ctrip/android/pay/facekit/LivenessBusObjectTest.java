package ctrip.android.pay.facekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.ui.DetectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.common.bus.BusInit;
import ctrip.backend.StandInEnvironment;

/**
 * A pay page asks for a face check through the Bus name "liveness/start" (the H5 and RN plugins
 * use it too): parameters are checked, the face page (DetectActivity) opens, and its outcome comes
 * back to the caller as a returnCode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessBusObjectTest {

    private final List<JSONObject> answers = new ArrayList<>();

    @Test
    public void faceCheckOpensTheFacePageAndReportsItsFailureToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's foundation and network init, pointed at the backend stand-in
        StandInEnvironment.initNetwork(app);
        BusManager.init(new BusInit());
        CtripBaseActivity payPage = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();

        // Neither token nor source: answered at once, no page opens.
        start(payPage, "{\"productNo\":\"P1\"}");
        assertEquals("-2", answers.get(0).getString("returnCode"));
        // A token of its own: the face page opens for a result with it.
        start(payPage, "{\"token\":\"t1\",\"hideTips\":true}");
        ShadowActivity.IntentForResult open = shadowOf(payPage).getNextStartedActivityForResult();
        assertEquals(DetectActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(LivenessManager.LIVE_NESS_DATA, open.requestCode);
        assertEquals("t1", open.intent.getStringExtra("token"));
        assertEquals("true", open.intent.getStringExtra("hideTips"));

        // The face page first fetches its protocol; with the server unreachable (a closed local
        // port) it retries twice, then ends as a failure with code 903.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        AppConfig.getInstance().baseUrl = "http://127.0.0.1:" + closedPort;
        DetectActivity face = Robolectric.buildActivity(DetectActivity.class, open.intent).setup().get();
        for (int i = 0; i < 200 && !face.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(face.isFinishing());
        Intent result = shadowOf(face).getResultIntent();
        assertEquals("2", result.getStringExtra("status"));
        assertEquals("903", result.getStringExtra("errorCode"));

        // The pay page's result goes to CtripActivityResultManager (as the app's page shadow
        // passes it on); the caller hears the failure with its token.
        CtripActivityResultManager.getInstance().onActivityResult(payPage, open.requestCode,
                shadowOf(face).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals("903", answers.get(1).getString("returnCode"));
        assertEquals("t1", answers.get(1).getString("token"));
    }

    private void start(CtripBaseActivity page, String json) throws Exception {
        Bus.asyncCallData(page, "liveness/start", (code, objs) -> {
            try {
                answers.add(new JSONObject((String) objs[0]));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, json);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
