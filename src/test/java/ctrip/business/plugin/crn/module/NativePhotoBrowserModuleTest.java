package ctrip.business.plugin.crn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.atom.crn.module.TurboModuleRegistrar;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.config.ReactFeatureFlags;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.reactnative.CRNProvider;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryActivity;
import ctrip.base.ui.gallery.GalleryDetailActivity;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.foundation.FoundationContextHolder;

/** A page's PhotoBrowser.show opens the app's gallery on the page's photos: one large photo, or the thumbnails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePhotoBrowserModuleTest {

    private final Map<Object, Object> registered = new HashMap<>();
    private final String businessCodeBefore = Gallery.galleryBusinessCode;
    private final JSONArray shareBefore = Gallery.hybridShareDataList;
    private final boolean largeBefore = Gallery.isShowGallaryFromLargeImage;
    private NativePhotoBrowserModule browser;

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> turboModules() throws Exception {
        Field f = CRNProvider.class.getDeclaredField("sReactModuleMap");
        f.setAccessible(true);
        return (Map<Object, Object>) f.get(null);
    }

    /** The module's event-bus registration, the turbo module list and the gallery's statics are put back. */
    @After
    public void tearDown() throws Exception {
        if (browser != null) {
            browser.onCatalystInstanceDestroy();
        }
        ReactFeatureFlags.useTurboModules = false;
        Map<Object, Object> modules = turboModules();
        synchronized (modules) {
            modules.clear();
            modules.putAll(registered);
        }
        Gallery.galleryBusinessCode = businessCodeBefore;
        Gallery.hybridShareDataList = shareBefore;
        Gallery.isShowGallaryFromLargeImage = largeBefore;
    }

    private static WritableNativeMap photo(String large, String small, String title) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("imageUrl", large);
        map.putString("imageThumbnailUrl", small);
        map.putString("imageTitle", title);
        return map;
    }

    private static WritableNativeArray photos() {
        WritableNativeArray data = new WritableNativeArray();
        data.pushMap(photo("https://pic.example/room-l.jpg", "https://pic.example/room-s.jpg", "客房"));
        data.pushMap(photo("https://pic.example/pool-l.jpg", "https://pic.example/pool-s.jpg", "泳池"));
        return data;
    }

    @Test
    public void showOpensTheGalleryOnThePagesPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        Map<Object, Object> modules = turboModules();
        synchronized (modules) {
            registered.putAll(modules);
        }
        TurboModuleRegistrar.registerTurboModules(); // as CRNInitializer2 does at start-up
        ReactFeatureFlags.useTurboModules = true;
        ReactApplicationContext context = new ReactApplicationContext(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(page);
        browser = (NativePhotoBrowserModule) CRNProvider.provideTurboReactPackage().getModule("PhotoBrowser", context);

        // The large-photo page opens on the photo asked for (the JS index cut to a whole number).
        WritableNativeMap meta = new WritableNativeMap();
        meta.putString("businessCode", "hotel-album");
        meta.putString("pageId", "10650012345");
        meta.putBoolean("hideSaveImageButton", true);
        WritableNativeMap share = new WritableNativeMap();
        share.putString("title", "酒店相册");
        WritableNativeArray shareData = new WritableNativeArray();
        shareData.pushMap(share);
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
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
