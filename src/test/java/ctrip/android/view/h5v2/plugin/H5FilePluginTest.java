/*
 * Drives the page's "File_a" JavaScript interface the way a page script would, on a container page
 * opened at the app's HTTP base, and checks each answer the page's __bridge_callback gets. Each
 * call's JSON carries a callback_tagname that comes back as the answer's tagname, so answer() can
 * tell the reply belongs to the call just made. The calls depend on their order: the append builds
 * on the first write, the read on both writes, and the second existence check on the delete.
 */
package ctrip.android.view.h5v2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "File_a": write, append, read, check and delete a text file in the page's sandbox. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5FilePluginTest {

    /**
     * Set at the start of the test; answer() reads the last callback from it, so it must be set
     * before the first answer() call.
     */
    private ShadowWebView web;

    @After
    public void forgetTheCurrentActivity() {
        // Resets the current activity held by FoundationContextHolder to null after the test, so
        // the page opened here is not left as current.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** The JSON the page's __bridge_callback got last (the script carries it Base64-encoded). */
    private JSONObject answer(String tag) throws Exception {
        JSONObject got = CFH5ContainerV2Test.answer(web);
        // Fails at once if the latest answer carries another tag, for example when a call answered
        // nothing and an earlier answer is still the latest.
        assertEquals(tag, got.getString("tagname"));
        return got;
    }

    @Test
    public void pageWritesReadsAndDeletesItsFileButNotOutsideItsSandbox() throws Exception {
        String url = StandInEnvironment.pointAppAtStandIn().httpBase() + "/webapp/a/index.html";
        CFH5ContainerV2 page = CFH5ContainerV2Test.open(url);
        web = shadowOf(page.h5Fragment.mWebView);
        H5FilePlugin file = (H5FilePlugin) web.getJavascriptInterface("File_a");
        // The fields every call on note.txt shares; each call wraps them with its own tag and
        // extra fields.
        String note = "\"pageUrl\":\"" + url + "\",\"fileName\":\"note.txt\"";

        file.writeTextToFile("{\"callback_tagname\":\"w1\"," + note + ",\"text\":\"hello\"}");
        assertTrue(answer("w1").getJSONObject("param").getBoolean("isSuccess"));
        // With isAppend true, " world" goes after "hello", so the read below expects "hello
        // world"; a plain write would leave only " world".
        file.writeTextToFile("{\"callback_tagname\":\"w2\"," + note + ",\"text\":\" world\",\"isAppend\":true}");
        assertTrue(answer("w2").getJSONObject("param").getBoolean("isSuccess"));
        file.readTextFromFile("{\"callback_tagname\":\"r\"," + note + "}");
        assertEquals("hello world", answer("r").getJSONObject("param").getString("text"));
        file.checkFileExist("{\"callback_tagname\":\"c1\"," + note + "}");
        assertTrue(answer("c1").getJSONObject("param").getBoolean("isExist"));

        file.deleteFile("{\"callback_tagname\":\"d\"," + note + "}");
        assertTrue(answer("d").getJSONObject("param").getBoolean("isSuccess"));
        file.checkFileExist("{\"callback_tagname\":\"c2\"," + note + "}");
        assertFalse(answer("c2").getJSONObject("param").getBoolean("isExist"));

        // A ".." path is refused: the page is answered with no result.
        file.writeTextToFile("{\"callback_tagname\":\"w3\",\"pageUrl\":\"" + url
                + "\",\"fileName\":\"x.txt\",\"relativeFilePath\":\"../..\",\"text\":\"evil\"}");
        // The refused write still answers under tag "w3", but with no "param" object, so there is
        // no isSuccess to read.
        assertFalse(answer("w3").has("param"));
    }
}
