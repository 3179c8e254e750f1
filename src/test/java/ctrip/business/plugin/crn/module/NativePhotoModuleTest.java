/*
 * Checks NativePhotoModule.performTakePhoto with the camera permission granted. The test follows
 * the capture intent started on the React Native page and writes a file where the module's output
 * URI points. It then delivers RESULT_OK, and the callback gets that file's path in two places. A
 * second capture that is cancelled must leave the answer count at one. The looper is idled after
 * each call and each result, because the module's work reaches the page through posted tasks.
 */
package ctrip.business.plugin.crn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.foundation.FoundationContextHolder;

/**
 * Taking a photo as a React Native page asks for it (module "Photo", performTakePhoto): with the
 * camera allowed and no filter camera on the device, the system camera takes it into the app's
 * file and the page gets the photo's path; a cancelled capture answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePhotoModuleTest {

    @Test
    public void theSystemCamerasPhotoIsHandedToThePageAndACancelIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // Granted before the call, so the module goes straight to the capture intent that the next
        // line inspects.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity rnPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(rnPage);
        NativePhotoModule module = new NativePhotoModule(context);
        List<Object[]> answers = new CopyOnWriteArrayList<>();

        module.performTakePhoto(new WritableNativeMap(), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(rnPage).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The expected file is the output URI's last path segment inside the pictures/camera
        // folder of the app's external files. Both returned paths must equal this path.
        File photo = new File(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera"), output.getLastPathSegment());
        // Only the file's existence matters, so three bytes stand for the camera's output.
        Files.write(photo.toPath(), new byte[]{1, 2, 3}); // the camera app writes the photo
        // The recorded intent is passed back so Robolectric can match the result to the module's
        // request.
        shadowOf(rnPage).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        ReadableMap result = (ReadableMap) answers.get(0)[1];
        // The same path appears both under images.originImage and in the first imagesInfo entry.
        assertEquals(photo.getPath(), result.getMap("images").getMap("originImage").getString("imagePath"));
        assertEquals(photo.getPath(), result.getArray("imagesInfo").getMap(0).getString("originalImagePath"));

        Thread.sleep(600); // taps within 500 ms of the last start are dropped as a double tap
        module.performTakePhoto(new WritableNativeMap(), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        camera = shadowOf(rnPage).getNextStartedActivityForResult();
        // The second call must start a new capture, not be dropped.
        assertTrue(camera != null);
        shadowOf(rnPage).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one answer: a cancelled capture adds nothing to the list.
        assertEquals(1, answers.size());
    }
}
