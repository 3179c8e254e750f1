package ctrip.android.basebusiness.ui.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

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

import ctrip.android.basebusinessui.R;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
// A plain Application until the manifest's MainApplication is built (start-home part).
@Config(application = Application.class)
public class CTPdfBrowserActivityTest {

    @Test
    public void aPdfLinkOpensThePdfBrowserWhichShowsEachPageDrawnOrHidesBothForAFileThatIsNoPdf() throws Exception {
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
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("agreement.pdf")
                    ? pdf.toByteArray() : "<html>no pdf</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        host.start();
        String base = "http://127.0.0.1:" + host.getAddress().getPort();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(CTPdfBrowserManager.isSupportPdfBrowser("https://m.example.com/doc/agreement.html"));
        assertFalse(CTPdfBrowserManager.isSupportPdfBrowser("https://blocked.example.com/doc/a.pdf"));
        CtripH5Manager.openHybridUrl(from, base + "/doc/agreement.pdf", "协议");

        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CTPdfBrowserActivity.class.getName(), opened.getComponent().getClassName());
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

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Thread.sleep(400); // the PDF browser drops an open within 300 ms (real time) of the last
        CtripH5Manager.openHybridUrl(from, base + "/doc/notes.pdf", "说明");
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
