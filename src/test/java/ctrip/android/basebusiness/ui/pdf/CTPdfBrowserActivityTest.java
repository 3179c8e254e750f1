package ctrip.android.basebusiness.ui.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.atom.uc.UcTestKit;
import com.elvalio.base.crouter.CtripRouterManager;
import com.elvalio.base.hy.plugin.h5v2.H5UtilPluginV2;
import com.elvalio.base.router.DispatcherLogicTest;
import com.elvalio.base.router.DispatcherPastSplash;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import ctrip.android.basebusinessui.R;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class CTPdfBrowserActivityTest {

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();

    @Test
    public void aPdfLinkOpensOnlyThePdfBrowserWhichShowsEachPageDrawnOrHidesBothForAFileThatIsNoPdf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The "PdfBrowserConfig" category in the config's local override, as a try turns it on.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "PdfBrowserConfig",
                "{\"isOpenPdfBrowser\":true,\"blackList\":[\"blocked.example.com\"]}");
        // A two-page A4 PDF, each page with a black square at its own place, and a file that is no PDF.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            for (int page = 0; page < 2; page++) {
                PDPage pdPage = new PDPage(new PDRectangle(595, 842)); // A4 in points
                document.addPage(pdPage);
                try (PDPageContentStream content = new PDPageContentStream(document, pdPage)) {
                    content.addRect(100 + 300 * page, 600, 100, 100); // from the bottom left, in points
                    content.fill();
                }
            }
            document.save(pdf);
        }
        AtomicInteger fetched = new AtomicInteger();
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            fetched.incrementAndGet();
            byte[] body = exchange.getRequestURI().getPath().endsWith("agreement.pdf")
                    ? pdf.toByteArray() : "<html>no pdf</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        host.start();
        String base = "http://127.0.0.1:" + host.getAddress().getPort();
        // The app's links and router as its init sets them: a link no one else takes goes on to SchemeControl.
        UcTestKit.dispatchLinks(dispatcher, DispatcherLogicTest.Splash.class, "cthy");
        CtripRouterManager.init();
        CFH5ContainerV2 from = CFH5ContainerV2Test.openAtStandIn();
        H5UtilPluginV2 util = (H5UtilPluginV2) shadowOf(from.h5Fragment.mWebView).getJavascriptInterface("Util_a");

        assertFalse(CTPdfBrowserManager.isSupportPdfBrowser("https://m.example.com/doc/agreement.html"));
        assertFalse(CTPdfBrowserManager.isSupportPdfBrowser("https://blocked.example.com/doc/a.pdf"));
        // The H5 page opens the link as a new page (targetMode 1): the PDF browser opens, and no second page.
        util.openUrl("{\"openUrl\":\"" + base + "/doc/agreement.pdf\",\"targetMode\":1}");
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CTPdfBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(shadowOf(from).getNextStartedActivity());
        CTPdfBrowserConfig config = (CTPdfBrowserConfig) opened.getSerializableExtra(CTPdfBrowserActivity.CONFIG_KEY);
        assertEquals(base + "/doc/agreement.pdf", config.getPdfUrl());
        Activity browser = Robolectric.buildActivity(CTPdfBrowserActivity.class, opened).setup().get();
        RecyclerView pages = browser.findViewById(R.id.pdf_browser_rv);
        awaitLoaded(browser);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(2, pages.getAdapter().getItemCount());
        for (int page = 0; page < 2; page++) {
            pages.scrollToPosition(page);
            ShadowLooper.idleMainLooper();
            ImageView shown = pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.pdf_page_iv);
            Bitmap drawn = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            // At the start's 160 dpi a page draws at its size in points.
            assertEquals(595, drawn.getWidth());
            assertEquals(842, drawn.getHeight());
            // The square's middle, 150 points right and 842 - 650 points down, shows only on its own page.
            assertEquals(page == 0, drawn.getPixel(150, 192) == Color.BLACK);
            assertEquals(page == 1, drawn.getPixel(450, 192) == Color.BLACK);
        }
        assertEquals(1, fetched.get());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Thread.sleep(400); // the PDF browser drops an open within 300 ms (real time) of the last
        util.openUrl("{\"openUrl\":\"" + base + "/doc/notes.pdf\",\"targetMode\":1}");
        ShadowLooper.idleMainLooper();
        Activity failed = Robolectric.buildActivity(CTPdfBrowserActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        awaitLoaded(failed);
        assertEquals(View.GONE, failed.findViewById(R.id.pdf_browser_rv).getVisibility());
        host.stop(0);
        // Without a config the page closes at once.
        assertTrue(Robolectric.buildActivity(CTPdfBrowserActivity.class).setup().get().isFinishing());
    }

    /** Waits for the download and the renderer (background threads) until the spinner goes. */
    private static void awaitLoaded(Activity browser) throws InterruptedException {
        // Found before any page is shown: the page items hold views of the same id.
        View loading = browser.findViewById(R.id.pdf_browser_loading);
        for (int i = 0; i < 300 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, loading.getVisibility());
    }
}
