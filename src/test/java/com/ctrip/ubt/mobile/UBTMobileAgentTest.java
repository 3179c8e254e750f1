package com.ctrip.ubt.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;

@RunWith(RobolectricTestRunner.class)
// A plain Application until the manifest's MainApplication is built (start-home part).
@Config(application = Application.class)
public class UBTMobileAgentTest {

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
        assertEquals("wallet_home", agent.getCurrentPage().get("page"));
        UBTLogUtil.logTrace("o_bill_open", Collections.singletonMap("bill", "b-7"));
        String trace = logged().stream().filter(m -> m.startsWith("trace:") && m.contains("o_bill_open")).findFirst().orElse("");
        assertTrue(trace, trace.contains("o_bill_open") && trace.contains("b-7") && trace.contains("wallet_home"));

        int before = logged().size();
        agent.setRestrictMode(true);
        try {
            UBTLogUtil.logTrace("o_bill_open", Collections.singletonMap("bill", "b-8"));
            UBTLogUtil.logAction("c_pay", null);
            assertEquals(before, logged().size());
        } finally {
            agent.setRestrictMode(false);
        }
    }
}
