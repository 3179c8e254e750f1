/*
 * Tests OkHttp3Helper's pinning interceptor and trust manager with the robust ChangeQuickRedirect
 * hooks of OkHttp3Helper and TrustManagerBuilder patched. The first test answers true for one
 * OkHttp3Helper method and records the hosts TrustManagerBuilder is asked to pin for. It then
 * shows that a handshake check after an intercepted request builds no pin for that request's host.
 * The second test stores a truncated hash in the local pinning config and checks that the default
 * pin set is still complete. tearDown clears both static hooks after each test.
 */
package ctrip.android.network.sslpinning.pinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.robust.ChangeQuickRedirect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ctrip.android.network.sslpinning.TrustKit;
import ctrip.android.network.sslpinning.configuration.PublicKeyPin;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The shared pinning trust manager, with the interceptor the HTTP clients add in front of it. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class OkHttpRootTrustManagerTest {

    @After
    public void tearDown() {
        // Both hooks are static, so leaving them set would patch these methods in every later
        // test.
        OkHttp3Helper.changeQuickRedirect = null;
        TrustManagerBuilder.changeQuickRedirect = null;
    }

    @Test
    public void aLaterHandshakeOnTheThreadIsNotPinnedToAnEarlierRequestsHost() throws Exception {
        TrustKit.initializeWithNetworkSecurityConfiguration(RuntimeEnvironment.getApplication(), null);
        // Pinning switched on, as in production (isEnableSSLPinning).
        OkHttp3Helper.changeQuickRedirect = new ChangeQuickRedirect() {
            // Only the one named method is redirected, and accessDispatch replaces its result with
            // TRUE; every other method runs unchanged.
            public boolean isSupport(String methodName, Object[] args) {
                return "static:12746".equals(methodName);
            }

            public Object accessDispatch(String methodName, Object[] args) {
                return Boolean.TRUE;
            }
        };
        // The hosts a pinning trust manager is built for (TrustManagerBuilder.getTrustManager).
        List<String> pinnedFor = new ArrayList<>();
        TrustManagerBuilder.changeQuickRedirect = new ChangeQuickRedirect() {
            // Returns false, so the real method still runs; the hook only records its first
            // argument, the host.
            public boolean isSupport(String methodName, Object[] args) {
                if ("static:12764".equals(methodName)) {
                    pinnedFor.add((String) args[0]);
                }
                return false;
            }

            public Object accessDispatch(String methodName, Object[] args) {
                return null;
            }
        };
        // The second interceptor returns a canned 200 without calling proceed, so the call runs
        // through the pinning interceptor but never opens a connection.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(OkHttp3Helper.getPinningInterceptor())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").body(ResponseBody.create("", (MediaType) null)).build())
                .build();
        client.newCall(new Request.Builder().url("https://m.service-one.example/a").build()).execute().close();

        // A handshake on the same thread that no request through the interceptor set up.
        try {
            // An empty chain is expected to be rejected; the exception is ignored because only
            // pinnedFor matters here.
            OkHttp3Helper.getTrustManager().checkServerTrusted(new X509Certificate[0], "RSA");
        } catch (Exception emptyChainRejected) {
        }
        // An empty list means the earlier request's host did not carry over to this thread's
        // handshake check.
        assertEquals(Collections.emptyList(), pinnedFor);
    }

    @Test
    public void aMalformedConfiguredHashLeavesTheOtherPinsInPlace() throws Exception {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        // The remote pinning config adds one hash that lost its last characters.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "SSLPinningConfig",
                "{\"cerHashList\":[\"hETpgVvaLC0bvcGG3t0cuqiHvr4XyP2MTwCiqhgRWw\"]}");
        Field configured = OkHttp3Helper.class.getDeclaredField("configCerHashKeys");
        configured.setAccessible(true);
        try {
            // Called for its effect of reading SSLPinningConfig from CTKVStorage; its return value
            // is not checked.
            OkHttp3Helper.isEnableSSLPinning();
            Set<PublicKeyPin> pins = OkHttp3Helper.getDefaultPublicKeyPins();
            // The set is expected to hold 8 pins, one of them the complete form of the configured
            // hash, so the bad entry removes none of them.
            assertEquals(8, pins.size());
            assertTrue(pins.contains(new PublicKeyPin("hETpgVvaLC0bvcGG3t0cuqiHvr4XyP2MTwCiqhgRWwU=")));
        } finally {
            CTKVStorage.getInstance().remove("BaseMobileConfigStorageSPLocal", "SSLPinningConfig");
            ((Set<?>) configured.get(null)).clear();
        }
    }
}
