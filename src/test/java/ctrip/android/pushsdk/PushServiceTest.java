/*
 * Drives PushService's long connection end to end against a loopback socket that plays the push
 * server. The test binds the service, gives it the server address and app registration, starts it,
 * and then reads and writes length-prefixed JSON frames. Frames carry a "svc" number: 1 is the
 * login, 2 the login answer, 6 a pushed message and 7 its ack. The pushed message must then show
 * up both as a broadcast and as a posted notification. The stop command must close the socket.
 */
package ctrip.android.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import ctrip.android.pushsdk.connect.LongConnection;
import ctrip.foundation.FoundationContextHolder;

/** The push service's long connection, configured and started as PushSDK does, against a loopback push server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    /**
     * Each frame is a 4-byte big-endian length from readInt followed by that many UTF-8 bytes of
     * JSON; frames with another svc, such as heartbeats, are read and dropped until one matches.
     */
    private static JSONObject read(DataInputStream in, int svc) throws Exception {
        while (true) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            JSONObject frame = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (frame.getInt("svc") == svc) {
                return frame;
            }
        }
    }

    /**
     * Writes the same framing that read expects: the byte length first, then the bytes, flushed so
     * the client sees the frame at once.
     */
    private static void write(DataOutputStream out, String frame) throws Exception {
        byte[] data = frame.getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    @Test
    public void connectsLogsInAcksAndBroadcastsPushedMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // Port 0 takes any free port and the backlog is 1; the service learns the real port
        // through getLocalPort below.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Without the accept timeout, a service that never connects would hang the test
            // instead of failing it.
            server.setSoTimeout(15000);
            ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
            PushInterface remote = PushInterface.Stub.asInterface(service.get().onBind(new Intent()));
            // The address must be set before the start command, because that command is what opens
            // the connection.
            remote.setServerConfig("127.0.0.1", server.getLocalPort());
            remote.registerApp("5125", "acid-1");
            service.withIntent(new Intent(PushService.START_ACTION)).startCommand(0, 1);

            Socket socket = server.accept();
            socket.setSoTimeout(15000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            JSONObject login = read(in, 1);
            assertEquals("acid-1", login.getString("acid"));
            assertEquals(1, login.getInt("ver"));

            // the login answer sets the heartbeat interval; a frame that is not JSON is skipped
            write(out, "{\"svc\":2,\"alive\":30}");
            // A payload that is not JSON must be skipped without dropping the connection;
            // otherwise the ack read below would never arrive.
            write(out, "not json");
            // "ext" is itself a JSON document held in a string, so its quotes are escaped twice.
            write(out, "{\"svc\":6,\"mid\":\"m-9\",\"title\":\"Fare alert\",\"body\":\"Prices fell\","
                    + "\"ext\":\"{\\\"DeepLink\\\":\\\"ctrip://wireless/x\\\",\\\"pushMessageId\\\":\\\"p-9\\\"}\"}");
            JSONObject ack = read(in, 7);
            assertEquals("m-9", ack.getString("mid"));
            assertEquals("acid-1", ack.getString("acid"));
            // The login answer's alive value of 30 is kept in milliseconds: 30 × 1000 = 30000.
            assertEquals(30000L, PushService.getLongConnection().getHeartbeatInterval());

            Intent message = null;
            // The broadcast comes from the connection's own thread, so the loop polls up to 100
            // times at 50 ms, about 5 s in all.
            for (int i = 0; i < 100 && message == null; i++) {
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if (LongConnection.ACTION_PUSH_MESSAGE.equals(sent.getAction())) {
                        message = sent;
                    }
                }
                Thread.sleep(50);
            }
            // If no broadcast came, message is still null and this line fails with a
            // NullPointerException.
            assertEquals("Fare alert", message.getStringExtra(LongConnection.EXTRA_TITLE));
            assertEquals("m-9", message.getStringExtra(LongConnection.EXTRA_MESSAGE_ID));

            // ... and reaches the manifest's PushMessageReceiver, which posts it as a notification
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(1, shadowOf(nm).size());
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("Fare alert", n.extras.getString(NotificationCompat.EXTRA_TITLE));
            assertEquals("Prices fell", String.valueOf(n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));

            // the stop command closes the connection
            service.withIntent(new Intent(PushService.STOP_ACTION)).startCommand(0, 2);
            boolean closed = false;
            try {
                // No frame has svc -1, so this read only ends when the stream closes; a read
                // timeout is not a SocketException and would fail the test.
                read(in, -1);
            } catch (EOFException | java.net.SocketException e) {
                closed = true;
            }
            assertTrue(closed);
        }
    }
}
