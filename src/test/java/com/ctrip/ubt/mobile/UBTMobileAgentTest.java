/*
 * Checks the UBT tracker two ways, each starting from fresh singletons supplied by the
 * FreshTracker rule. The first test reads the records it writes to the log under the
 * "UBTMobileAgent" tag. The second reads what it posts over HTTP to a local collector. Each test
 * sets the foundation context and calls init before logging through UBTLogUtil, and logs a page
 * view first so the trace after it carries that page.
 */
package com.ctrip.ubt.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.UserTrace;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class UBTMobileAgentTest {

    /**
     * Agent and dispatcher singletons start unset for each test, so init and the config update
     * below take effect anew.
     */
    @Rule
    public final FreshTracker tracker = new FreshTracker();

    /**
     * Log messages under the tracker's tag, in order; the list size serves as a record count.
     */
    private static List<String> logged() {
        return ShadowLog.getLogsForTag("UBTMobileAgent").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void tracesCarryThePageTheyHappenOnAndNothingIsRecordedInRestrictMode() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        UBTMobileAgent agent = UBTMobileAgent.getInstance();
        agent.init(app, "5125", "32001234567891234567", true, Environment.PRD);

        UBTLogUtil.logPageView("wallet_home", new HashMap<>());
        // logPageView makes wallet_home the agent's current page, which the next trace picks up.
        assertEquals("wallet_home", agent.getCurrentPage().get("page"));
        UBTLogUtil.logTrace("o_bill_open", Collections.singletonMap("bill", "b-7"));
        // Takes the first trace record naming the code, or an empty string; that string is also
        // the assertion message, so a failure shows what matched.
        String trace = logged().stream().filter(m -> m.startsWith("trace:") && m.contains("o_bill_open")).findFirst().orElse("");
        assertTrue(trace, trace.contains("o_bill_open") && trace.contains("b-7") && trace.contains("wallet_home"));

        // Baseline count: in restrict mode neither the trace nor the action may add a log line.
        int before = logged().size();
        agent.setRestrictMode(true);
        try {
            UBTLogUtil.logTrace("o_bill_open", Collections.singletonMap("bill", "b-8"));
            UBTLogUtil.logAction("c_pay", null);
            assertEquals(before, logged().size());
        } finally {
            // Turned off in finally, so the agent leaves restrict mode even when an assertion
            // fails.
            agent.setRestrictMode(false);
        }
    }

    @Test
    public void recordsArePostedToTheCollectorTakingTheNextAddressWhenOneFails() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int closedPort;
        // Port 0 picks a free port; closing the socket at once leaves a loopback port with no
        // listener, so a post to it cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
            closedPort = socket.getLocalPort();
        }
        BlockingQueue<byte[]> posts = new LinkedBlockingQueue<>();
        HttpServer collector = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // Each request body is queued for the test; a length of -1 sends the 200 with no response
        // body.
        collector.createContext("/", exchange -> {
            posts.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        collector.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            FoundationContextHolder.setContext(app);
            UBTMobileAgent.getInstance().init(app, "5125", "32001234567891234567", true, Environment.PRD);
            // The closed port is listed first, so a trace arriving at the collector shows the
            // dispatcher went on to the second address.
            DispatcherContext.getInstance().updateConfig("IP_LIST",
                    "127.0.0.1:" + closedPort + ",127.0.0.1:" + collector.getAddress().getPort());

            UBTLogUtil.logPageView("wallet_home", new HashMap<>());
            UBTLogUtil.logTrace("o_bill_open", Collections.singletonMap("bill", "b-7"));

            UserTrace trace = null;
            byte[] body;
            // Waits up to 30 seconds for each post and decodes bodies until one holds the
            // o_bill_open trace; if a wait times out, trace stays null and assertNotNull fails.
            while (trace == null && (body = posts.poll(30, TimeUnit.SECONDS)) != null) {
                for (Package.SubPack part : Package.ADAPTER.decode(body).part) {
                    // orElse(trace) keeps a trace found in an earlier part when this part has
                    // none.
                    trace = part.trace.stream().filter(t -> "o_bill_open".equals(t.trace_code)).findFirst().orElse(trace);
                }
            }
            assertNotNull(trace);
            assertEquals("wallet_home", trace.page);
        } finally {
            // A delay of 0 stops the collector at once, whether the test passed or failed.
            collector.stop(0);
        }
    }
}
