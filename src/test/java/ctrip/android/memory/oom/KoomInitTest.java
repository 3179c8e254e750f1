/*
 * Checks that KoomInit turns the stored OomMonitorStrategy config into OOMMonitor's heap
 * threshold, and that the uploader it installs acts on analysis reports. The test seeds the
 * foundation context, the mobile config in CTKVStorage and the oomAlert preference, then runs init
 * and initJavaLeak in that order. It reads OOMMonitor's static monitorConfig by reflection and
 * calls its reportUploader directly. A report without GC paths must open nothing. A full report
 * must be logged under UBTMobileAgent and open CtripMemoryleakActivity with the leak path.
 */
package ctrip.android.memory.oom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kwai.koom.javaoom.monitor.OOMMonitor;
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ctrip.android.memory.R;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class KoomInitTest {

    /**
     * One GC path whose reference chain runs from app.Holder.sInstance to app.LeakedActivity; the
     * leak page is expected to show the last entry as leakReference and both entries, root first,
     * after "path:".
     */
    private static final String REPORT = "{\"runningInfo\":{\"analysisReason\":\"RIGHT_NOW\",\"buildModel\":\"Pixel\","
            + "\"manufacture\":\"Google\",\"dumpReason\":\"HEAP_OVER_THRESHOLD\",\"jvmMax\":256,\"jvmUsed\":192,"
            + "\"nowTime\":\"2026-12-14\",\"fdCount\":\"300\",\"threadCount\":\"80\"},\"gcPaths\":[{\"leakReason\":"
            + "\"Activity Leak\",\"instanceCount\":1,\"gcRoot\":\"System Class\",\"path\":[{\"reference\":"
            + "\"app.Holder.sInstance\"},{\"reference\":\"app.LeakedActivity\"}]}]}";

    @Test
    public void anAnalysisReportIsLoggedAndOpensTheLeakPageWithItsPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.correctCurrentActivity(null); // no page of an earlier test is in front
        // The model is serialized with fastjson and stored under its category, so KoomInit reads
        // enable true and heapRatio 0.85 from it; the assertion on heapThreshold below checks that
        // 0.85 arrived.
        CtripMobileConfigManager.CtripMobileConfigModel config = new CtripMobileConfigManager.CtripMobileConfigModel();
        config.configCategory = "OomMonitorStrategy";
        config.configContent = "{\"enable\":true,\"heapRatio\":0.85}";
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", "OomMonitorStrategy", JSON.toJSONString(config));
        // commit() writes synchronously, so the flag is in place before KoomInit.init runs.
        app.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit().putBoolean("oomAlert", true).commit();

        // As AppInitializer.initAll does.
        KoomInit.init(app);
        KoomInit.initJavaLeak();
        // monitorConfig is private and static, hence setAccessible and get(null).
        Field field = OOMMonitor.class.getDeclaredField("monitorConfig");
        field.setAccessible(true);
        OOMMonitorConfig monitor = (OOMMonitorConfig) field.get(null);
        assertEquals(0.85f, monitor.heapThreshold, 0.001f);

        // KOOM (a stand-in here, which analyses nothing) hands each analysis report to the uploader
        // KoomInit gave it; this test plays KOOM. A report without GC paths is skipped.
        File empty = File.createTempFile("koom", ".json");
        Files.write(empty.toPath(), "{\"runningInfo\":{}}".getBytes(StandardCharsets.UTF_8));
        // The content argument is empty and the file holds only runningInfo, so there is nothing
        // to log or show.
        monitor.reportUploader.upload(empty, "");
        assertNull(shadowOf(app).getNextStartedActivity());

        File report = File.createTempFile("koom", ".json");
        Files.write(report.toPath(), REPORT.getBytes(StandardCharsets.UTF_8));
        monitor.reportUploader.upload(report, REPORT);

        // The logged event must carry both the o_oom_report name and a reference from the report's
        // path, so the report content itself was logged.
        assertTrue(ShadowLog.getLogsForTag("UBTMobileAgent").stream()
                .anyMatch(l -> l.msg.contains("o_oom_report") && l.msg.contains("app.LeakedActivity")));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CtripMemoryleakActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is built from the recorded intent so it sees the report extras; setup()
        // takes it through create, start and resume.
        CtripMemoryleakActivity page = Robolectric.buildActivity(CtripMemoryleakActivity.class, opened).setup().get();
        String shown = ((TextView) page.findViewById(R.id.setting_business_memory_leak_info)).getText().toString();
        assertTrue(shown, shown.contains("leakReference: app.LeakedActivity\r\n"));
        // Lines end in \r\n, and the path is the last block of the text, in the report's order.
        assertTrue(shown, shown.endsWith("path:\r\napp.Holder.sInstance\r\napp.LeakedActivity\r\n"));
    }
}
