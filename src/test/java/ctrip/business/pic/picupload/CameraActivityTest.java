/*
 * Runs ImagePicker.openCamera through CameraActivity against a fake camera app registered for
 * IMAGE_CAPTURE. The test plays that app by writing a JPEG to the EXTRA_OUTPUT uri and delivering
 * a result. Three CameraActivity instances report to one callback, whose answers list receives a
 * success, a cancel and a success in that order; later checks index into it on that basis. The
 * third instance is recreated while the capture is pending, to show it starts no second capture
 * and still delivers the photo.
 */
package ctrip.business.pic.picupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

/**
 * Taking a photo as a web page's file chooser asks for it (InputFileChooserHelper, HybridInitV2:
 * ImagePicker.openCamera): the camera screen has the system camera write into the app's file and
 * hands the caller the photo with a thumbnail and a compressed copy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraActivityTest {

    /** The camera app writes an 800x600 photo to the file the app's provider uri names. */
    private static File cameraAppTakesPhoto(Intent capture) throws IOException {
        // The uri's first segment must be "external". The rest of its path is resolved under
        // external storage; for example, a uri path "/external/a.jpg" becomes a.jpg in that
        // directory.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("external", output.getPathSegments().get(0));
        File shotFile = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        try (OutputStream out = new FileOutputStream(shotFile)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return shotFile;
    }

    @Test
    public void theSystemCamerasPhotoComesBackWithThumbnailAndCompressedCopy() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = page.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // Granted beforehand, so the test never has to answer a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, DCIM lies in external storage (Robolectric keeps the two apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // a camera app on the device takes IMAGE_CAPTURE
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(cameraApp);
        // An implicit startActivity matches only filters that list CATEGORY_DEFAULT, so the
        // category is needed for the capture intent to reach this activity.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(cameraApp, capture);
        List<Object> answers = new ArrayList<>();
        ImagePickerCallback callback = new ImagePickerCallback() {
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> infos) { answers.addAll(infos); }
            public void onPickCancel() { answers.add("cancel"); }
        };

        // openCamera starts CameraActivity for result from page, so the intent is read from page's
        // for-result queue.
        new ImagePicker(page).openCamera(false, callback);
        Intent opened = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());
        // Setting up the camera screen starts the capture at once; the capture intent is read from
        // its for-result queue.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, opened).setup().get();
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());

        File shotFile = cameraAppTakesPhoto(shot.intent);
        // The result carries an empty Intent, so the returned path can only come from the file the
        // screen named in EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());

        // The screen closes after a success and exactly one ImageInfo reaches the callback, before
        // that entry is read.
        assertTrue(camera.isFinishing());
        assertEquals(1, answers.size());
        ImagePicker.ImageInfo info = (ImagePicker.ImageInfo) answers.get(0);
        assertEquals(shotFile.getPath(), info.originImagePath);
        assertTrue(info.thumbnailPath, new File(info.thumbnailPath).length() > 0);
        assertTrue(info.imagePath, new File(info.imagePath).length() > 0);

        // a cancelled capture reports a cancel
        CameraActivity again = Robolectric.buildActivity(CameraActivity.class, opened).setup().get();
        shot = shadowOf(again).getNextStartedActivityForResult();
        // Cancel arrives with null data. The "cancel" marker at index 1 shows it went to the same
        // shared callback.
        shadowOf(again).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
        assertEquals("cancel", answers.get(1));

        // the screen recreated while the camera app is in front opens no second camera and still
        // hands back the photo
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class, opened).setup();
        shot = shadowOf(screen.get()).getNextStartedActivityForResult();
        shotFile = cameraAppTakesPhoto(shot.intent);
        // The photo is written before recreate, which destroys and rebuilds the screen; the new
        // instance must start nothing and still turn the pending result into an ImageInfo.
        screen.recreate();
        assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
        shadowOf(screen.get()).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        // Index 2 comes after the earlier success and the cancel.
        assertEquals(shotFile.getPath(), ((ImagePicker.ImageInfo) answers.get(2)).originImagePath);
    }
}
