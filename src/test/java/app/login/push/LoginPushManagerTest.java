/*
 * Drives the push manager's start path and the push service it launches, counting connect attempts
 * through the client's trace logger. The state lives in singletons: the push client, the
 * application-state instance, the client ID and the manager's started flag. reset() clears them by
 * reflection after each test; otherwise the next test would find an already-started manager and
 * see no service start. Each test starts the push and builds the service from the recorded start
 * intent. It then sends connectivity broadcasts or changes the lifecycle, and waits for the
 * expected number of attempts.
 */
package app.login.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.serverpush.ApplicationState;
import ctrip.android.serverpush.PushServerClient;
import ctrip.android.serverpush.PushServerClientXMPP;
import ctrip.android.serverpush.PushServerService;
import ctrip.android.serverpush.ServerPushLogger;
import ctrip.android.serverpush.ServerPushMessage;
import ctrip.android.serverpush.ServerPushMessageListener;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.backend.StandInEnvironment;

/**
 * The server-push long connection as PushMsgManager.initCTPush starts it: LoginPushManager.startPush sets up the
 * client and starts PushServerService, whose connection and keep-alive strategy then run. The XMPP transport is the
 * Smack stand-in (stubs/org/jivesoftware), which opens no socket, so connect attempts are seen as the
 * client's "o_pushserver_connect_fail" traces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPushManagerTest {

    /**
     * Keys are added by the push client's background work while the test thread reads them, hence
     * a copy-on-write list.
     */
    private final List<String> traces = new CopyOnWriteArrayList<>();

    @After
    public void reset() throws Exception {
        ClientID.setClientIdForAutoTest("");
        PushServerClient.setScheme(false, true);
        setStatic(PushServerClient.class, "serverPushClient", null);
        setStatic(ApplicationState.class, "instance", null);
        // The manager's private started flag stops a second startPush from starting the service
        // again; it is cleared so the next test can start it.
        Field started = LoginPushManager.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(LoginPushManager.getInstance(), false);
    }

    /**
     * Sets a private static field by reflection; the null receiver is what Field.set takes for a
     * static field.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Reads a private instance field by reflection; getDeclaredField on the runtime class finds
     * only fields declared there, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private int connectAttempts() {
        int n = 0;
        for (String t : traces) {
            if (t.equals("o_pushserver_connect_fail")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Polls every 50 ms for up to 100 rounds (about 5 s) until at least expected attempts appear,
     * then waits 200 ms more and asserts the exact count, so a late extra reconnect also fails.
     * Example: with expected 2 and two traces after 1 s the loop ends, and a third trace within
     * the next 200 ms breaks the assertion.
     */
    private void awaitAttempts(int expected) throws InterruptedException {
        for (int i = 0; i < 100 && connectAttempts() < expected; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertEquals(expected, connectAttempts());
    }

    /** The client's traces go to traces. */
    private void recordTraces() {
        // The logger is set on whatever instance getInstance returns at that moment, so it is
        // installed after startPush and before the service is built.
        PushServerClient.getInstance().setServerPushLogger(new ServerPushLogger() {
            public void logCat(String tag, String message) {
            }

            public void logTrace(String key, Map map) {
                traces.add(key);
            }

            public void logMonitor(String key, Double value, Map<String, String> map) {
            }
        });
    }

    /**
     * Idling the main looper after the broadcast lets the registered receivers run before the
     * caller starts waiting for attempts.
     */
    private void netChange(Application app) {
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startPushStartsTheServiceWhichConnectsDeliversAndKeepsTheConnectionAlive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        LoginPushManager manager = LoginPushManager.getInstance();

        // the placeholder client ID starts nothing
        ClientID.setClientIdForAutoTest("00000000000000000000");
        manager.startPush();
        assertNull(shadowOf(app).getNextStartedService());

        ClientID.setClientIdForAutoTest("32001000000123456789");
        manager.startPush();
        // no arm64 ABI here: the XMPP client, which starts the service
        assertTrue(PushServerClient.getInstance() instanceof PushServerClientXMPP);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PushServerService.class.getName(), start.getComponent().getClassName());
        assertEquals(PushServerService.SERVER_PUSH_START_ACTION, start.getAction());
        manager.startPush();
        assertNull("started once", shadowOf(app).getNextStartedService());
        assertTrue(PushServerClient.getInstance().getPushServerConfig().getResource().startsWith("ANDROID-5125-"));

        // the manager listens under one of its biz codes; unregister/register (AppLaunchManager) toggle it
        String biz = PushServerClient.getInstance().getPushServerListener("10000048") != null ? "10000048" : "10000047";
        assertSame(manager, PushServerClient.getInstance().getPushServerListener(biz));
        manager.unregisterListeners();
        assertNull(PushServerClient.getInstance().getPushServerListener(biz));
        manager.registerListeners();
        assertSame(manager, PushServerClient.getInstance().getPushServerListener(biz));

        recordTraces();
        // startCommand hands the recorded start intent to the service, which begins the first
        // connect attempt awaited next.
        PushServerService service = Robolectric.buildService(PushServerService.class, start).create().startCommand(0, 1).get();
        awaitAttempts(1);

        // a pushed message goes to its biz code's listener and to the universal one
        List<String> got = new CopyOnWriteArrayList<>();
        ServerPushMessageListener recorder = new ServerPushMessageListener() {
            public void onReceiveMessage(ServerPushMessage m) {
                got.add(m.bizCode + ":" + m.messageData);
            }
        };
        PushServerClient.getInstance().registerPushServerListener("900", recorder);
        PushServerClient.getInstance().registerPushServerListener(PushServerClient.SERVER_PUSH_GLOBAL_NOTIFY, recorder);
        // The packet is fed straight into the connection's stanza listener, as the transport would
        // on receipt, so delivery runs without any socket.
        Object connection = field(service, "pushServerConnection");
        Message pushed = new Message();
        pushed.setType(Message.Type.serverpush);
        pushed.setBizType("900");
        pushed.setBody("{\"a\":1}");
        ((StanzaListener) field(connection, "stanzaListener")).processPacket(pushed);
        // Both registrations use the same recorder, so one push yields two identical entries: one
        // through biz code 900 and one through the global notify key.
        assertEquals(List.of("900:{\"a\":1}", "900:{\"a\":1}"), got);

        // keep-alive: the first network change is ignored, later ones reconnect
        netChange(app);
        awaitAttempts(1);
        netChange(app);
        awaitAttempts(2);

        // a minute in background closes the connection on purpose: network changes no longer revive it ...
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        // idleFor moves the main looper's clock 61 s ahead so the one-minute background timer
        // fires without real waiting; the sleep lets work started by it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(300);
        netChange(app);
        awaitAttempts(2);
        // ... until the app comes back to the foreground
        activity.start().resume();
        netChange(app);
        awaitAttempts(3);
    }

    @Test
    public void aSecondStartKeepsTheConnectionTheFirstStartMade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        ClientID.setClientIdForAutoTest("32001000000123456789");
        LoginPushManager.getInstance().startPush();
        Intent start = shadowOf(app).getNextStartedService();
        recordTraces();
        ServiceController<PushServerService> service = Robolectric.buildService(PushServerService.class, start).create().startCommand(0, 1);
        awaitAttempts(1);
        Object first = field(service.get(), "pushServerConnection");

        // A second start command with the same intent (startId 2) must reuse the connection object
        // and add no attempt of its own.
        service.withIntent(start).startCommand(0, 2);
        awaitAttempts(1);
        assertSame(first, field(service.get(), "pushServerConnection"));
        // one keep-alive strategy: the first network change is ignored, the second reconnects once
        netChange(app);
        netChange(app);
        awaitAttempts(2);
    }
}
