/*
 * Follows a React Native ID-card photo request from the plugin call to the saved file path. The
 * foundation, a signed-out user and the bus are set up so the pay module's CRN plugins exist, and
 * Robolectric is given camera permission and one back camera. A FragmentActivity is the calling
 * page. The plugin call starts CustomCameraActivity for result; the test feeds it a preview
 * surface and a JPEG, waits until it finishes, and forwards its result through
 * CtripActivityResultManager to the callback. The callback's map then carries resultCode and the
 * saved picture's path.
 */
package ctrip.android.finance.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.common.bus.BusInit;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.SignedOutUser;

/**
 * Photographing an ID card as a React Native page asks for it ("IDCardCamera.startIDCardCamera"):
 * the ID-card camera opens, crops the camera's picture to the card frame, saves it, and the page
 * gets the saved file's path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomCameraActivityTest {

    @Test
    public void theCardPhotoIsCroppedSavedAndItsPathHandedToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        SignedOutUser.start(app);
        BusManager.init(new BusInit());
        BusManager.findBusObject("payCommon"); // registers the pay module's CRN plugins
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing, which Camera.open(0) below relies on.
        ShadowCamera.addCameraInfo(0, back);
        FragmentActivity rnPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object[]> answers = new CopyOnWriteArrayList<>();

        // Every callback's argument array is added to answers, a CopyOnWriteArrayList, so an add
        // from another thread is seen by the test's reads.
        CRNPluginManager.get().invokeCallback(rnPage, "IDCardCamera", "startIDCardCamera", ReactNativeJson.convertJsonToMap(
                "{\"camera\":{\"imageType\":\"clip\",\"pageType\":\"front\",\"tipMsg\":\"请拍摄身份证人像面\",\"resultType\":2,\"marginScale\":\"0\"}}"),
                answers::add, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The plugin must have started CustomCameraActivity for result; its request code is reused
        // when the result is forwarded.
        ShadowActivity.IntentForResult opened = shadowOf(rnPage).getNextStartedActivityForResult();
        assertEquals(CustomCameraActivity.class.getName(), opened.intent.getComponent().getClassName());
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing());

        // the preview comes up, then the camera hands over a 1600x1000 landscape picture
        camera.onSurfaceTextureAvailable(new SurfaceTexture(0), 1600, 1000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.onPictureTaken(jpeg.toByteArray(), Camera.open(0));
        // Waits up to 600 rounds of 50 ms, about 30 seconds, for cropping and saving to finish,
        // idling the main looper each round to run posted steps.
        for (int i = 0; i < 600 && !camera.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(camera.isFinishing());

        // the page's activity hands the result on, as the CRN activity shadow does
        CtripActivityResultManager.getInstance().onActivityResult(rnPage, opened.requestCode,
                shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(1, answers.size());
        // Index 1 of the callback's arguments holds the result map.
        ReadableMap result = (ReadableMap) answers.get(0)[1];
        assertEquals("0", result.getString("resultCode"));
        Bitmap saved = BitmapFactory.decodeFile(result.getMap("resultData").getString("sourcePath"));
        // cropped to the card frame: 70% of the height, the card's 1.585 width to height
        assertEquals(700, saved.getHeight());
        assertTrue(String.valueOf(saved.getWidth()), saved.getWidth() > 1100 && saved.getWidth() < 1115);
    }
}
