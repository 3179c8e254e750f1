/*
 * Runs the scene-restore path with the app already in the foreground. An interceptor answers the
 * restore-info request with a DETAIL_INFO_POPUP response. checkRequest on a link carrying eventNo
 * and restoreNo then starts a transparent host activity for SceneRestoreFragment, which the test
 * builds and then drives to destroy. The Scene_Restore_Show log captured through UcTestKit must
 * hold one entry that echoes both numbers from the link and the popup type from the answer.
 */
package com.elvalio.atom.uc.scenerestore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.UcTestKit;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.manager.restore.SceneRestoreManager;
import com.elvalio.atom.uc.manager.restore.SceneRestoreResponse;
import com.elvalio.base.util.PrivacyStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.backend.StandInEnvironment;

/** The scene-restore popup that a link opened while the app runs brings up, and what it logs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneRestoreFragmentTest {

    @After
    public void tearDown() {
        CTHTTPClient.setInterceptor(null);
        // Clears this static field after the test so later tests start without it set.
        trace.TalneLioManager.changeQuickRedirect = null;
    }

    @Test
    public void thePopupLogsTheEventAndRestoreNumbersOfTheLinkThatOpenedIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        PrivacyStateManager.getInstance().setPrivacyAgreed(); // logs are dropped until it is agreed
        // The restore server's answer: a product card to show.
        CTHTTPClient.setInterceptor((request, callback) -> {
            // Matched by URL suffix; every other request is left unhandled.
            if (!request.getUrl().endsWith("fetchRestoreInfoAndAttribution.do")) {
                return false;
            }
            SceneRestoreResponse answer = new SceneRestoreResponse();
            answer.errorCode = 200;
            answer.data = new SceneRestoreResponse.SceneRestoreResponseData();
            answer.data.type = "DETAIL_INFO_POPUP";
            answer.data.title = "Travel instalments";
            CTHTTPResponse<Object> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            response.responseBean = answer;
            callback.onResponse(response);
            return true;
        });
        // Taken before the flow runs, then filled as events with this name are logged.
        List<JSONObject> shown = UcTestKit.logged("Scene_Restore_Show");

        SceneRestoreManager.getInstance().onForeground(false); // the app is already running
        // E42 and R7 are the values the log checks below expect to be carried from this link into
        // the show event.
        SceneRestoreManager.getInstance().checkRequest("ctripfinanceaphone://wireless/home?eventNo=E42&restoreNo=R7");
        Intent popup = shadowOf(app).getNextStartedActivity();
        // The fragment is named in an extra rather than as the component, so the host activity is
        // built from this intent to show it.
        assertEquals(SceneRestoreFragment.class.getName(), popup.getStringExtra("_fragmentName_key"));
        ActivityController<TransparentFragmentActivity> page = Robolectric.buildActivity(TransparentFragmentActivity.class, popup).setup();
        shadowOf(Looper.getMainLooper()).idle();
        page.pause().stop().destroy(); // the popup's end clears the manager's state

        // Exactly one show event, its numbers taken from the link's query and its type from the
        // server's answer.
        assertEquals(1, shown.size());
        assertEquals("E42", shown.get(0).getString("eventNo"));
        assertEquals("R7", shown.get(0).getString("restoreNo"));
        assertEquals("DETAIL_INFO_POPUP", shown.get(0).getString("type"));
    }
}
