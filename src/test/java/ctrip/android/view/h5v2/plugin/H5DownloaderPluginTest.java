/*
 * Checks a page's "Downloader_a" against the sandbox folder the app derives from the page URL. A
 * file is written there by hand and then listed. Paths that climb out with ".." are refused for
 * both listing and saving, and a download the server refuses reports its error. The folder is
 * computed here the same way, from `PackageUtil.get_wb_cache_AbsolutePath` plus
 * `PackageFilePath.getSandboxNameByPageURL`, so the file the test writes is the one the plugin
 * lists.
 */
package ctrip.android.view.h5v2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Downloader_a": downloads into and lists files of the page's own sandbox, and nowhere else. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5DownloaderPluginTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageListsItsDownloadsAndCannotLeaveItsSandbox() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        String base = StandInEnvironment.pointAppAtStandIn().httpBase();
        String pageUrl = base + "/webapp/a/index.html";
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5DownloaderPlugin downloader = (H5DownloaderPlugin) web.getJavascriptInterface("Downloader_a");
        // The sandbox name comes from the page URL, so the `pageUrl` sent below must be this same
        // URL for the plugin to look in this folder.
        File docs = new File(PackageUtil.get_wb_cache_AbsolutePath() + PackageFilePath.getSandboxNameByPageURL(pageUrl), "docs");
        docs.mkdirs();
        // Three bytes of content give the size 3 checked below.
        Files.write(new File(docs, "bill.pdf").toPath(), "pdf".getBytes());

        downloader.getDownloadedFileList("{\"callback_tagname\":\"list\",\"pageUrl\":\"" + pageUrl + "\",\"dirPath\":\"docs\"}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("list", got.getString("tagname"));
        // `param` is an array with one object per entry of `dirPath`, here just `bill.pdf`.
        JSONArray files = got.getJSONArray("param");
        assertEquals(1, files.length());
        JSONObject bill = files.getJSONObject(0);
        assertEquals("bill.pdf", bill.getString("name"));
        assertEquals("pdf", bill.getString("extension"));
        assertEquals(3, bill.getLong("size"));
        assertFalse(bill.getBoolean("isDirectory"));

        // ".." out of the sandbox is refused, for listing and for saving.
        downloader.getDownloadedFileList("{\"callback_tagname\":\"up\",\"pageUrl\":\"" + pageUrl + "\",\"dirPath\":\"docs/../..\"}");
        // `docs/../..` resolves to the parent of the sandbox, outside it, so the answer carries
        // `error_code` instead of a list.
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("up", got.getString("tagname"));
        assertTrue(got.has("error_code"));
        downloader.downloadData("{\"callback_tagname\":\"save\",\"url\":\"" + base + "/f.pdf\",\"pageUrl\":\"" + pageUrl
                + "\",\"dirSavePath\":\"../../x\"}");
        // `../../x` likewise points above the sandbox, and saving there is refused with the text
        // checked below.
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("save", got.getString("tagname"));
        assertEquals("dirSavePath is invalid", got.getString("error_code"));

        // The server refuses the download (the stand-in answers GET with 405): the page hears the error.
        downloader.downloadData("{\"callback_tagname\":\"get\",\"url\":\"" + base + "/f.pdf\",\"pageUrl\":\"" + pageUrl
                + "\",\"dirSavePath\":\"docs\"}");
        // The download answers from another thread, so `answer(web, tag)` polls up to 200 times
        // with 50 ms pauses, about 10 seconds, for the callback tagged "get".
        got = CFH5ContainerV2Test.answer(web, "get");
        // Only the prefix is checked, and the whole answer becomes the assertion message if it
        // fails.
        assertTrue(got.toString(), got.getString("error_code").startsWith("download error"));
    }
}
