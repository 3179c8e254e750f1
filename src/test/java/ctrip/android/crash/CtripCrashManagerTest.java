package ctrip.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ctrip.android.crash.delivery.CrashLogService;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;

@RunWith(RobolectricTestRunner.class)
// A plain Application until the manifest's MainApplication is built (start-home part).
@Config(application = Application.class)
public class CtripCrashManagerTest {

    @Test
    public void anUncaughtCrashIsWrittenWithTheLastPageAndHandedToTheUploader() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> system = new ArrayList<>();
        // Stands for the system's handler, which ends the process after the app's handlers ran.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> system.add(e));
        try {
            Application app = RuntimeEnvironment.getApplication();
            FoundationContextHolder.setContext(app);
            FoundationContextHolder.setApplication(app);
            // As CrashReportInitializer.initCrashReporting does (app/crash is not built yet).
            CtripCrashManager.init(app, "99999", new CtripCrashConfig(20, 300000L, false, 4, 0L),
                    new CrashContextProvider() {
                        public String getSourceId() { return "8888"; }
                        public String getClientID() { return "32001234567891234567"; }
                        public String getUserId() { return "u1"; }
                        public boolean isAppOnForeground() { return true; }
                        // The heartbeat's native encoding is not on the JVM; its crash would race this one.
                        public boolean encodeHeartBeat() { return false; }
                    });
            UBTLogUtil.logPageView("wallet_home", new HashMap<>());

            IllegalStateException boom = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), boom);

            // Other threads may crash too (a native call on the JVM): take this crash's report.
            String report = "";
            Intent upload;
            while (!report.contains("IllegalStateException: boom")
                    && (upload = shadowOf(app).getNextStartedService()) != null) {
                assertEquals(CrashLogService.class.getName(), upload.getComponent().getClassName());
                report = new String(Files.readAllBytes(Paths.get(
                        upload.getStringExtra(CrashLogService.EXTRA_TARGET_CRASH_FILE))), StandardCharsets.UTF_8);
            }
            assertTrue(report, report.contains("IllegalStateException: boom"));
            assertTrue(report, report.contains("Page code: 'wallet_home'"));
            assertTrue(report, report.contains("localId:\n32001234567891234567_"));
            assertTrue(system.contains(boom));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
