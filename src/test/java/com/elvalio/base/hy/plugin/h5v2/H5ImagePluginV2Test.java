/*
 * Exercises the "Image_a" bridge of an H5 container. The first test checks the extras on the
 * Intent that selectAndUploadImages starts for result, then builds that picker activity and backs
 * out of it; the page is answered with no "images". The second test writes a small file into the
 * cache directory and expects imageToBase64 to return its bytes Base64-encoded on one line. The
 * current activity held in FoundationContextHolder is cleared after each test.
 */
package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.baselibs.baseui.R;
import ctrip.business.pic.picupload.ImagePickerActivity;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Image_a": pick pictures to upload (the picker opens, leaving it answers the page) and read a picture as Base64. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5ImagePluginV2Test {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pickerOpensForUploadAndLeavingItAnswersThePage() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        // Registered as the current activity; forgetTheCurrentActivity clears it so a later test
        // does not see this page.
        FoundationContextHolder.correctCurrentActivity(page);
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5ImagePluginV2 image = (H5ImagePluginV2) web.getJavascriptInterface("Image_a");

        // Pictures wanted as Base64 are at most 4; the size limit defaults to 200 KB.
        image.selectAndUploadImages("{\"callback_tagname\":\"pick\",\"maxSelectableCount\":9,"
                + "\"options\":{\"buChanel\":\"ugc\",\"needImageBase64\":true}}");
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(4, picker.getIntExtra("PARAM_MAX_SELECT_COUNT", 0));
        // 204800 is 200 × 1024, the 200 KB default, since the request gives no size.
        assertEquals(204800, picker.getIntExtra("PARAM_MAX_IMAGE_FILE_SIZE", 0));
        assertEquals("ugc", picker.getStringExtra("PARAM_PICKER_CHANNEL"));
        assertEquals(1, picker.getIntExtra("PARAM_PICKER_TYPE", 0));

        // Built from the very Intent the page started, so the picker sees the extras checked
        // above.
        ImagePickerActivity pickerPage = Robolectric.buildActivity(ImagePickerActivity.class, picker).setup().get();
        // The albums load off the main thread: let them come before leaving, not into the next test.
        StandInEnvironment.idleUntil(() -> ((ListView) pickerPage.findViewById(R.id.lv_album)).getAdapter() != null);
        // Leaves the picker without choosing anything, which is what makes the page receive an
        // answer with no pictures.
        pickerPage.backEvents();
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("pick", got.getString("tagname"));
        assertFalse(got.getJSONObject("param").has("images"));
    }

    @Test
    public void pageReadsAPictureAsBase64() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        File pic = new File(page.getCacheDir(), "a.png");
        // Only the raw bytes round-trip is checked, so a few bytes of content are enough.
        Files.write(pic.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        ((H5ImagePluginV2) web.getJavascriptInterface("Image_a"))
                .imageToBase64("{\"callback_tagname\":\"b64\",\"filePath\":\"" + pic.getPath() + "\"}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("b64", got.getString("tagname"));
        // The expected value is computed from the file just written, with NO_WRAP, so any line
        // break in the answer would fail.
        assertEquals(Base64.encodeToString(Files.readAllBytes(pic.toPath()), Base64.NO_WRAP),
                got.getJSONObject("param").getString("base64"));
    }
}
