/*
 * Starts CTMonitor with a memory config under which any use is over the total, listens for
 * "event_mem_warning" events, and sends a trim-memory callback to the application. It then waits
 * for two reports. The first carries the trim level and two samples. The second comes after the
 * samples were cleared and carries trim status 0 and two fresh samples. Reports reach the test
 * thread through a bounded blocking queue, so the test never depends on which thread posts them.
 */
package ctrip.business.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentCallbacks2;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import ctrip.business.performance.config.CTMonitorConfig;
import ctrip.business.performance.config.CTMonitorMemoryConfig;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CTMonitorTest {

    @Test
    public void memoryOverItsThresholdForEnoughSamplesIsReportedWithTheTrimLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The holder is given the application before CTMonitor.init, so it already has a context
        // when the monitor starts.
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // Holds up to 10 events; offer returns false instead of blocking when the queue is full,
        // so the listener never stalls the poster.
        BlockingQueue<Map<String, Object>> warnings = new ArrayBlockingQueue<>(10);
        CTMonitor.addEventListener((name, data) -> {
            if ("event_mem_warning".equals(name)) {
                warnings.offer(data);
            }
        });
        // As MonitorConfigLoader.initBlockMonitor builds it from the CTMonitorMemoryConfig category:
        // any use counts as over the total, and two samples in a row make a report.
        CTMonitor.init(new CTMonitorConfig.Builder().setMemoryConfig(new CTMonitorMemoryConfig.Builder()
                .setEnabled(true).setTotalUsed(0).setJavaRate(0.75).setNativeUsed(200)
                .setCheckedInterval(300).setReportThreshold(2).setReportSize(10).setListMaxSize(50).setRisesNums(10)
                .build()).setEnvCallback(new CTMonitorConfig.EnvCallback() {
                    public Map<String, Object> getApmExtMap() {
                        return new java.util.HashMap<>();
                    }

                    public String getMCDAppId() {
                        return "99999";
                    }
                }).build());
        // Delivered through the application's onTrimMemory. The first report is expected to carry
        // this level as "trimMemoryStatus".
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);

        // poll waits up to 10 s and returns null on timeout, which the next assertion turns into
        // the "no memory warning" failure.
        Map<String, Object> report = warnings.poll(10, TimeUnit.SECONDS);
        assertTrue("no memory warning", report != null);
        assertEquals(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, report.get("trimMemoryStatus"));
        JSONArray samples = new JSONArray((String) report.get("memoryList"));
        assertEquals(2, samples.length());
        assertEquals("All", samples.getJSONObject(1).getString("type"));
        // The samples are cleared after a report: the next one needs two fresh samples.
        Map<String, Object> next = warnings.poll(10, TimeUnit.SECONDS);
        assertTrue("no second warning", next != null);
        // Status 0 shows the trim level from the first report is not carried into later ones.
        assertEquals(0, next.get("trimMemoryStatus"));
        assertEquals(2, new JSONArray((String) next.get("memoryList")).length());
    }
}
