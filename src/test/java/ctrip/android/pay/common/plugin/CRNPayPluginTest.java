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

import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.pay.PaySetUp;

/** React Native pages call the "Pay" plugin that CRNInitializer2 hands to the CRN plugin manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNPayPluginTest {

    @Rule
    public final PaySetUp.RnPage<Activity> rn = new PaySetUp.RnPage<>(Activity.class);

    @Test
    public void getRnVersionAnswersWithTheDefaultPayRnVersion() {
        assertEquals(Boolean.TRUE, rn.call("getRnVersion", new WritableNativeMap()));
        assertEquals(1, rn.replies.size());
        WritableNativeMap map = (WritableNativeMap) rn.replies.get(0)[0];
        assertEquals(0, map.getInt("status"));
        assertEquals("getRnVersion", map.getString("function"));
        // no rn_payment_middle_plat package is installed, so the built-in floor version is given
        assertEquals("6000", map.getString("rnversion"));
    }

    @Test
    public void getAllSupportedStatesAnswersTheDeviceStatesAsJson() throws Exception {
        rn.call("getAllSupportedStates", new WritableNativeMap());
        assertEquals(1, rn.replies.size());
        assertEquals("", rn.replies.get(0)[0]);
        JSONObject states = new JSONObject((String) rn.replies.get(0)[1]);
        assertFalse(states.getBoolean("supportFaceId"));
        assertTrue(states.has("supportTouchId"));
        assertTrue(states.has("thirdPayInstallState"));
    }

    @Test
    public void regularPayWithABadOrderShowsItsErrorCodeAndAnswersNothing() throws Exception {
        // no token at all
        rn.call("regularPay", new WritableNativeMap());
        assertEquals("系统繁忙，请稍后重试(P10)", waitForToast());
        // a token without an order id
        WritableNativeMap token = new WritableNativeMap();
        token.putInt("oid", 0);
        token.putString("requestid", "r1");
        WritableNativeMap params = new WritableNativeMap();
        params.putMap("token", token);
        params.putMap("extend", new WritableNativeMap());
        rn.call("regularPay", params);
        assertEquals("系统繁忙，请稍后重试(P1)", waitForToast());
        assertTrue(rn.replies.isEmpty());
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
