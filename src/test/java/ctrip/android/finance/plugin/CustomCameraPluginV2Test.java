package ctrip.android.finance.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.bus.BusManager;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.common.bus.BusInit;

/** A web page's "IDCardCamera_a" (the Bus's "payment/CustomCameraPluginV2") uploads a picture it has and hears the server's answer. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class CustomCameraPluginV2Test {

    @Test
    public void pageUploadsAPictureAsBase64AndGetsTheServersAnswer() throws Exception {
        BusManager.init(new BusInit()); // as AppInitializer.initBus does; the container gets this plugin through the Bus
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        CustomCameraPluginV2 camera = (CustomCameraPluginV2) web.getJavascriptInterface("IDCardCamera_a");
        File pic = new File(page.getCacheDir(), "id.jpg");
        Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 8, 9});
        String url = StandInEnvironment.pointAppAtStandIn().httpBase() + "/ocr/idcard";

        camera.uploadImage("{\"callback_tagname\":\"up\",\"imagePath\":\"" + pic.getPath() + "\",\"imageKey\":\"img\","
                + "\"requestUrl\":\"" + url + "\",\"requestParams\":{\"side\":\"front\"}}");
        JSONObject got = CFH5ContainerV2Test.answer(web, "up").getJSONObject("param");
        assertEquals("/ocr/idcard", got.getString("path"));
        JSONObject sent = got.getJSONObject("request");
        assertEquals("front", sent.getString("side"));
        assertEquals(Base64.encodeToString(Files.readAllBytes(pic.toPath()), Base64.NO_WRAP), sent.getString("img"));

        // No picture: the page hears the missing parameters and nothing is sent.
        camera.uploadImage("{\"callback_tagname\":\"none\",\"requestUrl\":\"" + url + "\"}");
        got = CFH5ContainerV2Test.answer(web, "none").getJSONObject("param");
        assertFalse(got.getBoolean("ret"));
        assertEquals("5", got.getString("errcode"));
    }
}
