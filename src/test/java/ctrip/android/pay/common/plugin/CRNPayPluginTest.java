package ctrip.android.pay.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.business.activity.CtripPayActivity;
import ctrip.android.pay.view.NoPayTypeFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;

/**
 * React Native pages call the "Pay" plugin that CRNInitializer2 hands to the CRN plugin manager; its
 * ordinary pay asks the pay server (the backend stand-in).
 */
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

    /** Pay.regularPay2 for a pay token, as a React Native page calls it; returns the page it ends on. */
    private Activity regularPay2(String payToken) throws Exception {
        BaseUIConfig.init(new SilentUiLog(), null);
        WritableNativeMap params = new WritableNativeMap();
        params.putString("payToken", payToken);
        Thread.sleep(600); // past CtripPayTask's 500 ms repeat-tap window, as in PaymentFastBusObjectTest
        rn.call("regularPay2", params);
        // PayEntryActivity asks the pay server; with its answer the transaction opens the next page
        // from the calling page
        next(rn.page);
        return next(rn.page);
    }

    /** The page the calling page starts next (as the pay server's answers come in), built and shown. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void regularPay2ShowsTheRegisteredOrderInTheCashierAndPayingEndsUnpaid() throws Exception {
        // the merchant's server registers the order with the pay server and hands the page its token
        Activity cashier = regularPay2(PaySetUp.gatewayAtStandIn().registerOrder("Hotel night", 12850, "CNY"));
        assertTrue(cashier instanceof CtripOrdinaryPayActivity);
        shown(cashier, "Hotel night");
        shown(cashier, "128.50");
        // no pay app is installed here: the request says so (10) and the cashier offers Alipay
        View way = shown(cashier, "Alipay");

        // the loading shown while paying turns for ever; its frames wait for the clock
        ShadowChoreographer.setPaused(true);
        tap(way);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600); // past the 500 ms double-tap window of the cashier's CheckDoubleClick
        tap(shown(cashier, "Alipay Rmb128.50"));
        for (int i = 0; i < 200 && rn.replies.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // the pay server answers every submit unpaid: the cashier closes and the page hears "pay failed"
        assertTrue(cashier.isFinishing());
        assertEquals(1, rn.replies.size());
        WritableNativeMap reply = (WritableNativeMap) rn.replies.get(0)[0];
        assertEquals(-1, reply.getInt("status"));
        assertEquals("pay failed", reply.getString("errorDesc"));
    }

    @Test
    public void regularPay2WithATokenThePayServerNeverIssuedOpensTheNoPayTypePage() throws Exception {
        PaySetUp.gatewayAtStandIn();
        Activity page = regularPay2("pt-never-issued");
        assertTrue(page instanceof CtripPayActivity);
        assertTrue(((CtripPayActivity) page).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof NoPayTypeFragment));
    }

    /** The first view of the page that shows this text; fails when none does. */
    private static View shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /** A tap on the view, taken by the nearest view that listens for it. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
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
