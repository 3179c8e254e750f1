/*
 * Drives the older H5 container's file chooser under Robolectric. A page is opened, and
 * `onShowFileChooser` is called with a callback that records each answer it gets. The chooser
 * intent the container starts is checked, then answered through the shadow activity. Two rounds
 * use the same input callback: one returns two picked files and one is cancelled, so the recorded
 * list grows by one answer per round.
 */
package ctrip.android.view.h5.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.elvalio.atom.uc.hytive.page.CFHyWebActivityV2Test;

import ctrip.foundation.FoundationContextHolder;

/** A page's &lt;input type=file&gt; in the older H5 container picks files through the system chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ctrip.BaseApplication.class)
public class H5FileChooserTest {

    @After
    public void forgetTheCurrentActivity() {
        // Resets `FoundationContextHolder`'s current activity after each test so that no page from
        // this test stays recorded as current for later tests.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pickedFilesGoBackToThePageInput() throws Exception {
        H5Container page = H5ContainerTest.openLocalPage("upload", "上传");
        H5WebView view = page.h5Fragment.mWebView;
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        final List<Uri[]> answers = new ArrayList<>();
        // Each call of the callback appends its `Uri` array, or null, to `answers`, so
        // `answers.size()` counts how often the container answered the input.
        ValueCallback<Uri[]> input = answers::add;

        // A true result means the container handles the request itself. The parameters come from
        // `CFHyWebActivityV2Test.images()`, and the intent checked below is what the container
        // builds from them.
        assertTrue(chrome.onShowFileChooser(view, input, CFHyWebActivityV2Test.images()));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        // The started intent is a chooser wrapper, and the actual `GET_CONTENT` request sits in
        // its `EXTRA_INTENT` extra.
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertArrayEquals(new String[]{"image/*", "video/*"}, get.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertTrue(get.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Several picked files all reach the input.
        Intent picked = new Intent();
        // `newRawUri` with an empty label holds the first file, and `addItem` appends the second,
        // giving the two-item clip a multi-select picker returns.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/2")));
        picked.setClipData(clip);
        // `receiveResult` matches the result to the intent that was started, so it reaches the
        // container's handling for this very request.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertEquals(1, answers.size());
        // Both files arrive in one answer, in clip order.
        assertArrayEquals(new Uri[]{Uri.parse("content://media/1"), Uri.parse("content://media/2")}, answers.get(0));

        // A cancelled chooser answers the input with no file.
        assertTrue(chrome.onShowFileChooser(view, input, CFHyWebActivityV2Test.images()));
        chooser = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled result with no data intent is still answered, with null, so the page's input
        // does not wait forever.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // The count reaching 2 shows the same callback is answered once per chooser round.
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
