/*
 * Drives the IDCardCamera CRN plugin's uploadImage call from a Robolectric activity and checks
 * both what reaches the server and what the page hears back. A temp file with known bytes is
 * written and its path placed in the call's JSON. The CrnPluginCalls rule hands back the callback
 * arguments, and the second one is expected to echo the request path and body. The same JSON with
 * an empty imagePath is then sent and must be refused with error code 5.
 */
package ctrip.android.finance.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.manager.CrnPluginCalls;
import ctrip.backend.StandInEnvironment;

/** An ID-card React Native page uploads the photo it took through "IDCardCamera.uploadImage". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomCameraCRNPluginTest {

    @Rule
    public final CrnPluginCalls crn = new CrnPluginCalls();

    @Test
    public void photoIsPostedAsBase64WithThePagesParamsAndAPathlessCallIsRefused() throws Exception {
        // The base URL comes from the BackendStandIn that initNetwork returns, and the answer is
        // expected to echo the /ocr/idcard path back.
        String url = StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication()).httpBase() + "/ocr/idcard";
        // The pay module's bus object registers its CRN plugins when it is first looked up.
        BusManager.findBusObject("payCommon");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A real temp file, deleted when the JVM exits, gives the plugin an actual path to read
        // the bytes from.
        File photo = File.createTempFile("idcard", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), "front-of-card".getBytes(StandardCharsets.UTF_8));
        // The %s takes the image path, so one JSON template serves both calls; side from
        // requestParams is expected under request next to the photo, keyed by imageKey.
        String call = "{\"imageType\":\"base64\",\"imagePath\":\"%s\",\"imageKey\":\"photo\",\"imageSize\":0,"
                + "\"requestParams\":{\"side\":\"front\"},\"requestUrl\":\"" + url + "\",\"ua\":\"page-ua\"}";

        Object[] sent = crn.answer(page, "IDCardCamera", "uploadImage", String.format(call, photo.getAbsolutePath()));
        assertEquals("uploadImage", ((ReadableMap) sent[0]).getString("function"));
        ReadableMap server = (ReadableMap) sent[1];
        assertEquals("/ocr/idcard", server.getString("path"));
        assertEquals("front", server.getMap("request").getString("side"));
        // The expected value is built with NO_WRAP, so the plugin's Base64 must also carry no line
        // breaks for the strings to match.
        assertEquals(Base64.encodeToString("front-of-card".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                server.getMap("request").getString("photo"));

        // An empty string fills the path placeholder; the refusal is read from the second callback
        // argument, as the server answer was.
        ReadableMap refused = (ReadableMap) crn.answer(page, "IDCardCamera", "uploadImage", String.format(call, ""))[1];
        assertEquals(false, refused.getBoolean("ret"));
        assertEquals("5", refused.getString("errcode"));
        assertEquals("缺少必要参数", refused.getString("errmsg"));
    }
}
