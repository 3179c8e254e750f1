/*
 * Tests the two third-pay screens and how a UnionPay plug-in result reaches each.
 * CtripThirdPayActivity is launched through CtripOrdinaryPay.initThirdPay, and UnionPayActivity
 * through React Native's "Pay" nativeThirdPay. A waiting flow is registered in
 * GlobalDataController under its interpolator's class name. A screen then finds that flow through
 * the intent's "CLASS_NAME" extra and removes it once a result arrives. Because these
 * registrations and the PayThirdUtil flags are static, tearDown resets them after each test.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.business.listener.ThirdPayResponseListener;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;
import ctrip.android.pay.view.interpolator.UnionPayInterpolator;
import ctrip.android.pay.view.interpolator.UnionPayInterpolator2;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

/**
 * The third-pay screens of this package: CtripThirdPayActivity (H5 "openPayAppByURL" through
 * CtripOrdinaryPay.initThirdPay) and UnionPayActivity (React Native "Pay".nativeThirdPay "unionPay"),
 * with the UnionPay plug-in's result coming back to each. The UnionPay plug-in is a stand-in that is
 * never found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripThirdPayActivityTest {

    /**
     * The rule supplies the host page, rn.page, and rn.call for invoking a plugin method. It also
     * supplies rn.replies, where each answer sent to React Native is collected as an Object[].
     */
    @Rule
    public final PaySetUp.RnPage<FragmentActivity> rn = new PaySetUp.RnPage<>(FragmentActivity.class);
    /**
     * Only ctripPayCancel records anything: it adds its code to rn.replies. The other callbacks
     * ignore their calls.
     */
    private final ICtripPayCallBack callBack = new ICtripPayCallBack() {
        public void ctripPaySuccess(Activity a, Bundle b) { }
        public boolean ctripPayFailed(Activity a, Bundle b, int s, String d) { return false; }
        public void ctripPayCancel(Activity a, int code) { rn.replies.add(new Object[]{code}); }
        public void thirdPaySuccess(Activity a, Bundle b) { }
        public void thirdPayCancel(Activity a, Bundle b) { }
        public void thirdPayFail(Activity a, Bundle b) { }
    };

    @After
    public void tearDown() {
        // Clearing the registered pay controllers and both third-pay flags keeps one test's flow
        // from leaking into the next.
        GlobalDataController.clearAll();
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
    }

    @Test
    public void theOrdinaryThirdPayPageLaunchesOnceAndClosesWhenTheUserComesBack() throws Exception {
        ThirdPayCacheBean bean = new ThirdPayCacheBean();
        bean.thridPartyType = CtripPayThirdType.WxPay;
        bean.url = "not a pay xml";
        // The URL is deliberately not a pay XML. The test only checks that initThirdPay, once
        // committed on the host, starts CtripThirdPayActivity with a transaction extra.
        CtripOrdinaryPay.initThirdPay(bean, callBack).commit(rn.page);
        Intent next = shadowOf(rn.page).getNextStartedActivity();
        assertEquals(CtripThirdPayActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("ctripPayTransaction"));

        ActivityController<CtripThirdPayActivity> page = Robolectric.buildActivity(CtripThirdPayActivity.class, next).setup();
        assertFalse(page.get().isFinishing());
        // Pausing and then resuming mimics the user leaving for the pay app and returning. Only
        // after that return does the page finish.
        page.pause().resume();
        assertTrue(page.get().isFinishing());

        // opened without a transaction (as after the process was lost): closes at once
        CtripThirdPayActivity lost = Robolectric.buildActivity(CtripThirdPayActivity.class,
                new Intent(rn.page, CtripThirdPayActivity.class)).create().start().get();
        // Only create and start are run here, so the page finishes without reaching resume.
        assertTrue(lost.isFinishing());
    }

    /** Asks React Native's pay plugin for a UnionPay payment; returns the screen it opened. */
    private ActivityController<UnionPayActivity> unionPay(String signature) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("thirdPayType", "unionPay");
        params.putString("signature", signature);
        params.putBoolean("isUnionPay", true);
        // The "isUnionPay" flag and the "unionPay" type route this call to UnionPayActivity. The
        // started intent names UnionPayInterpolator2 as the flow to look up.
        rn.call("nativeThirdPay", params);
        Intent next = shadowOf(rn.page).getNextStartedActivity();
        assertEquals(UnionPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UnionPayInterpolator2.class.getName(), next.getStringExtra("CLASS_NAME"));
        ActivityController<UnionPayActivity> page = Robolectric.buildActivity(UnionPayActivity.class, next).setup();
        // Idling the main looper runs work the page posted during setup, including its first reply
        // to React Native.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static WritableNativeMap answer(Object[] reply) {
        // Each nativeThirdPay reply carries its status map as its first element. The data JSON,
        // when present, is the second element.
        return (WritableNativeMap) reply[0];
    }

    @Test
    public void unionPayFromReactNativeAnswersThatThePlugInIsMissingThenCarriesThePlugInResult() throws Exception {
        ActivityController<UnionPayActivity> page = unionPay("tn-1");
        // the stand-in plug-in is not found: the pay app could not be opened (4)
        assertEquals(1, rn.replies.size());
        assertEquals("nativeThirdPay", answer(rn.replies.get(0)).getString("function"));
        assertEquals(4, answer(rn.replies.get(0)).getInt("status"));
        // The flow stays registered while it waits for the plug-in's result.
        assertNotNull(GlobalDataController.getPayController(UnionPayInterpolator2.class.getName()));

        // the plug-in's result comes back: answered as delivered, the page closes, the flow is released
        Intent result = new Intent().putExtra("pay_result", "success").putExtra("result_data", "{\"sign\":\"s\"}");
        // Request code 10 with RESULT_OK is what the screen treats as the plug-in's answer.
        page.get().onActivityResult(10, Activity.RESULT_OK, result);
        assertTrue(page.get().isFinishing());
        assertEquals(2, rn.replies.size());
        assertEquals(0, answer(rn.replies.get(1)).getInt("status"));
        // The plug-in's pay_result and result_data come back as "code" and "data" in the reply's
        // second element, with brandId "QuickPass" added.
        JSONObject data = new JSONObject(String.valueOf(rn.replies.get(1)[1]));
        assertEquals("success", data.getString("code"));
        assertEquals("{\"sign\":\"s\"}", data.getString("data"));
        assertEquals("QuickPass", data.getString("brandId"));
        // Delivering the result unregisters the flow, so a second result would find nothing
        // waiting.
        assertNull(GlobalDataController.getPayController(UnionPayInterpolator2.class.getName()));

        // a screen opened for no waiting flow closes at once
        UnionPayActivity orphan = Robolectric.buildActivity(UnionPayActivity.class,
                new Intent(rn.page, UnionPayActivity.class).putExtra("CLASS_NAME", "none")).setup().get();
        // No flow is registered under "none", so the screen has nothing to serve and closes.
        assertTrue(orphan.isFinishing());
    }

    @Test
    public void theOrdinaryCashierHearsTheUnionPayResultOnItsPayPage() throws Exception {
        List<Integer> results = new ArrayList<>();
        ThirdPayResponseListener listener = (result, token) -> results.add(result);
        ThirdPayRequestViewModel model = new ThirdPayRequestViewModel(new LogTraceViewModel(0L, "", 0, "", ""));
        model.setJumpUrl("tn-2");
        // goPay registers this interpolator under its own class name. CtripThirdPayActivity later
        // finds it there to forward plug-in results to the listener.
        new UnionPayInterpolator("UnionPayTask", model, rn.page, listener, false).goPay();
        assertNotNull(GlobalDataController.getPayController(UnionPayInterpolator.class.getName()));

        ThirdPayCacheBean bean = new ThirdPayCacheBean();
        bean.thridPartyType = CtripPayThirdType.WxPay;
        CtripOrdinaryPay.initThirdPay(bean, callBack).commit(rn.page);
        CtripThirdPayActivity page = Robolectric.buildActivity(CtripThirdPayActivity.class,
                shadowOf(rn.page).getNextStartedActivity()).setup().get();
        // The "cancel" result reaches the listener as 2, and the "fail" result as 1.
        page.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        page.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        // request code 7 is not the plug-in's
        page.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        // Exactly two results arrive, in call order, because the request-code-7 call was ignored.
        assertEquals(java.util.Arrays.asList(2, 1), results);
    }
}
