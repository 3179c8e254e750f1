package ctrip.business.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.FrameMetrics;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.FrameMetricsBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindow;

import ctrip.business.performance.config.CTMonitorHitchConfig;
import ctrip.foundation.FoundationContextHolder;

/**
 * The hitch (FPS) module CTMonitor.init starts when MonitorConfigLoader gives it a hitch config:
 * each shown page's frames are counted while it is in front, and when it leaves they are reported
 * as the page summary's "fluency" metric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTMonitorHitchModuleTest {

    private static final long MS = 1_000_000L;

    private CTMonitorHitchModule module;
    private boolean oldNewReport;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        oldNewReport = CTMonitorContext.useNewHitchReport;
        CTMonitorContext.useNewHitchReport = true;
        // as CTMonitor.init builds and starts it
        module = new CTMonitorHitchModule(new CTMonitorHitchConfig.Builder()
                .setEnableJankDetect(true).setFrameBlockTime(100).setScrollBlockTime(500).build());
        module.start();
    }

    @After
    public void tearDown() {
        module.stop();
        CTMonitorContext.useNewHitchReport = oldNewReport;
    }

    /** A frame that began at vsync, took totalMs against a 16 ms deadline, all of it on the UI thread. */
    private static FrameMetrics frame(long vsync, long totalMs) throws Exception {
        return new FrameMetricsBuilder()
                .setMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP, vsync)
                .setMetric(FrameMetrics.VSYNC_TIMESTAMP, vsync)
                .setMetric(FrameMetrics.DRAW_DURATION, totalMs * MS)
                .setMetric(FrameMetrics.TOTAL_DURATION, totalMs * MS)
                .setMetric(FrameMetrics.DEADLINE, 16 * MS)
                .build();
    }

    @Test
    public void framesOfAPageInFrontAreCountedAndItsJankIsReportedWhenItLeaves() throws Exception {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle(); // frame tracking starts from a post to the window
        ShadowWindow window = shadowOf(page.get().getWindow());
        long vsync = Math.max(System.nanoTime(), SystemClock.uptimeNanos()) + 1000 * MS;
        // five frames, 200 ms apart: the second and fourth overrun the deadline by 24 ms
        long[] totals = {8, 40, 8, 40, 8};
        for (int i = 0; i < totals.length; i++) {
            window.reportOnFrameMetricsAvailable(frame(vsync + i * 200 * MS, totals[i]));
        }
        page.pause();

        String fluency = null;
        for (int i = 0; i < 250 && fluency == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UBTMobileAgent")) {
                if (item.msg.contains("\"o_page_summary_report\"")) {
                    JSONObject metric = JSON.parseObject(item.msg.substring(item.msg.indexOf('{')));
                    fluency = metric.getJSONObject("data").getJSONObject("tags").getString("fluency");
                }
            }
        }
        assertTrue("no page summary report", fluency != null);
        JSONObject report = JSON.parseObject(fluency);
        assertEquals(5, report.getIntValue("totalFrameCount"));
        // the first frame is left out of the jank count and the rates
        assertEquals(2, report.getIntValue("jankFrameCount"));
        // drawn after the first frame: 40 + 16.6 (one 60 Hz interval) + 40 + 16.6 ms, of which 2 x 24 ms
        // overran; the rate is per mille
        assertEquals(113, report.getIntValue("drawTimeMs"));
        assertEquals(48 * MS / (113 * 1000), report.getLongValue("drawHitchRate"));
        // no scrolling: no scroll rate and no fps
        assertEquals(-1, report.getIntValue("scrollHitchRate"));
        assertEquals(-1.0, report.getDoubleValue("fps"), 0.0);
        page.stop().destroy();
    }
}
