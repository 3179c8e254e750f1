/*
 * Checks the "Photo_a" JavaScript interface's selectImage on an H5 container. The call starts
 * PicSelectActivity from the page, and the test builds that picker and hands it a chosen picture.
 * The answer reaches the web view under the callback tag "album", and the test reads it back with
 * the companion test's answer helper. That answer holds the path and the file's bytes as NO_WRAP
 * base64 under param.images, and also the pictures' info under param.imagesInfo.
 */
package ctrip.business.plugin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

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
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Photo_a" selectImage: the album picker opens and the pictures chosen there reach the page. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5AlbumPluginV2Test {

    @After
    public void forgetTheCurrentActivity() {
        // Clears the current activity set during the test so the container page does not leak into
        // later tests.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pictureChosenInTheAlbumReachesThePageWithItsBase64() throws Exception {
        // The container comes from the companion test, and the JS interfaces are read from its
        // fragment's web view.
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        FoundationContextHolder.correctCurrentActivity(page);
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5AlbumPluginV2 album = (H5AlbumPluginV2) web.getJavascriptInterface("Photo_a");
        File pic = new File(page.getCacheDir(), "a.jpg");
        // The content is arbitrary, because the expected base64 below is computed from the same
        // bytes.
        Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});

        // callback_tagname is the key the answer is looked up by below.
        album.selectImage("{\"callback_tagname\":\"album\",\"maxSelectableCount\":3}");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(PicSelectActivity.class.getName(), opened.getComponent().getClassName());
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, opened).setup().get();
        ImagePickerImageInfo chosen = new ImagePickerImageInfo();
        chosen.imagePath = pic.getPath();
        ArrayList<ImagePickerImageInfo> list = new ArrayList<>();
        list.add(chosen);
        // Hands the list back as if the user had chosen it; the picker answers and closes.
        picker.imageSelectedCallbackAndClose(list);

        JSONObject got = CFH5ContainerV2Test.answer(web, "album");
        JSONObject images = got.getJSONObject("param").getJSONObject("images");
        assertEquals(pic.getPath(), images.getJSONArray("imagePathList").getString(0));
        assertEquals(Base64.encodeToString(Files.readAllBytes(pic.toPath()), Base64.NO_WRAP),
                images.getJSONArray("photoList").getString(0));
        // The pictures' info is also lifted to the answer's top level.
        assertEquals(pic.getPath(), got.getJSONObject("param").getJSONArray("imagesInfo").getJSONObject(0).getString("imagePath"));
        assertTrue(picker.isFinishing());
    }
}
