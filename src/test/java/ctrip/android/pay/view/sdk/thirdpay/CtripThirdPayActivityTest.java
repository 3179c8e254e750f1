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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.BusManager;
import ctrip.android.pay.business.listener.ThirdPayResponseListener;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.common.plugin.CRNPayPlugin;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;
import ctrip.android.pay.view.interpolator.UnionPayInterpolator;
import ctrip.android.pay.view.interpolator.UnionPayInterpolator2;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.common.bus.BusInit;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

/**
 * The third-pay screens of this package: CtripThirdPayActivity (H5 "openPayAppByURL" through
 * CtripOrdinaryPay.initThirdPay) and UnionPayActivity (React Native "Pay".nativeThirdPay "unionPay"),
 * with the UnionPay plug-in's result coming back to each. The UnionPay plug-in is a stand-in that is
 * never found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripThirdPayActivityTest {

    private final List<Object[]> replies = new ArrayList<>();
    private Activity host;
    private final ICtripPayCallBack callBack = new ICtripPayCallBack() {
        public void ctripPaySuccess(Activity a, Bundle b) { }
        public boolean ctripPayFailed(Activity a, Bundle b, int s, String d) { return false; }
        public void ctripPayCancel(Activity a, int code) { replies.add(new Object[]{code}); }
        public void thirdPaySuccess(Activity a, Bundle b) { }
        public void thirdPayCancel(Activity a, Bundle b) { }
        public void thirdPayFail(Activity a, Bundle b) { }
    };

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
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        GlobalDataController.clearAll();
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
    }

    @Test
    public void theOrdinaryThirdPayPageLaunchesOnceAndClosesWhenTheUserComesBack() throws Exception {
        ThirdPayCacheBean bean = new ThirdPayCacheBean();
        bean.thridPartyType = CtripPayThirdType.WxPay;
        bean.url = "not a pay xml";
        CtripOrdinaryPay.initThirdPay(bean, callBack).commit(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CtripThirdPayActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("ctripPayTransaction"));

        ActivityController<CtripThirdPayActivity> page = Robolectric.buildActivity(CtripThirdPayActivity.class, next).setup();
        assertFalse(page.get().isFinishing());
        page.pause().resume();
        assertTrue(page.get().isFinishing());

        // opened without a transaction (as after the process was lost): closes at once
        CtripThirdPayActivity lost = Robolectric.buildActivity(CtripThirdPayActivity.class,
                new Intent(host, CtripThirdPayActivity.class)).create().start().get();
        assertTrue(lost.isFinishing());
    }

    /** Asks React Native's pay plugin for a UnionPay payment; returns the screen it opened. */
    private ActivityController<UnionPayActivity> unionPay(String signature) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("thirdPayType", "unionPay");
        params.putString("signature", signature);
        params.putBoolean("isUnionPay", true);
        CRNPluginManager.get().invokeCallback(host, "Pay", "nativeThirdPay", params, args -> replies.add(args), false);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(UnionPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UnionPayInterpolator2.class.getName(), next.getStringExtra("CLASS_NAME"));
        ActivityController<UnionPayActivity> page = Robolectric.buildActivity(UnionPayActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static WritableNativeMap answer(Object[] reply) {
        return (WritableNativeMap) reply[0];
    }

    @Test
    public void unionPayFromReactNativeAnswersThatThePlugInIsMissingThenCarriesThePlugInResult() throws Exception {
        ActivityController<UnionPayActivity> page = unionPay("tn-1");
        // the stand-in plug-in is not found: the pay app could not be opened (4)
        assertEquals(1, replies.size());
        assertEquals("nativeThirdPay", answer(replies.get(0)).getString("function"));
        assertEquals(4, answer(replies.get(0)).getInt("status"));
        assertNotNull(GlobalDataController.getPayController(UnionPayInterpolator2.class.getName()));

        // the plug-in's result comes back: answered as delivered, the page closes, the flow is released
        Intent result = new Intent().putExtra("pay_result", "success").putExtra("result_data", "{\"sign\":\"s\"}");
        page.get().onActivityResult(10, Activity.RESULT_OK, result);
        assertTrue(page.get().isFinishing());
        assertEquals(2, replies.size());
        assertEquals(0, answer(replies.get(1)).getInt("status"));
        JSONObject data = new JSONObject(String.valueOf(replies.get(1)[1]));
        assertEquals("success", data.getString("code"));
        assertEquals("{\"sign\":\"s\"}", data.getString("data"));
        assertEquals("QuickPass", data.getString("brandId"));
        assertNull(GlobalDataController.getPayController(UnionPayInterpolator2.class.getName()));

        // a screen opened for no waiting flow closes at once
        UnionPayActivity orphan = Robolectric.buildActivity(UnionPayActivity.class,
                new Intent(host, UnionPayActivity.class).putExtra("CLASS_NAME", "none")).setup().get();
        assertTrue(orphan.isFinishing());
    }

    @Test
    public void theOrdinaryCashierHearsTheUnionPayResultOnItsPayPage() throws Exception {
        List<Integer> results = new ArrayList<>();
        ThirdPayResponseListener listener = (result, token) -> results.add(result);
        ThirdPayRequestViewModel model = new ThirdPayRequestViewModel(new LogTraceViewModel(0L, "", 0, "", ""));
        model.setJumpUrl("tn-2");
        new UnionPayInterpolator("UnionPayTask", model, (FragmentActivity) host, listener, false).goPay();
        assertNotNull(GlobalDataController.getPayController(UnionPayInterpolator.class.getName()));

        ThirdPayCacheBean bean = new ThirdPayCacheBean();
        bean.thridPartyType = CtripPayThirdType.WxPay;
        CtripOrdinaryPay.initThirdPay(bean, callBack).commit(host);
        CtripThirdPayActivity page = Robolectric.buildActivity(CtripThirdPayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        page.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        page.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        // request code 7 is not the plug-in's
        page.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertEquals(java.util.Arrays.asList(2, 1), results);
    }
}
