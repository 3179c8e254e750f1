/*
 * Drives the album picker end to end. Two JPEG files in the cache directory are served by a
 * content provider under the media store authority. NativePhotoModule.selectImage, called on a
 * resumed host page, starts PicSelectActivity. The test ticks two grid tiles and taps next, then
 * checks that one callback carries both original paths and non-empty compressed files. Background
 * work and main-looper tasks are both awaited through idleUntil.
 */
package ctrip.business.pic.album.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.atom.qrcode.QrScanActivityTest;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.commoncomponent.R;
import ctrip.business.plugin.crn.module.NativePhotoModule;
import ctrip.common.util.ImageLoaderInitUtil;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

/**
 * Picking photos from the album as a React Native page asks for them (module "Photo", selectImage):
 * the album lists the media store's photos, the user ticks two and taps next, and the page gets
 * both with their compressed copies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicSelectActivityTest {

    /**
     * Alternates 50 ms of real sleep, which lets other threads run, with 100 ms of looper time,
     * for up to 600 rounds (about 30 s of real time). It returns quietly on timeout, so the
     * caller's next assertions report the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void twoTickedPhotosAreHandedToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ImageLoaderInitUtil.initCtripImageLoader(app);
        // Granted beforehand, so the test never has to answer a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        String[] photos = {new File(app.getCacheDir(), "IMG_1.jpg").getPath(), new File(app.getCacheDir(), "IMG_2.jpg").getPath()};
        for (String photo : photos) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A full-quality 1200x900 JPEG gives each file real, decodable content for the
                // picker's thumbnails and compressed copies.
                Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        QrScanActivityTest.AlbumPhotos.paths = photos; // the media store lists them
        // The provider must be registered after paths is set, because it lists exactly those two
        // files when the media store is queried.
        Robolectric.setupContentProvider(QrScanActivityTest.AlbumPhotos.class, MediaStore.AUTHORITY);
        FragmentActivity rnPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Makes rnPage the React context's current activity; the album intent is then expected
        // among rnPage's started activities.
        context.onHostResume(rnPage);
        List<Object[]> answers = new CopyOnWriteArrayList<>();

        // maxSelectableCount 9 leaves room for both picks. Each callback invocation adds its
        // argument array to answers, a thread-safe list read by idleUntil while other work runs.
        new NativePhotoModule(context).selectImage(ReactNativeJson.convertJsonToMap("{\"maxSelectableCount\":9,\"buChanel\":\"bbz\"}"), answers::add);
        Intent album = shadowOf(rnPage).getNextStartedActivity();
        assertEquals(PicSelectActivity.class.getName(), album.getComponent().getClassName());
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, album).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.pic_select_image_recycler);
        // Waits until the grid is shown and position 2 is bound, so both photo tiles exist before
        // any tap.
        idleUntil(() -> grid.getVisibility() == View.VISIBLE && grid.findViewHolderForAdapterPosition(2) != null);
        for (int position : new int[]{1, 2}) { // after the camera tile
            Thread.sleep(600); // taps within 500 ms of the last are dropped as a double tap
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pic_select_pic_unselect_imageview).performClick();
        }
        // The tap on next also needs the 600 ms gap after the last tick, or it would be dropped in
        // the same way.
        Thread.sleep(600);
        picker.findViewById(R.id.pic_select_next).performClick();
        idleUntil(() -> !answers.isEmpty());

        // One answer means the callback ran once. Index 1 of its arguments is the result map
        // holding "imagesInfo".
        assertEquals(1, answers.size());
        assertTrue(picker.isFinishing());
        ReadableArray infos = ((ReadableMap) answers.get(0)[1]).getArray("imagesInfo");
        assertEquals(2, infos.size());
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            picked.add(infos.getMap(i).getString("originalImagePath"));
            String compressed = infos.getMap(i).getString("imagePath");
            // File.length gives 0 for a missing file, so an absent compressed copy fails here as
            // well as an empty one.
            assertTrue(compressed, new File(compressed).length() > 0);
        }
        // Compared as sets because the order of imagesInfo is not fixed by the test.
        assertEquals(new HashSet<>(Arrays.asList(photos)), picked);
    }
}
