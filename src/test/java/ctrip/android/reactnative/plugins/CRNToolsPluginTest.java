/*
 * Covers three InnerTools calls made from a Robolectric activity. getImageSize reads the pixel
 * size of an image file given by a file URI, getScanWifi lists the networks the shadow WifiManager
 * reports, and connectWiFi answers with a status code. Every call goes through the call helper,
 * which always passes the same page and module name. Replies are arrays whose first element is the
 * status map and whose second, when present, is the result map.
 */
package ctrip.android.reactnative.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import ctrip.android.reactnative.manager.CrnPluginCalls;

/** The "InnerTools" calls of React Native pages: image size, Wi-Fi scan and Wi-Fi join. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNToolsPluginTest {

    @Rule
    public final CrnPluginCalls crn = new CrnPluginCalls();
    /**
     * A fresh activity for each test, made in openPage, which each call passes as the calling
     * page.
     */
    private Activity rnPage;

    @Before
    public void openPage() {
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Object[] call(String method, String json) {
        return crn.answer(rnPage, "InnerTools", method, json);
    }

    @Test
    public void imageSizeIsReadFromTheFileAndAMissingUriAnswersAFailure() throws Exception {
        File png = File.createTempFile("size", ".png");
        png.deleteOnExit();
        // A 7×3 RGB image is written as a real PNG, so the width and height asserted below can
        // only come from the file.
        ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", png);

        Object[] ok = call("getImageSize", "{\"uri\":\"file://" + png.getAbsolutePath() + "\"}");
        assertEquals(0, ((ReadableMap) ok[0]).getInt("status"));
        assertEquals(7, ((ReadableMap) ok[1]).getInt("width"));
        assertEquals(3, ((ReadableMap) ok[1]).getInt("height"));

        // Without a uri, the reply holds only the status map, with -1 and the function name, and
        // no result element.
        Object[] failed = call("getImageSize", "{}");
        assertEquals(-1, ((ReadableMap) failed[0]).getInt("status"));
        assertEquals("getImageSize", ((ReadableMap) failed[0]).getString("function"));
        assertEquals(1, failed.length);
    }

    @Test
    public void wifiScanListsTheNetworksFoundAndAnswersOffOrBadJoinsWithTheirCode() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager shadowWifi = shadowOf(wifi);
        // Wi-Fi is switched on first. The same scan results are later read with it off, which
        // shows that the enabled state decides the answer.
        wifi.setWifiEnabled(true);
        // One scan result with SSID Office and signal level -40. The other values are not checked.
        shadowWifi.setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Office", "00:11:22:33:44:55", "[WPA2]", -40, 2412)));

        // A successful scan has no error_code key, and its data is a JSON array held as a string,
        // so it must be parsed again.
        ReadableMap scan = (ReadableMap) call("getScanWifi", "{}")[1];
        assertFalse(scan.hasKey("error_code"));
        JSONArray found = new JSONArray(scan.getString("data"));
        assertEquals(1, found.length());
        assertEquals("Office", found.getJSONObject(0).getString("SSID"));
        assertEquals(-40, found.getJSONObject(0).getInt("level"));

        // A join without a network name is refused (2); with Wi-Fi off, scans and joins answer 1.
        ReadableMap noName = (ReadableMap) call("connectWiFi", "{\"password\":\"x\"}")[1];
        assertEquals("2", noName.getString("status"));
        // Wi-Fi is turned off only after the name check, which keeps that answer of 2 apart from
        // the Wi-Fi-off answer of 1.
        wifi.setWifiEnabled(false);
        ReadableMap off = (ReadableMap) call("getScanWifi", "{}")[1];
        assertEquals("1", off.getString("error_code"));
        // With Wi-Fi off, the data key reads as null rather than as an empty list.
        assertNull(off.getString("data"));
        // This join names a network, so its 1 comes from Wi-Fi being off and not from a missing
        // name.
        assertEquals("1", ((ReadableMap) call("connectWiFi", "{\"ssid\":\"Office\"}")[1]).getString("status"));
    }
}
