package ctrip.android.reactnative.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.junit.Before;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import app.crn.setup.CRNInitializer2;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.bus.BusInit;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

/** The "InnerTools" calls of React Native pages: image size, Wi-Fi scan and Wi-Fi join. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNToolsPluginTest {

    private final List<Object[]> replies = Collections.synchronizedList(new ArrayList<>());
    private Activity rnPage;

    @Before
    public void registerThePluginsAsCrnInitDoes() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit());
        CRNInitializer2.init();
        CRNPluginManager.get().registFunctions(CRNProvider.providePlugins());
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Calls InnerTools.method as the CRN bridge does and waits for the one answer. */
    private Object[] call(String method, String json) throws InterruptedException {
        replies.clear();
        CRNPluginManager.get().invokeCallback(rnPage, "InnerTools", method,
                ReactNativeJson.convertJsonToMap(json), args -> replies.add(args), false);
        for (long end = System.currentTimeMillis() + 10000; replies.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(method, 1, replies.size());
        return replies.get(0);
    }

    @Test
    public void imageSizeIsReadFromTheFileAndAMissingUriAnswersAFailure() throws Exception {
        File png = File.createTempFile("size", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", png);

        Object[] ok = call("getImageSize", "{\"uri\":\"file://" + png.getAbsolutePath() + "\"}");
        assertEquals(0, ((ReadableMap) ok[0]).getInt("status"));
        assertEquals(7, ((ReadableMap) ok[1]).getInt("width"));
        assertEquals(3, ((ReadableMap) ok[1]).getInt("height"));

        Object[] failed = call("getImageSize", "{}");
        assertEquals(-1, ((ReadableMap) failed[0]).getInt("status"));
        assertEquals("getImageSize", ((ReadableMap) failed[0]).getString("function"));
        assertEquals(1, failed.length);
    }

    @Test
    public void wifiScanListsTheNetworksFoundAndAnswersOffOrBadJoinsWithTheirCode() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager shadowWifi = shadowOf(wifi);
        wifi.setWifiEnabled(true);
        shadowWifi.setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Office", "00:11:22:33:44:55", "[WPA2]", -40, 2412)));

        ReadableMap scan = (ReadableMap) call("getScanWifi", "{}")[1];
        assertFalse(scan.hasKey("error_code"));
        JSONArray found = new JSONArray(scan.getString("data"));
        assertEquals(1, found.length());
        assertEquals("Office", found.getJSONObject(0).getString("SSID"));
        assertEquals(-40, found.getJSONObject(0).getInt("level"));

        // A join without a network name is refused (2); with Wi-Fi off, scans and joins answer 1.
        ReadableMap noName = (ReadableMap) call("connectWiFi", "{\"password\":\"x\"}")[1];
        assertEquals("2", noName.getString("status"));
        wifi.setWifiEnabled(false);
        ReadableMap off = (ReadableMap) call("getScanWifi", "{}")[1];
        assertEquals("1", off.getString("error_code"));
        assertNull(off.getString("data"));
        assertEquals("1", ((ReadableMap) call("connectWiFi", "{\"ssid\":\"Office\"}")[1]).getString("status"));
    }
}
