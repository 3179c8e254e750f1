/*
 * Checks Develop.registryIconFont against a loopback HttpServer that serves one font file. The
 * page sends a fontList holding the font's address and an empty entry. After the main looper is
 * idled, the file must be under the app's fontDownload folder, a toast must report the total and
 * success counts, and the callback must answer true once. tearDown stops the server even when an
 * assertion fails.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.TurboModules;

/** A page's Develop.registryIconFont downloads each listed icon font into the app's fonts folder and answers true. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeDevelopModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * Set inside the test so that tearDown can stop it.
     */
    private HttpServer host;

    @After
    public void tearDown() {
        if (host != null) {
            // A zero delay stops the server at once.
            host.stop(0);
        }
    }

    @Test
    public void listedFontsAreDownloadedIntoTheFontsFolder() throws Exception {
        Application app = TurboModules.app();
        byte[] font = "a font file".getBytes(StandardCharsets.UTF_8);
        // A loopback host serving the font.
        host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Serves the fixed bytes, with their exact length sent as the Content-Length.
        host.createContext("/icons/crn_icon.ttf", exchange -> {
            exchange.sendResponseHeaders(200, font.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(font);
            }
        });
        host.start();
        // Binding to port 0 lets the system pick a free port, so the address is read back from the
        // bound server.
        String url = "http://" + host.getAddress().getAddress().getHostAddress() + ":" + host.getAddress().getPort() + "/icons/crn_icon.ttf";
        NativeDevelopModule develop = TurboModules.module("Develop", new ReactApplicationContext(app));
        List<Object[]> replies = new ArrayList<>();

        WritableNativeArray fonts = new WritableNativeArray();
        fonts.pushString(url);
        fonts.pushString(""); // an empty address is skipped
        WritableNativeMap params = new WritableNativeMap();
        params.putArray("fontList", fonts);
        develop.registryIconFont(params, args -> replies.add(args));
        // Runs whatever the download posted to the main thread, including the toast and the reply.
        shadowOf(Looper.getMainLooper()).idle();

        // The file is named after the last segment of the address and put in a fonts subfolder of
        // the app's private fontDownload directory.
        File saved = new File(app.getDir("fontDownload", Context.MODE_PRIVATE), "fonts/crn_icon.ttf");
        assertArrayEquals(font, Files.readAllBytes(saved.toPath()));
        // The total counts both entries, the empty one included; only the real address succeeded.
        assertEquals("Font文件总数：2 成功数：1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, replies.size());
        // The answer is true even though one entry was skipped.
        assertEquals(true, replies.get(0)[0]);
    }
}
