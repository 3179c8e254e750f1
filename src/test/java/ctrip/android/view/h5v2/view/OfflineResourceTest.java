/*
 * Writes a bridge.js into the "bridgejs" module's webapp work directory, then asks the opened
 * page's WebViewClient to intercept a request for /code/lizard/libs/bridge.js. The client answers
 * with that file's bytes. For /code/ubt/_mubt.min.js, whose package files this test does not
 * write, it returns null, which leaves the request to the WebView's own network load.
 */
package ctrip.android.view.h5v2.view;

import static ctrip.android.view.h5v2.CFH5ContainerV2Test.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** A web page's requests for the shared hybrid scripts are served from their offline packages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ctrip.BaseApplication.class)
public class OfflineResourceTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void bridgeScriptComesFromItsOfflinePackage() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        // The base that both requested URLs are built on.
        String web = StandInEnvironment.pointAppAtStandIn().httpBase();
        H5WebView view = page.h5Fragment.mWebView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The file lands at <work dir>/bridgejs/bridge.js, a "bridgejs" folder inside the module's
        // work directory.
        File dir = new File(PackageUtil.getWebappWorkDirByModule("bridgejs"), "bridgejs");
        // Creates the folder and any missing parents; without it Files.write would throw
        // NoSuchFileException.
        dir.mkdirs();
        Files.write(new File(dir, "bridge.js").toPath(), "var bridge=1;".getBytes(StandardCharsets.UTF_8));

        // get, statically imported from CFH5ContainerV2Test, turns the URL into the request handed
        // to the client.
        WebResourceResponse got = client.shouldInterceptRequest(view, get(web + "/code/lizard/libs/bridge.js"));
        // readAllBytes drains the served stream, which must equal the written text byte for byte.
        assertEquals("var bridge=1;", new String(got.getData().readAllBytes(), StandardCharsets.UTF_8));
        // A script whose package is not on the device is left to the network.
        assertNull(client.shouldInterceptRequest(view, get(web + "/code/ubt/_mubt.min.js")));
    }
}
