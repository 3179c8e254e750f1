/*
 * Tests the trace pipeline started by TalneLioManager.init: events given to logEvent are stored,
 * and forceUpload packs them into a batch file that LocalFileManager lists. The first test keeps
 * upload forbidden, finds the new file and reads it back through TraceFileHelper to check the
 * fields of each event. The second allows upload, answers the trace endpoint through
 * ServerAnswers, and waits until the event has been posted and the local files are gone. Both poll
 * with short sleeps, because the file writing and the sending finish off the test thread.
 */
package trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.ServerAnswers;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import talnelio.cache.LocalFileManager;
import talnelio.cache.TraceFileHelper;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class TalneLioManagerTest {

    @Test
    public void loggedEventsAreBatchedIntoAnEncryptedFileThatIsNotSentUnderPrivacyRestriction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // As UCInitApp does. Privacy not agreed (left on) keeps the trace from the outside host.
        TalneLioManager.init(app);
        // Set after init and before any logging, so no batch made by this test can be sent.
        TalneLioLogV2.forbidUpload(true);
        // Files already there before logging are noted, so the loop below picks out only the batch
        // this test makes.
        List<String> before = new ArrayList<>(LocalFileManager.getInstance().getLocalFiles());

        // As the user-center LogEngine logs an event.
        TalneLioManager.logEvent("financeLogContent", "c_login_submit", "3", "{\"dataIndex\":\"c_login_submit\"}", "page_login");
        TalneLioManager.logEvent("financeLogContent", "c_login_sms", "3", "{}", "page_login");
        TalneLioLogV2.forceUpload();

        String batch = null;
        // Up to 100 rounds of 50 ms, about 5 s, looking for a not-uploading file that wasn't there
        // before.
        for (int i = 0; i < 100 && batch == null; i++) {
            for (String path : LocalFileManager.getInstance().getNotUploadingFiles()) {
                if (!before.contains(path)) {
                    batch = path;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("no batch file written", batch != null);
        JSONObject body = TraceFileHelper.readCacheFile(new File(batch));
        assertEquals("Native", body.getString("reqClient"));
        JSONArray all = body.getJSONArray("ctx");
        // The batch also holds the trace's own custom events (o_pgv2_checkLocalFiles).
        List<JSONObject> events = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            // Only the two logged events are kept, by their action-type prefix, so the trace's own
            // events don't change the count.
            if (all.getJSONObject(i).getString("action-type").startsWith("c_login")) {
                events.add(all.getJSONObject(i));
            }
        }
        assertEquals(2, events.size());
        JSONObject first = events.get(0);
        // logEvent's second argument comes back as action-type, the third as aid, the fifth as
        // page, and the first becomes a key inside the ext JSON.
        assertEquals("c_login_submit", first.getString("action-type"));
        assertEquals("3", first.getString("aid"));
        assertEquals("page_login", first.getString("page"));
        assertTrue(first.getString("ext"), new JSONObject(first.getString("ext")).has("financeLogContent"));
        // Events logged one after another get consecutive sequence ids and share one nSessionId.
        assertEquals(first.getLong("sequenceId") + 1, events.get(1).getLong("sequenceId"));
        assertEquals(first.getString("nSessionId"), events.get(1).getString("nSessionId"));
        // Stored events are cleared once in the file, and nothing went out.
        assertTrue(CTKVStorage.getInstance().getAllStringValueFromMMKV("sp_pg_V2").isEmpty());
        // With upload forbidden the batch never enters the uploading list.
        assertFalse(LocalFileManager.getInstance().getUploadingFiles().contains(batch));
    }

    @Test
    public void withPrivacyAgreedTheBatchIsPostedToTheTraceServerAndRemovedOnceTaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        List<Object> sent = new CopyOnWriteArrayList<>();
        // The endpoint's reply, status 1, tells the uploader the batch was taken.
        JSONObject taken = new JSONObject().put("status", "1");
        StandInEnvironment.initNetwork(app); // the network init AppInitializer runs
        // Only URLs ending in /pt/batchTrace.do get the reply; sent is read here while another
        // thread may add to it, hence a CopyOnWriteArrayList.
        ServerAnswers.answer(url -> url.endsWith("/pt/batchTrace.do") ? taken : null, sent);
        // The ConnectivityManager shadow reports a connected Wi-Fi network before init runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            TalneLioManager.init(app);
            TalneLioLogV2.forbidUpload(false);

            TalneLioManager.logEvent("financeLogContent", "c_login_submit", "3", "{}", "page_login");
            TalneLioLogV2.forceUpload();

            // Polls until the posted data holds the logged event, for up to 100 rounds, moving
            // both real time and the main looper's clock each round.
            for (int i = 0; i < 100 && !String.valueOf(sent).contains("c_login_submit"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the uploader's worker waits 100 ms on the app clock
            }
            assertTrue(String.valueOf(sent), String.valueOf(sent).contains("c_login_submit"));
            // Once the server has taken the batch the local file is removed; this waits up to
            // about 5 s for the list to empty.
            for (int i = 0; i < 100 && !LocalFileManager.getInstance().getLocalFiles().isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertTrue(LocalFileManager.getInstance().getLocalFiles().isEmpty());
        } finally {
            // Runs even when an assertion fails: upload is forbidden again and the HTTP client's
            // interceptor is cleared, so later tests neither send nor get this test's replies.
            TalneLioLogV2.forbidUpload(true);
            CTHTTPClient.setInterceptor(null);
        }
    }
}
