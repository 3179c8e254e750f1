/*
 * Checks the sensor guard against firewall rules written straight into the rule registry. A
 * rate-limit rule lets calls pass until its frequency is reached, and a privacy-mode rule blocks
 * until the privacy notice is agreed. setUp initialises the environment, which starts the firewall
 * service. It also adds an accelerometer, so an allowed call returns a sensor. dropRules empties
 * the registry's static caches after each test so rules and tick counts do not carry over.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.infosec.firewall.v2.sdk.service.FirewallService;
import com.elvalio.base.util.PrivacyStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

import app.EnvConfigInitializer;
import app.firewall.db.RuleHitLogDao;
import ctrip.foundation.FoundationContextHolder;
import firewall3.RequestRegistry;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class SensorAccessGuardTest {

    /**
     * Rules are filed under this signature, so it must name the method the guard wraps.
     */
    private static final String API = "android.hardware.SensorManager:getDefaultSensor";
    private Application app;
    private SensorManager sensors;

    @Before
    public void startTheFirewallAsTheStartDoes() {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        EnvConfigInitializer.init(app);
        assertEquals(FirewallService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void dropRules() {
        RequestRegistry.jsonCache.clear();
        RequestRegistry.tickCounts.clear();
    }

    /** A rule as FirewallService keeps it after loading the fetched config. */
    private static void rule(String id, int ruleType, String privacyMode, String action) {
        JSONObject rule = new JSONObject();
        rule.put("ruleId", id);
        rule.put("ruleName", id);
        rule.put("ruleVersion", 1);
        rule.put("ruleType", ruleType);
        rule.put("frequency", 3);
        rule.put("timeRange", 60);
        rule.put("apiSignature", API);
        rule.put("packageName", "com.ctrip.jr");
        rule.put("apiCaller", "*");
        rule.put("isPrivacyMode", privacyMode);
        rule.put("isForceGround", "*");
        rule.put("expireTime", System.currentTimeMillis() + 86_400_000L);
        rule.put("ifUploadLog", true);
        rule.put("action", action);
        RequestRegistry.jsonCache.put(API, Collections.singletonList(rule));
    }

    @Test
    public void aSensitiveCallPassesUntilItsRateLimitThenIsBlockedAndTheHitRecorded() {
        rule("freq", 1, "*", "block");
        assertNotNull(SensorAccessGuard.guardGetDefaultSensor(sensors, Sensor.TYPE_ACCELEROMETER));
        assertNotNull(SensorAccessGuard.guardGetDefaultSensor(sensors, Sensor.TYPE_ACCELEROMETER));
        // With frequency 3, the first two calls return the sensor, while the third reaches the
        // limit and returns null, leaving rule freq with a tick count of 3.
        assertNull(SensorAccessGuard.guardGetDefaultSensor(sensors, Sensor.TYPE_ACCELEROMETER));
        assertEquals(3, RequestRegistry.tickCounts.get("freq").getCount());
        assertTrue(new RuleHitLogDao(app).existsForAppVersion("3.7.2"));
    }

    @Test
    public void aPrivacyModeRuleBlocksCollectionUntilThePrivacyNoticeIsAgreed() {
        rule("privacy", 0, "true", "block");
        // A fresh environment has not agreed to the privacy notice, which is the state the
        // privacy-mode rule blocks in.
        assertTrue(PrivacyStateManager.getInstance().isNeedShowPrivacy());
        assertNull(SensorAccessGuard.guardGetDefaultSensor(sensors, Sensor.TYPE_ACCELEROMETER));

        PrivacyStateManager.getInstance().setPrivacyAgreed();
        assertNotNull(SensorAccessGuard.guardGetDefaultSensor(sensors, Sensor.TYPE_ACCELEROMETER));
    }
}
