package ctrip.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.crash.delivery.CrashLogService;
import ctrip.android.http.ClientInterceptor;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.KeptStatics;
import ctrip.foundation.util.UBTLogUtil;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripCrashManagerTest {

    @Rule
    public final KeptStatics uploader = new KeptStatics(CrashReport.class); // the uploader a process has
    @Rule
    public final ClientInterceptor client = new ClientInterceptor();

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final List<Throwable> system = new ArrayList<>();
    private final List<String> collected = new CopyOnWriteArrayList<>();
    private volatile int answer = 200;
    private Application app;

    @Before
    public void startTheApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app); // the network init AppInitializer runs
        // The crash collector answers on this machine, in the app's own HTTP client.
        client.set(chain -> {
            Request r = chain.request();
            Response answered = new Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code(answer).message("x")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
            if (r.url().encodedPath().equals("/restapi/soa2/11600/collectCrashV2.json")) {
                Buffer sent = new Buffer();
                r.body().writeTo(sent);
                collected.add(sent.readUtf8());
            }
            return answered;
        });
        // Stands for the system's handler, which ends the process after the app's handlers ran.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> system.add(e));
        // As CrashReportInitializer.initCrashReporting does.
        CtripCrashManager.init(app, "99999", new CtripCrashConfig(20, 300000L, false, 4, 0L),
                new CrashContextProvider() {
                    public String getSourceId() { return "8888"; }
                    public String getClientID() { return "32001234567891234567"; }
                    public String getUserId() { return "u1"; }
                    public boolean isAppOnForeground() { return true; }
                    // The heartbeat's native encoding is not on the JVM; its crash would race this one.
                    public boolean encodeHeartBeat() { return false; }
                });
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /** A worker thread dies of "boom" on the page wallet_home: the app's start of its uploader for that crash's report. */
    private Intent crash() throws Exception {
        UBTLogUtil.logPageView("wallet_home", new HashMap<>());
        IllegalStateException boom = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), boom);
        assertTrue(system.contains(boom));
        // Other threads may crash too (a native call on the JVM): take this crash's report.
        String report = "";
        Intent upload = null;
        while (!report.contains("IllegalStateException: boom")
                && (upload = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(CrashLogService.class.getName(), upload.getComponent().getClassName());
            report = read(upload);
        }
        assertTrue(report, report.contains("IllegalStateException: boom"));
        return upload;
    }

    private static String read(Intent upload) throws Exception {
        return new String(Files.readAllBytes(Paths.get(
                upload.getStringExtra(CrashLogService.EXTRA_TARGET_CRASH_FILE))), StandardCharsets.UTF_8);
    }

    @Test
    public void anUncaughtCrashIsWrittenWithTheLastPageAndUploaded() throws Exception {
        Intent upload = crash();
        String report = read(upload);
        assertTrue(report, report.contains("Page code: 'wallet_home'"));
        assertTrue(report, report.contains("localId:\n32001234567891234567_"));

        File crashFile = new File(upload.getStringExtra(CrashLogService.EXTRA_TARGET_CRASH_FILE));
        Robolectric.buildService(CrashLogService.class, upload).create().startCommand(0, 1);
        for (int i = 0; i < 200 && crashFile.exists(); i++) {
            Thread.sleep(50);
        }

        assertEquals(1, collected.size());
        JSONObject body = JSON.parseObject(collected.get(0));
        assertEquals("99999", body.getString("crashAppId"));
        assertTrue(body.getString("key"), body.getString("key").contains("IllegalStateException: boom"));
        assertTrue(body.getString("key"), JSON.parseObject(body.getString("key")).getString("thread").contains("Reference Handler"));
        // Taken by the collector: the written report is gone, so no later scan sends it again.
        assertFalse(crashFile.exists());
    }

    @Test
    public void aReportTheCollectorRefusesIsKeptAndSentByTheNextLaunch() throws Exception {
        answer = 500;
        Intent upload = crash();
        File crashFile = new File(upload.getStringExtra(CrashLogService.EXTRA_TARGET_CRASH_FILE));
        Robolectric.buildService(CrashLogService.class, upload).create().startCommand(0, 1);
        for (int i = 0; i < 200 && collected.isEmpty(); i++) {
            Thread.sleep(50);
        }

        // The next launch has a new uploader, which sends what is left once a page shows.
        answer = 200;
        for (Field f : uploader.fields()) {
            if (f.getName().equals("sCrashReport")) {
                f.set(null, null);
            }
        }
        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 200 && crashFile.exists(); i++) {
            Thread.sleep(50);
        }

        assertEquals(2, collected.stream().filter(b -> b.contains("IllegalStateException: boom")).count());
        assertFalse(crashFile.exists());
    }
}
