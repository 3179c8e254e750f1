/*
 * Runs the firewall service end to end over HTTPS. setUp generates a key pair with the JDK keytool
 * and builds a TLS context that both serves and trusts it. It then points the default proxy
 * selector and HTTPS socket factory at a loopback server socket, whose accept thread answers each
 * connection. The test starts the service, waits for the fetched rules to reach the shared rule
 * registry, and checks that calls are limited and hits uploaded. It then restarts the service to
 * see that an equal rule version is kept and a higher one replaces it. restore() puts the global
 * selector and socket factory back and closes the proxy.
 */
package com.ctrip.infosec.firewall.v2.sdk.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.ctrip.infosec.firewall.v2.sdk.util.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import app.EnvConfigInitializer;
import ctrip.foundation.FoundationContextHolder;
import firewall.PrivacyManager;
import firewall3.RequestRegistry;

/**
 * The firewall service fetches its rule config, and the rules it loads decide and report calls.
 * Its hosts are fixed outside ones: every request here goes through a loopback proxy that ends TLS
 * with a throwaway certificate for those names and answers itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FirewallServiceTest {

    /**
     * The config's rule set is filed under this signature; check() asks about the same class and
     * method.
     */
    private static final String API = "android.telephony.TelephonyManager:getDeviceId";
    /**
     * Password for both the keystore file and the private key inside it.
     */
    private static final char[] PASS = "stand-in".toCharArray();
    /**
     * Filled by the per-connection threads and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<String[]> requests = new CopyOnWriteArrayList<>(); // host, path, body
    /**
     * Volatile because connection threads read it while the test swaps it between service starts.
     */
    private volatile String configAnswer;
    private ServerSocket proxy;
    private SSLContext tls;
    private ProxySelector proxySelectorBefore;
    private SSLSocketFactory tlsBefore;
    private Application app;

    @Before
    public void sendTheFirewallsHttpsToLoopback() throws Exception {
        // Only a fresh path is wanted: the empty temp file is removed so keytool creates the
        // keystore itself.
        File store = File.createTempFile("firewall", ".p12");
        store.delete();
        // The SAN entries list each host name the service may contact, so hostname checks pass
        // against the certificate the proxy presents.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "s", "-keyalg", "RSA", "-dname", "CN=stand-in", "-validity", "2", "-storetype", "PKCS12",
                "-ext", "SAN=dns:config.example,dns:config.fat.example,dns:config.uat.example,dns:privacy-firewall.example",
                "-keystore", store.getPath(), "-storepass", new String(PASS)).redirectErrorStream(true).start();
        // A non-zero exit means no usable keystore was written, so setup stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore serves as trust store, so the client side accepts the self-signed
        // certificate the server side presents.
        tmf.init(keys);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // Port 0 takes any free port, bound to loopback only, with a backlog of 50.
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Each accepted connection is answered on its own thread; closing the socket in restore()
        // makes accept throw and ends this loop.
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = proxy.accept();
                    new Thread(() -> answer(s)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        final Proxy loopback = new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress());
        proxySelectorBefore = ProxySelector.getDefault();
        // Every URI is routed to the loopback proxy, so HTTPS clients send it a CONNECT instead of
        // reaching the named hosts.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(loopback);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        tlsBefore = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Only HttpsURLConnection instances created after this call pick up the new default
        // factory, so it is set before the service is started.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // Initialising the environment starts the firewall service; the test later takes that
        // start intent from the shadow application.
        EnvConfigInitializer.init(app);
    }

    /** One CONNECT tunnel: records the request, answers the config fetch with configAnswer, anything else with {}. */
    private void answer(Socket raw) {
        try (Socket s = raw) {
            // A request line such as "CONNECT config.example:443 HTTP/1.1" gives "config.example"
            // once the second token loses its port.
            String host = head(s.getInputStream()).split(" ")[1].split(":")[0];
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            // This overload builds a server-mode TLS socket over the tunnel; null means no bytes
            // were read ahead, and true closes the tunnel along with it.
            Socket ssl = tls.getSocketFactory().createSocket(s, null, true);
            String head = head(ssl.getInputStream());
            String path = head.split(" ")[1];
            // A request without a Content-Length header keeps 0, so no body bytes are read.
            int length = 0;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    // 15 is the length of "content-length:", so the substring leaves only the
                    // number.
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            requests.add(new String[]{host, path, new String(ssl.getInputStream().readNBytes(length), UTF_8)});
            // Only the config path gets the prepared answer; uploads and anything else get an
            // empty JSON object.
            byte[] body = (path.endsWith("getAppConfig.json") ? configAnswer : "{}").getBytes(UTF_8);
            OutputStream out = ssl.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
            out.write(body);
            out.flush();
            ssl.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads one byte at a time up to and including the blank line that ends the headers, so no
     * body byte is consumed, and stops early at end of stream. Each byte becomes one char, which
     * holds for ASCII headers.
     */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) {
            head.append((char) c);
        }
        return head.toString();
    }

    @After
    public void restore() throws Exception {
        ProxySelector.setDefault(proxySelectorBefore);
        HttpsURLConnection.setDefaultSSLSocketFactory(tlsBefore);
        proxy.close();
        RequestRegistry.jsonCache.clear();
        RequestRegistry.tickCounts.clear();
        // Each start schedules one more fetch in 5 minutes, to the real hosts: drop them.
        Field scheduler = ThreadUtils.class.getDeclaredField("SCHEDULER");
        scheduler.setAccessible(true);
        ((ExecutorService) scheduler.get(null)).shutdownNow();
    }

    /** The config service's answer: one API with an enabled rate-limit rule, a disabled and an expired one. */
    private String config(int version, String liveId) {
        JSONArray rules = new JSONArray();
        rules.add(JSON.parseObject("{ruleId:'" + liveId + "',ruleName:'deviceId',status:'Enable',expireTime:'2099-12-31',"
                + "ruleType:1,frequencyLimited:'2,60',packageName:'" + app.getPackageName() + "',apiCaller:'*',"
                + "isPrivacyMode:'*',isForceGround:'*',ifUploadLog:true,action:'block'}"));
        rules.add(JSON.parseObject("{ruleId:'off',status:'disable',expireTime:'2099-12-31',ruleType:0,action:'block'}"));
        rules.add(JSON.parseObject("{ruleId:'old',status:'enable',expireTime:'2000-01-01',ruleType:0,action:'block'}"));
        JSONObject content = JSON.parseObject("{ruleVersion:" + version + ",createTime:'t',author:'a'}");
        content.put("ruleSet", Collections.singletonList(JSON.parseObject("{apiSignature:'" + API + "'}").fluentPut("ruleList", rules)));
        // The rule content is carried as a JSON string inside configContent, so it is serialised
        // twice.
        JSONObject item = new JSONObject().fluentPut("configCategory", "FirewallRuleConfig").fluentPut("configContent", content.toJSONString());
        return new JSONObject().fluentPut("configList", Collections.singletonList(item)).toJSONString();
    }

    private void start(Intent intent) {
        Robolectric.buildService(FirewallService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Polls every 50 ms for up to 200 rounds (about 10 s), then checks once more so a timeout
     * fails the assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private ActionType check() {
        return PrivacyManager.getInstance().checkPrivacy(app, "android.telephony.TelephonyManager", "getDeviceId");
    }

    /**
     * Returns the ruleId of the first rule filed under API, or null when none is loaded.
     */
    private String liveRule() {
        List<JSONObject> rules = RequestRegistry.jsonCache.get(API);
        return rules == null || rules.isEmpty() ? null : rules.get(0).getString("ruleId");
    }

    @Test
    public void theFetchedRulesAreLoadedThenBlockAndReportTheCallAndOnlyANewerVersionReplacesThem() throws Exception {
        // EnvConfigInitializer in setUp started the service; that intent is reused for every start
        // here.
        Intent started = shadowOf(app).getNextStartedService();
        configAnswer = config(3, "v3");
        start(started);
        await(() -> RequestRegistry.jsonCache.containsKey(API));
        // The first recorded request is the config fetch, so index 0 holds its path and body.
        assertEquals("/restapi/soa2/18088/getAppConfig.json", requests.get(0)[1]);
        JSONObject sent = JSON.parseObject(requests.get(0)[2]);
        assertEquals("[\"FirewallRuleConfig\"]", sent.getJSONArray("categoryList").toJSONString());
        assertEquals("32", sent.getJSONObject("head").getString("syscode"));
        // Only the enabled rule still in date is kept, its "2,60" limit split into frequency and range.
        List<JSONObject> rules = RequestRegistry.jsonCache.get(API);
        assertEquals(1, rules.size());
        assertEquals(2, rules.get(0).getIntValue("frequency"));
        assertEquals(60, rules.get(0).getIntValue("timeRange"));
        assertEquals(3, rules.get(0).getIntValue("ruleVersion"));

        // The second call within the range is blocked and the hit uploaded.
        assertEquals(ActionType.listen, check());
        assertEquals(ActionType.block, check());
        // The hit is uploaded in the background, so the test waits for the second recorded
        // request.
        await(() -> requests.size() == 2);
        assertEquals("privacy-firewall.example", requests.get(1)[0]);
        assertEquals("/api/v2/upload", requests.get(1)[1]);
        JSONObject hit = JSON.parseObject(requests.get(1)[2]);
        assertEquals("v3", hit.getString("ruleId"));
        assertEquals(API, hit.getString("apiSignature"));
        assertEquals(2, hit.getIntValue("tickCount"));

        configAnswer = config(3, "again3");
        start(started);
        await(() -> requests.size() == 3);
        // The restart with version 3 was fetched as the third request; the 500 ms pause gives a
        // wrong replacement time to show before v3 is checked.
        Thread.sleep(500);
        assertEquals("v3", liveRule());
        configAnswer = config(4, "v4");
        start(started);
        // Version 4 is higher than the loaded 3, so its rule takes the place of v3.
        await(() -> "v4".equals(liveRule()));
    }
}
