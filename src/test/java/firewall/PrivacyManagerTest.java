/*
 * Tests PrivacyManager.checkPrivacy, which picks an ActionType for a hooked
 * TelephonyManager.getDeviceId call from the rules in RequestRegistry.jsonCache under that API's
 * signature, and TelephonyManagerHook, which acts on the decision. Before each test the firewall
 * config is brought up through EnvConfigInitializer; after each test the rule cache and the rate
 * counters are emptied, since both are static maps that would otherwise carry into the next test.
 * Rules start from one template that matches this test, and a single key is changed to make each
 * rule that must not fit.
 */
package firewall;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.infosec.firewall.v2.sdk.aop.android.telephony.TelephonyManagerHook;
import com.ctrip.infosec.firewall.v2.sdk.domain.TickCount;
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import app.EnvConfigInitializer;
import ctrip.foundation.FoundationContextHolder;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;
import firewall3.RequestRegistry;

/** The firewall's decision for a hooked system call: which cached rule applies and what it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyManagerTest {

    private static final String CLASS = "android.telephony.TelephonyManager";
    /**
     * Rules are cached and matched under class name, colon, method name.
     */
    private static final String API = CLASS + ":getDeviceId";
    private Application app;

    @Before
    public void startTheFirewallAsTheStartDoes() {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        EnvConfigInitializer.init(app);
    }

    @After
    public void dropRules() {
        RequestRegistry.jsonCache.clear();
        RequestRegistry.tickCounts.clear();
    }

    /** A rule as FirewallService stores it after loading the config; uploads off (they go to an outside host). */
    private JSONObject rule(String id, String action) {
        JSONObject rule = new JSONObject();
        rule.put("ruleId", id);
        rule.put("ruleVersion", 1);
        rule.put("ruleType", 0);
        rule.put("apiSignature", API);
        rule.put("packageName", app.getPackageName());
        // The * in apiCaller, isPrivacyMode and isForceGround fits any call site and either mode
        // value.
        rule.put("apiCaller", "*");
        rule.put("isPrivacyMode", "*");
        rule.put("isForceGround", "*");
        // One day ahead, so the rule is live unless a test moves expireTime into the past.
        rule.put("expireTime", System.currentTimeMillis() + 86_400_000L);
        rule.put("ifUploadLog", false);
        rule.put("action", action);
        return rule;
    }

    /**
     * Changes the given rule in place and returns it, so calls can nest to change several keys of
     * one rule.
     */
    private static JSONObject with(JSONObject rule, String key, Object value) {
        rule.put(key, value);
        return rule;
    }

    /** As a hook asks it: the frame above this one (the test method) is the call site the rules match. */
    private ActionType check() {
        return PrivacyManager.getInstance().checkPrivacy(app, CLASS, "getDeviceId");
    }

    @Test
    public void theFirstRuleThatFitsPackageCallSiteModeAndTimeGivesTheAction() {
        // With no rule cached for the signature the answer is listen, the same as for an action
        // the firewall doesn't know.
        assertEquals(ActionType.listen, check());

        // Read from the live config so each mode rule can be built with the opposite value and
        // surely not fit.
        boolean privacyMode = FirewallHelper.getConfig().isPrivacyMode();
        boolean foreground = FirewallHelper.getConfig().isForceGround();
        // The first six rules each fail on one key and would block; thisCaller is the first that
        // fits, and its padded, mixed-case " Inject " still comes back as inject, so the later
        // rule is never reached.
        RequestRegistry.jsonCache.put(API, Arrays.asList(
                with(rule("expired", "block"), "expireTime", System.currentTimeMillis() - 1000),
                with(rule("otherApp", "block"), "packageName", "com.other.app"),
                with(rule("otherCaller", "block"), "apiCaller", "com.other.*"),
                with(rule("otherSuffix", "block"), "apiCaller", "*Other:run"),
                with(rule("otherMode", "block"), "isPrivacyMode", String.valueOf(!privacyMode)),
                with(rule("otherGround", "block"), "isForceGround", String.valueOf(!foreground)),
                with(rule("thisCaller", " Inject "), "apiCaller", "firewall.PrivacyManagerTest:*"),
                rule("later", "block")));
        assertEquals(ActionType.inject, check());

        // Exact call sites match ignoring case; an action the firewall doesn't know lets the call through.
        RequestRegistry.jsonCache.put(API, Arrays.asList(
                with(rule("exact", "block"), "apiCaller",
                        "FIREWALL.PRIVACYMANAGERTEST:theFirstRuleThatFitsPackageCallSiteModeAndTimeGivesTheAction")));
        assertEquals(ActionType.block, check());
        RequestRegistry.jsonCache.put(API, Collections.singletonList(rule("unknown", "mock")));
        assertEquals(ActionType.listen, check());
    }

    @Test
    public void aRateLimitWindowOlderThanItsTimeRangeStartsCountingAgain() {
        // ruleType 1 makes this a rate rule with frequency 2 in a timeRange of 60; traced below,
        // the stale window is replaced and counts 1 (listen), then the next call counts 2 and gets
        // block.
        JSONObject limit = with(with(with(rule("freq", "block"), "ruleType", 1), "frequency", 2), "timeRange", 60);
        RequestRegistry.jsonCache.put(API, Collections.singletonList(limit));
        // Five calls in a window opened 61 s ago: the next call opens a new one and counts 1.
        RequestRegistry.tickCounts.put("freq", new TickCount(System.currentTimeMillis() - 61_000, 5));
        assertEquals(ActionType.listen, check());
        assertEquals(1, RequestRegistry.tickCounts.get("freq").getCount());
        assertEquals(ActionType.block, check());
    }

    @Test
    public void theTelephonyHookServesTheCachedValueOnInjectAndNothingOnBlock() {
        // Stored with a lifetime of 15 * 60, this is the value the hook hands back when the action
        // is inject; on block the hook returns an empty string.
        PrivacyCache.getInstance().store(API, "860000000000001", 15 * 60);
        RequestRegistry.jsonCache.put(API, Collections.singletonList(rule("inject", "inject")));
        assertEquals("860000000000001", new TelephonyManagerHook().getDeviceId());

        RequestRegistry.jsonCache.put(API, Collections.singletonList(rule("block", "block")));
        assertEquals("", new TelephonyManagerHook().getDeviceId());
    }
}
