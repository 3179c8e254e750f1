/*
 * Robolectric tests drive CtripCameraActivity the way the album's camera button would. Each test
 * sets the foundation context and application from a plain host activity, registers a back-facing
 * camera with ShadowCamera, then opens the camera screen with an intent. The first test brings up
 * the preview surface, presses the shutter and expects the screen to finish with RESULT_OK and a
 * ".jpg" path. It then hands real JPEG bytes to onPictureTaken on a second instance and checks
 * that a non-empty file lands at the returned path. The second test puts a plain file where the
 * photo folder goes, expects RESULT_CANCELED, and removes that file afterwards.
 */
package ctrip.android.basebusiness.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;

/** Taking a photo with the app's own camera screen, as the album's camera button opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripCameraActivityTest {

    @Test
    public void shutterTakesAPhotoAndReturnsItsPath() {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        FoundationContextHolder.setContext(album.getApplicationContext());
        FoundationContextHolder.setApplication(album.getApplication());
        // Camera id 0 is registered as back-facing before the screen opens, so the screen has a
        // back camera to find when its preview surface comes up.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Intent open = new Intent(album, CtripCameraActivity.class);
        CtripCameraActivity camera = Robolectric.buildActivity(CtripCameraActivity.class, open).setup().get();
        assertFalse(camera.isFinishing());

        // the preview surface comes up: the camera opens and previews, then the shutter shoots
        camera.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        camera.findViewById(R.id.shutter).performClick();
        assertTrue(camera.isFinishing());
        // The shadow reports the code the screen passed to setResult just before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra(CtripCameraActivity.IMAGE_PATH);
        // Only the suffix is checked, because the folder part of the path follows
        // FileUtil.MEDIA_FOLDER.
        assertTrue(path.endsWith(".jpg"));

        // a real JPEG from the camera is saved where the path says
        CtripCameraActivity second = Robolectric.buildActivity(CtripCameraActivity.class, open).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 30 ARGB bitmap compressed as JPEG at quality 90 gives genuine JPEG bytes to feed
        // straight into the callback.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Called directly on an instance whose shutter was never pressed, so the save path is
        // exercised on its own.
        second.onPictureTaken(jpeg.toByteArray(), null);
        File saved = new File(shadowOf(second).getResultIntent().getStringExtra(CtripCameraActivity.IMAGE_PATH));
        // A length above zero proves bytes were written, not just that a path was returned.
        assertTrue(saved.length() > 0);
    }

    @Test
    public void shutterCancelsWhenThePhotoFolderCannotBeMade() throws Exception {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        FoundationContextHolder.setContext(album.getApplicationContext());
        FoundationContextHolder.setApplication(album.getApplication());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // a plain file stands where the photo folder should be (an earlier case's folder is moved
        // aside), so the folder can't be made
        File folder = new File(FileUtil.MEDIA_FOLDER, "photo");
        // The result of renameTo is ignored, so this also passes when no folder was left behind.
        folder.renameTo(new File(FileUtil.MEDIA_FOLDER, "photo-earlier"));
        // The parent has to exist before createNewFile, and createNewFile returns false if
        // anything already stands at that path, which the assert catches.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        try {
            Intent open = new Intent(album, CtripCameraActivity.class);
            CtripCameraActivity camera = Robolectric.buildActivity(CtripCameraActivity.class, open).setup().get();
            camera.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
            camera.findViewById(R.id.shutter).performClick();
            assertTrue(camera.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        } finally {
            // The blocking file is deleted even when an assert fails, so a later run can still
            // make the folder.
            folder.delete();
        }
    }
}
