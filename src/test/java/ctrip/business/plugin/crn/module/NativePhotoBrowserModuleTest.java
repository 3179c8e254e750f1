/*
 * Checks the "PhotoBrowser" turbo module's show. With meta and no thumbnail mode, it starts
 * GalleryDetailActivity on the given index and passes along the photos, the page id, the hide-save
 * flag and the share data. With isThumbnailMode set, it starts GalleryActivity with all the photos
 * instead. With null meta, it starts nothing. Each call's start is posted, so the looper is idled
 * before the page's next started intent is read. show also writes Gallery statics, which this
 * class saves and tearDown restores.
 */
package ctrip.business.plugin.crn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import ctrip.android.reactnative.TurboModules;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryActivity;
import ctrip.base.ui.gallery.GalleryDetailActivity;
import ctrip.base.ui.gallery.ImageItem;

/** A page's PhotoBrowser.show opens the app's gallery on the page's photos: one large photo, or the thumbnails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePhotoBrowserModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();
    /**
     * These three statics are captured when the test instance is created, before show overwrites
     * them, as the business-code check below shows.
     */
    private final String businessCodeBefore = Gallery.galleryBusinessCode;
    private final JSONArray shareBefore = Gallery.hybridShareDataList;
    private final boolean largeBefore = Gallery.isShowGallaryFromLargeImage;
    /**
     * Kept in a field so that tearDown can release the module even when an assertion fails
     * partway.
     */
    private NativePhotoBrowserModule browser;

    /** The module's event-bus registration, the turbo module list and the gallery's statics are put back. */
    @After
    public void tearDown() throws Exception {
        if (browser != null) {
            browser.onCatalystInstanceDestroy();
        }
        Gallery.galleryBusinessCode = businessCodeBefore;
        Gallery.hybridShareDataList = shareBefore;
        Gallery.isShowGallaryFromLargeImage = largeBefore;
    }

    /**
     * imageUrl, imageThumbnailUrl and imageTitle become an ImageItem's largeUrl, smallUrl and
     * name, as the checks on the second photo show.
     */
    private static WritableNativeMap photo(String large, String small, String title) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("imageUrl", large);
        map.putString("imageThumbnailUrl", small);
        map.putString("imageTitle", title);
        return map;
    }

    /**
     * This is a new two-photo array on every call. Index 1 is the pool photo, and 2 is the count
     * the intents must carry.
     */
    private static WritableNativeArray photos() {
        WritableNativeArray data = new WritableNativeArray();
        data.pushMap(photo("https://pic.example/room-l.jpg", "https://pic.example/room-s.jpg", "客房"));
        data.pushMap(photo("https://pic.example/pool-l.jpg", "https://pic.example/pool-s.jpg", "泳池"));
        return data;
    }

    @Test
    public void showOpensTheGalleryOnThePagesPhotos() throws Exception {
        Application app = TurboModules.app();
        turbo.register(); // as CRNInitializer2 does at start-up
        ReactApplicationContext context = new ReactApplicationContext(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(page);
        browser = TurboModules.module("PhotoBrowser", context);

        // The large-photo page opens on the photo asked for (the JS index cut to a whole number).
        WritableNativeMap meta = new WritableNativeMap();
        meta.putString("businessCode", "hotel-album");
        meta.putString("pageId", "10650012345");
        meta.putBoolean("hideSaveImageButton", true);
        WritableNativeMap share = new WritableNativeMap();
        share.putString("title", "酒店相册");
        WritableNativeArray shareData = new WritableNativeArray();
        shareData.pushMap(share);
        // The index is passed as 1.9, and gallery_index 1 below shows it is cut, not rounded.
        // Rounding would give 2, which is past the last of the two photos.
        browser.show(photos(), shareData, 1.9, meta);
        shadowOf(Looper.getMainLooper()).idle();
        Intent large = shadowOf(page).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), large.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ImageItem> images = (List<ImageItem>) large.getSerializableExtra("gallery_images");
        assertEquals(2, images.size());
        assertEquals("https://pic.example/pool-l.jpg", images.get(1).largeUrl);
        assertEquals("https://pic.example/pool-s.jpg", images.get(1).smallUrl);
        assertEquals("泳池", images.get(1).name);
        assertEquals(1, large.getIntExtra("gallery_index", -1));
        assertTrue(large.getBooleanExtra("gallery_hide_download", false));
        assertEquals("10650012345", large.getStringExtra("requestPageId"));
        // The share array reaches the gallery as a JSON string extra, so it is parsed back to
        // check the title.
        assertEquals("酒店相册", new JSONArray(large.getStringExtra("ShareDataList")).getJSONObject(0).getString("title"));
        assertEquals("hotel-album", Gallery.galleryBusinessCode);

        // In thumbnail mode the grid of all photos opens instead.
        meta.putBoolean("isThumbnailMode", true);
        browser.show(photos(), null, 0, meta);
        shadowOf(Looper.getMainLooper()).idle();
        Intent grid = shadowOf(page).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(2, ((List<?>) grid.getSerializableExtra("gallery_images")).size());

        // Without meta nothing opens.
        browser.show(photos(), null, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Because nothing was started, the queue of started intents is empty and this returns
        // null.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
