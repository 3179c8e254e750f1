/*
 * Starts an in-process MQTT broker with TLS on a fixed port and tests the push client against it.
 * A push published to the device's topic should become a notification and be acknowledged. A
 * listen that failed while the broker was down should succeed once the broker is back. Setup makes
 * a self-signed key pair with keytool and uses that keystore both as the JVM trust store and as
 * the broker's key store. It also installs one intercept handler that records subscriptions and
 * ack payloads into shared lists, which the tests poll through await.
 */
package com.lantalio.cock.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.UCApplication;
import com.lantalio.atomenv.GlobalEnv;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

/**
 * QuTui's long connection against a loopback broker: the pom's push-broker run maps the push hosts to this
 * machine (jdk.net.hosts.file), and the broker's certificate, which the device trusts, names them.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttHandlerTest {
    /**
     * Topic filters from subscribe requests. The list is synchronized because the broker's threads
     * add to it while the test thread reads and clears it.
     */
    private static final List<String> subscribed = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> acks = Collections.synchronizedList(new ArrayList<>());
    private static final Properties config = new Properties();
    private static List<AbstractInterceptHandler> handlers;
    private static Server broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        File jks = new File(Files.createTempDirectory("push-broker").toFile(), "broker.jks");
        // The SAN names both push hosts so the hostname check passes for either one. The
        // certificate is valid for two days.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "push", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=push.service.example",
                "-ext", "SAN=dns:push.service.example,dns:push-beta.service.example", "-storetype", "JKS",
                "-keystore", jks.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // A non-zero exit means no keystore was made, so the class fails here rather than at the
        // first TLS handshake.
        assertEquals(0, keytool.waitFor());
        // Replaces the JVM's default trust store, so client TLS in this run trusts the certificate
        // made above.
        System.setProperty("javax.net.ssl.trustStore", jks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        config.setProperty("host", "127.0.0.1");
        // Only the TLS listener on 8883 opens; plain MQTT is off.
        config.setProperty("port", "disabled");
        config.setProperty("ssl_port", "8883");
        config.setProperty("jks_path", jks.getPath());
        config.setProperty("key_store_password", "changeit");
        config.setProperty("key_manager_password", "changeit");
        // Sessions are kept in memory only, so nothing carries over between broker restarts.
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        handlers = Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "MqttHandlerTest";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribed.add(msg.getTopicFilter());
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                // Only publishes to the ack topic are recorded, with the payload decoded as UTF-8
                // text.
                if ("topic/push/ack/all".equals(msg.getTopicName())) {
                    acks.add(msg.getPayload().toString(StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
        startServer();
    }

    /** The device's push port is fixed; another run on this machine may hold it for a while. */
    private static void startServer() throws Exception {
        // Retries every half second, up to 120 tries (about a minute), only while the message
        // starts with "Cannot bind". String.valueOf turns a null message into "null", so that case
        // rethrows, as do all other failures and the last try.
        for (int tries = 1; ; tries++) {
            broker = new Server();
            try {
                broker.startServer(new MemoryConfig(config), handlers);
                return;
            } catch (RuntimeException busy) {
                if (tries == 120 || !String.valueOf(busy.getMessage()).startsWith("Cannot bind")) {
                    throw busy;
                }
                broker.stopServer();
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stopBroker() {
        broker.stopServer();
    }

    /**
     * Polls up to 300 times at 50 ms (about 15 seconds), idling the main looper each pass so
     * client callbacks posted there run. It fails with an assertion if the condition still does
     * not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aPushToThisDeviceIsShownAndAcked() throws Exception {
        // Built from the global id, so it has to match the topic the client subscribes with.
        String topic = "/topic/push/deviceid/" + GlobalEnv.getInstance().getGid();
        UCApplication.registerPush(); // as home does when it opens
        await(() -> subscribed.contains(topic));

        String data = "{\"title\":\"Bill due\",\"message\":\"{\\\"messageText\\\":\\\"Pay today\\\",\\\"finMessageId\\\":\\\"f1\\\"}\"}";
        String push = "{\"msgId\":\"m1\",\"type\":1,\"data\":" + data + "}";
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(push, StandardCharsets.UTF_8)).build(), "push-server");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bill due", shadowOf(shown).getContentTitle().toString());
        assertEquals("Pay today", shadowOf(shown).getContentText().toString());
        await(() -> !acks.isEmpty());
        assertEquals("m1", JSON.parseObject(acks.get(0)).getString("msgId"));
    }

    @Test
    public void aListenAfterAFailedConnectConnectsAndSubscribes() throws Exception {
        // This test restarts the shared broker before it ends, so the other test can connect
        // whichever order they run in.
        broker.stopServer(); // the broker is down, so the first connect fails
        subscribed.clear();
        Thread.sleep(300);
        MqttHandler.getInstance().listen();
        // Gives the failed connect attempt time to finish before the broker comes back.
        Thread.sleep(1000);
        startServer();
        MqttHandler.getInstance().listen();
        await(() -> !subscribed.isEmpty());
    }
}
