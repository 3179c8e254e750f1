/*
 * Drives the developer log settings page the way a developer would, then checks that picked tags
 * and logcat printing are stored, applied to the live log manager and shown again on reopening,
 * and that a chosen server receives the picked tags' lines. Both tests first point the global
 * environment at a beta build through env(), run the stack's init so default settings exist, and
 * only then open the page. The global environment, log manager, Timber trees, stored settings and
 * log delegator are shared process state, so saveEnv() captures the environment before each test
 * and resetLogging() puts all of them back afterwards.
 */
package com.lantalio.react.devsupport.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.core.base.YLogCenter;
import com.cyvabex.core.log.Timber;
import com.lantalio.react.base.ReactInit;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.IEnv;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.qrnlib.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The second RN stack's log settings page: a developer picks tags and logcat printing; they apply and are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevLogActivityTest {

    /**
     * Builds an IEnv proxy that answers getType with the given type and returns null for every
     * other method, then re-initialises the global environment with the test application and that
     * proxy.
     */
    private static void env(EnvType type) {
        IEnv env = (IEnv) Proxy.newProxyInstance(IEnv.class.getClassLoader(), new Class[]{IEnv.class},
                (proxy, method, args) -> method.getName().equals("getType") ? type : null);
        QGlobalEnv.getInstance().init(RuntimeEnvironment.getApplication(), env);
    }

    /**
     * Robolectric's setup() creates, starts and resumes the activity, so its views exist and a
     * page that finishes itself during creation already reports isFinishing().
     */
    private static DevLogActivity open() {
        return Robolectric.buildActivity(DevLogActivity.class).setup().get();
    }

    /**
     * Each filter row is taken to hold its CheckBox at child 0 and the tag label at child 1, and
     * rows are matched on the label text; an unknown tag raises an AssertionError, so the test
     * fails there rather than with a cast or null error later.
     */
    private static CheckBox tagRow(DevLogActivity page, String tag) {
        ViewGroup rows = page.findViewById(R.id.dev_log_ll_filter);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (tag.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                return (CheckBox) row.getChildAt(0);
            }
        }
        throw new AssertionError("no row " + tag);
    }

    /**
     * Only the send-log test starts a server; elsewhere this stays null and teardown skips
     * stopping it.
     */
    private HttpServer logServer;
    /**
     * Environment values read before a test, so teardown can restore what env() overwrites.
     */
    private Application savedApp;
    private IEnv savedEnv;

    @Before
    public void saveEnv() {
        // The singleton exposes no getters for these, so the private fields are read by
        // reflection.
        savedApp = ReflectionHelpers.getField(QGlobalEnv.getInstance(), "mApplication");
        savedEnv = ReflectionHelpers.getField(QGlobalEnv.getInstance(), "mEnvInterface");
    }

    @After
    public void resetLogging() {
        // Restores the environment first, then stops tracing and the local server before the
        // Timber trees the saved settings planted are uprooted, so no later test logs to logcat or
        // to a dead server.
        QGlobalEnv.getInstance().init(savedApp, savedEnv);
        ReactLogManager.getInstance().stopTrace();
        if (logServer != null) {
            logServer.stop(0);
        }
        Timber.uprootAll();
        ReactSharedPreferenceUtil.saveLocalLogSettings(null); // its preferences outlive the test's app
        YLogCenter.newDelegator(null);
        // A fresh LogFilter puts the manager back on its default tag selection.
        ReactLogManager.getInstance().apply(new LogFilter());
    }

    @Test
    public void pickedTagsAndLogcatPrintingAreAppliedAndKept() {
        // A beta build is needed for the page to stay open; the release case at the end finishes
        // it at once.
        env(EnvType.BETA);
        ReactInit.getInstance().initEnvAndJSBundleConfigure(); // the stack's init stores the default settings

        DevLogActivity page = open();
        // Six tag rows are expected under the filter list.
        assertEquals(6, ((ViewGroup) page.findViewById(R.id.dev_log_ll_filter)).getChildCount());
        ((ViewGroup) tagRow(page, LogFilter.TIMER_TAG).getParent()).performClick();
        // Clicking the whole row toggles the print-to-logcat checkbox, as the reopened page
        // confirms.
        page.findViewById(R.id.dev_reactlog_ll_print_as).performClick();
        ((EditText) page.findViewById(R.id.dev_log_et_url)).setText(" http://log.example/rn ");
        // Saving stores the settings, applies them and closes the page.
        page.findViewById(R.id.dev_log_save).performClick();
        assertTrue(page.isFinishing());

        // Read back from preferences: the URL has lost its surrounding spaces and sending stays
        // off because its row was never clicked.
        LocalLogSettings kept = ReactSharedPreferenceUtil.getLogSettingModule();
        assertTrue(kept.isCanPrintLogForAS());
        assertFalse(kept.isCanSendLogForServer());
        assertEquals("http://log.example/rn", kept.getUrl());
        assertTrue(kept.getLogFilter().careThisTag(LogFilter.TIMER_TAG));
        // The NATIVE row was left untouched, so the saved filter does not care about that tag.
        assertFalse(kept.getLogFilter().careThisTag(LogFilter.NATIVE_TAG));
        // The running log manager holds the new filter too, not just the stored copy.
        assertTrue(ReactLogManager.getInstance().getLogFilter().careThisTag(LogFilter.TIMER_TAG));
        // Printing to logcat is on at once.
        Timber.tag("YRN").i("bundle %s", "loaded");
        // ShadowLog records what reaches logcat, with the format arguments already applied.
        assertEquals("bundle loaded", ShadowLog.getLogsForTag("YRN").get(0).msg);

        // Reopened, the page shows what was saved.
        DevLogActivity again = open();
        // The reopened page reads its checkboxes from the stored settings.
        assertTrue(((CheckBox) again.findViewById(R.id.dev_reactlog_cb_print_as)).isChecked());
        assertTrue(tagRow(again, LogFilter.TIMER_TAG).isChecked());
        assertFalse(tagRow(again, LogFilter.NATIVE_TAG).isChecked());

        // A release build never shows it.
        env(EnvType.RELEASE);
        // Under a release environment the page finishes during setup.
        assertTrue(open().isFinishing());
    }

    @Test
    public void sendLogPostsOnlyPickedTagLinesToTheGivenServer() throws Exception {
        // The server's handler thread adds here, and the test thread blocks on poll until a post
        // arrives.
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port; a backlog of 0 uses the system
        // default.
        logServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        logServer.createContext("/rnlog", exchange -> {
            // Records the method and the UTF-8 body, e.g. "POST [...]".
            posts.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        logServer.start();
        env(EnvType.BETA);
        ReactInit.getInstance().initEnvAndJSBundleConfigure();

        DevLogActivity page = open();
        ((ViewGroup) tagRow(page, LogFilter.TIMER_TAG).getParent()).performClick();
        // Turns on sending logs to a server.
        page.findViewById(R.id.dev_reactlog_ll_send_log).performClick();
        ((EditText) page.findViewById(R.id.dev_log_et_url)).setText(new URI("http", null,
                InetAddress.getLoopbackAddress().getHostAddress(), logServer.getAddress().getPort(), "/rnlog", null, null).toString());
        // Saving applies the filter with only TIMER picked and the loopback URL built from the
        // server's real port.
        page.findViewById(R.id.dev_log_save).performClick();

        // NATIVE was not picked, so this line must not appear in any post.
        Timber.tag(LogFilter.NATIVE_TAG).i("not picked");
        Timber.tag(LogFilter.TIMER_TAG).i("bundle %s", "loaded");
        // Sending runs off the test thread, so this waits up to ten seconds instead of reading at
        // once.
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing sent", post);
        // The body is a JSON array, hence the "[" right after the method.
        assertTrue(post, post.startsWith("POST [") && !post.contains("not picked"));
        // Each line is sent as a quoted string of level, tag, device and message, e.g. I/TIMER
        // [device] bundle loaded.
        assertTrue(post, post.contains("\"I/TIMER [" + Build.DEVICE + "] bundle loaded\""));
    }
}
