/*
 * Checks the page-content watch. Once its remote switch is on, an activity showing text is
 * reported as shown within a second, and a blank one is reported with a timeout error after
 * further waiting. The switch is seeded into the key-value store that the config manager reads.
 * The watch is initialised with an empty blacklist and a callback that collects entries. The main
 * looper's clock is then advanced to drive its checks.
 */
package com.ctrip.apm.uiwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CTUIWatchTest {

    /**
     * Entries in the order the callback delivers them; the test reads the first and second by
     * index.
     */
    private final List<WatchEntry> reported = new ArrayList<>();

    /**
     * Builds an activity whose content is a single TextView with the given text and drives it to
     * visible, so its view is attached before the looper is advanced.
     */
    private static Activity open(String text) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        TextView content = new TextView(controller.get());
        content.setText(text);
        controller.get().setContentView(content);
        return controller.start().resume().visible().get();
    }

    @Test
    public void aPageIsReportedShownOnceItHasTextAndTimedOutWhenItStaysBlank() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // The remote switch the watch reads at init, as the config service caches it.
        CtripMobileConfigManager.CtripMobileConfigModel config = new CtripMobileConfigManager.CtripMobileConfigModel();
        config.configCategory = "PageContentLoadCheck";
        config.configContent = "{\"enable\":\"true\"}";
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", "PageContentLoadCheck", JSON.toJSONString(config));
        // Reading the category once loads the stored value into the config manager before the
        // watch reads it during init.
        CtripMobileConfigManager.getMobileConfigModelByCategory("PageContentLoadCheck");

        // As AppInitializer.initUIWatch does.
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
            public void startCheck() {
            }

            public void callback(WatchEntry entry) {
                reported.add(entry);
            }
        });
        assertTrue(CTUIWatch.getInstance().isWatchOpen());

        Activity shown = open("您的账单已出，本期应还金额 1,280.00 元，最后还款日 12月25日");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, reported.size());
        // A null or empty error type marks a successful report, and nullToEmpty lets either pass.
        assertEquals("", nullToEmpty(reported.get(0).getErrorType()));
        assertEquals("Native", reported.get(0).getPageType());
        assertTrue(reported.get(0).getFinishTime() >= reported.get(0).getStartTime());
        assertEquals(shown.getClass().getName(), reported.get(0).getClassName());

        open("");
        // 11 more seconds with only a blank view shown let that page time out and produce the
        // second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(2, reported.size());
        assertEquals("check-time-out", reported.get(1).getErrorType());
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
