package ctrip.android.basebusiness.ui.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
// A plain Application until the manifest's MainApplication is built (start-home part).
@Config(application = Application.class)
public class CTPdfBrowserActivityTest {

    @Test
    public void aPdfLinkOpensThePdfBrowserWhenTheConfigTurnsItOn() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The "PdfBrowserConfig" category as the config service caches it.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", "PdfBrowserConfig",
                "{\"isOpenPdfBrowser\":true,\"blackList\":[\"blocked.example.com\"]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(CTPdfBrowserManager.isSupportPdfBrowser("https://m.example.com/doc/agreement.html"));
        assertFalse(CTPdfBrowserManager.isSupportPdfBrowser("https://blocked.example.com/doc/a.pdf"));
        CtripH5Manager.openHybridUrl(from, "https://m.example.com/doc/agreement.pdf", "协议");

        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CTPdfBrowserActivity.class.getName(), opened.getComponent().getClassName());
        CTPdfBrowserConfig config = (CTPdfBrowserConfig) opened.getSerializableExtra(CTPdfBrowserActivity.CONFIG_KEY);
        assertEquals("https://m.example.com/doc/agreement.pdf", config.getPdfUrl());
        Activity browser = Robolectric.buildActivity(CTPdfBrowserActivity.class, opened).setup().get();
        assertFalse(browser.isFinishing());
        // Without a config the page closes at once.
        assertTrue(Robolectric.buildActivity(CTPdfBrowserActivity.class).setup().get().isFinishing());
    }
}
