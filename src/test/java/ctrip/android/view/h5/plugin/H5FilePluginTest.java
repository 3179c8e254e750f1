/*
 * Opens a local page in H5Container and takes its "File_a" interface. It writes "hello" to a note
 * file, appends empty text, and reads the file back to show it still holds "hello". Each call's
 * answer is read from the web view's last callback.
 */
package ctrip.android.view.h5.plugin;

import static ctrip.android.view.h5.view.H5ContainerTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.foundation.FoundationContextHolder;

/** A local hybrid page in the older container writes and appends to its text file through "File_a". */
@RunWith(RobolectricTestRunner.class)
@Config(application = ctrip.BaseApplication.class)
public class H5FilePluginTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void appendingEmptyTextKeepsWhatTheFileHeld() throws Exception {
        H5Container page = H5ContainerTest.openLocalPage("filepkg", "文件");
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        // The plugin is fetched from the interfaces the web view registered.
        H5FilePlugin file = (H5FilePlugin) web.getJavascriptInterface("File_a");
        // Every call names the same file: the page URL, relative folder common/notes and note.txt.
        String note = "\"pageUrl\":\"" + page.getLoadURL() + "\",\"relativeFilePath\":\"common/notes\",\"fileName\":\"note.txt\"";

        file.writeTextToFile("{\"callback_tagname\":\"w1\"," + note + ",\"text\":\"hello\"}");
        assertTrue(answer(web).getJSONObject("param").getBoolean("isSuccess"));
        // An append with empty text still reports success.
        file.writeTextToFile("{\"callback_tagname\":\"w2\"," + note + ",\"text\":\"\",\"isAppend\":true}");
        assertTrue(answer(web).getJSONObject("param").getBoolean("isSuccess"));
        file.readTextFromFile("{\"callback_tagname\":\"r\"," + note + "}");
        // Reading back gives the first write unchanged.
        assertEquals("hello", answer(web).getJSONObject("param").getString("text"));
    }
}
