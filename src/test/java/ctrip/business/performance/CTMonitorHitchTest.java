package ctrip.business.performance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.FrameMetrics;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.FrameMetricsBuilder;
import org.robolectric.shadows.ShadowLog;

import app.crash.MonitorConfigLoader;
import ctrip.android.memory.oom.CtripMemoryleakActivity;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.storage.CTKVStorage;

/** The hitch (frame) monitor as the server's mobile config turns it on. CTMonitor starts once per JVM. */
@RunWith(RobolectricTestRunner.class)
public class CTMonitorHitchTest {

    /** Stores a mobile-config category the way the server's answer is kept. */
    private static void serverConfig(String category, String content) {
        CtripMobileConfigManager.CtripMobileConfigModel model = new CtripMobileConfigManager.CtripMobileConfigModel();
        model.configCategory = category;
        model.configContent = content;
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", category, JSON.toJSONString(model));
    }

    private static String firstFrameTrace() {
        return ShadowLog.getLogsForTag("UBTMobileAgent").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("debugTrace:") && m.contains("o_apm_error") && m.contains("first_frame"))
                .findFirst().orElse(null);
    }

    @Test
    public void hitchConfigWatchesPageFramesAndReportsAFirstFrameOverTenSeconds() throws Exception {
        // Block detection off, hitch detection on; CTBlockMonitorConfig is the category the loader waits for.
        serverConfig("CTBlockMonitorConfig", "{\"enable\":false}");
        serverConfig("CTHitchMonitorConfig", "{\"enable\":true}");
        // UBT keeps dev traces only in a test environment or in its debug mode (the dev tools' scan link).
        UBTMobileAgent.getInstance().processURL("ctrip-ubt://debug?debug=1");
        try {
            MonitorConfigLoader.initBlockMonitor(); // as AppInitializer.startBackgroundTasks does
            for (int i = 0; i < 200 && CTMonitor.getModule("hitch") == null; i++) {
                Thread.sleep(50);
            }
            assertNotNull("hitch monitor not started", CTMonitor.getModule("hitch"));

            Activity page = Robolectric.buildActivity(CtripMemoryleakActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle(); // JankStats starts listening from a post on the page's decor view
            // The page's first frame spends 12 s in layout; JankStats counts only frames after it started listening.
            long vsync = Math.max(System.nanoTime(), SystemClock.elapsedRealtimeNanos()) + 1;
            shadowOf(page.getWindow()).reportOnFrameMetricsAvailable(new FrameMetricsBuilder()
                    .setMetric(FrameMetrics.FIRST_DRAW_FRAME, 1)
                    .setMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP, vsync)
                    .setMetric(FrameMetrics.VSYNC_TIMESTAMP, vsync)
                    .setMetric(FrameMetrics.LAYOUT_MEASURE_DURATION, 12_000_000_000L)
                    .setMetric(FrameMetrics.DEADLINE, 16_666_666L)
                    .build());
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 200 && firstFrameTrace() == null; i++) {
                Thread.sleep(50);
            }
            String trace = firstFrameTrace();
            assertTrue(String.valueOf(trace), trace != null && trace.contains("\"totalNs\":12000000000"));
        } finally {
            UBTMobileAgent.getInstance().processURL("ctrip-ubt://debug?debug=0");
        }
    }
}
