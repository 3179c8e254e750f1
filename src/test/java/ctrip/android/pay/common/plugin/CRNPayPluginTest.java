package ctrip.android.pay.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.bus.BusInit;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

/** React Native pages call the "Pay" plugin that CRNInitializer2 hands to the CRN plugin manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNPayPluginTest {

    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        FoundationLibConfig.init(app, "5125", app.getPackageName(), "3.7.2", "372", "32", "", "", new BaseInfoProvider() {
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ""; }
        });
        BusManager.init(new BusInit());
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNPayPlugin()));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Object call(String function, ReadableMap params) {
        return CRNPluginManager.get().invokeCallback(rnPage, "Pay", function, params, args -> replies.add(args), false);
    }

    @Test
    public void getRnVersionAnswersWithTheDefaultPayRnVersion() {
        assertEquals(Boolean.TRUE, call("getRnVersion", new WritableNativeMap()));
        assertEquals(1, replies.size());
        WritableNativeMap map = (WritableNativeMap) replies.get(0)[0];
        assertEquals(0, map.getInt("status"));
        assertEquals("getRnVersion", map.getString("function"));
        // no rn_payment_middle_plat package is installed, so the built-in floor version is given
        assertEquals("6000", map.getString("rnversion"));
    }

    @Test
    public void getAllSupportedStatesAnswersTheDeviceStatesAsJson() throws Exception {
        call("getAllSupportedStates", new WritableNativeMap());
        assertEquals(1, replies.size());
        assertEquals("", replies.get(0)[0]);
        JSONObject states = new JSONObject((String) replies.get(0)[1]);
        assertFalse(states.getBoolean("supportFaceId"));
        assertTrue(states.has("supportTouchId"));
        assertTrue(states.has("thirdPayInstallState"));
    }

    @Test
    public void regularPayWithABadOrderShowsItsErrorCodeAndAnswersNothing() throws Exception {
        // no token at all
        call("regularPay", new WritableNativeMap());
        assertEquals("系统繁忙，请稍后重试(P10)", waitForToast());
        // a token without an order id
        WritableNativeMap token = new WritableNativeMap();
        token.putInt("oid", 0);
        token.putString("requestid", "r1");
        WritableNativeMap params = new WritableNativeMap();
        params.putMap("token", token);
        params.putMap("extend", new WritableNativeMap());
        call("regularPay", params);
        assertEquals("系统繁忙，请稍后重试(P1)", waitForToast());
        assertTrue(replies.isEmpty());
    }

    /** The params are read on the IO thread and the result is posted back to the UI thread. */
    private static String waitForToast() throws InterruptedException {
        ShadowToast.reset();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null) {
                String text = ShadowToast.getTextOfLatestToast();
                return text != null ? text : textIn(toast.getView());
            }
        }
        return null;
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }
}
