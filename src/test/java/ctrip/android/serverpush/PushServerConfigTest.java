/*
 * Checks how PushServerConfig picks its host and port. Production picks its host by app id and
 * ignores any saved server. FAT and UAT use a server saved in the trip_server_push preferences
 * when there is one, and otherwise the given host or, if that is empty, a default. Builder checks
 * show up as the NullPointerException raised when the context is missing or the client id is
 * empty.
 */
package ctrip.android.serverpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Where the server-push connection goes: the test server saved on the device wins outside production. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServerConfigTest {

    /**
     * Every config shares the application context and client id c1. Only the environment, app id
     * and host vary.
     */
    private static PushServerConfig config(PushServerConfig.PushEnv env, String appId, String host) {
        return PushServerConfig.builder().setContext(RuntimeEnvironment.getApplication()).setClientId("c1")
                .setPushEnv(env).setAppId(appId).setHost(host).build();
    }

    @Test
    public void hostAndPortFollowTheEnvironmentTheSavedTestServerAndTheAppId() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("push.example", config(PushServerConfig.PushEnv.PRO, "5125", null).getHost());
        // App id 37 gives production a different host than 5125 does.
        assertEquals("push-intl.example", config(PushServerConfig.PushEnv.PRO, "37", null).getHost());
        // An empty host counts as none, so UAT falls back to its default.
        assertEquals("push.uat.example", config(PushServerConfig.PushEnv.UAT, "5125", "").getHost());
        assertEquals("h.test", config(PushServerConfig.PushEnv.FAT, "5125", "h.test").getHost());

        // commit writes the preferences synchronously, so the next build already sees the saved
        // server.
        app.getSharedPreferences("trip_server_push", Context.MODE_PRIVATE).edit()
                .putString("server_push_ip", "10.0.0.9").putInt("server_push_port", 5222).commit();
        PushServerConfig fat = config(PushServerConfig.PushEnv.FAT, "5125", "h.test");
        // The saved address wins even over the host given to the builder.
        assertEquals("10.0.0.9", fat.getHost());
        assertEquals(5222, fat.getPort());
        assertEquals("10.0.0.9", config(PushServerConfig.PushEnv.UAT, "5125", null).getHost());
        // production ignores the saved test server
        PushServerConfig pro = config(PushServerConfig.PushEnv.PRO, "5125", null);
        assertEquals("push.example", pro.getHost());
        // Production also keeps its own port, 8080, and not the saved 5222.
        assertEquals(8080, pro.getPort());

        // a config without a client ID or a context cannot be built
        assertThrows(NullPointerException.class,
                () -> PushServerConfig.builder().setContext(app).setClientId("").build());
        // A builder with a client id but no context fails the same way.
        assertThrows(NullPointerException.class, () -> PushServerConfig.builder().setClientId("c1").build());
    }
}
