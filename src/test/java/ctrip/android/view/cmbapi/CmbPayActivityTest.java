package ctrip.android.view.cmbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cmbapi.CMBResponse;
import ctrip.android.pay.common.plugin.CRNPayPlugin;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.interpolator.CmbPayController;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

/**
 * China Merchants Bank pay from React Native ("Pay".nativeThirdPay "cmbPay"): the flow waits as a
 * CmbPayController, and CmbPayActivity, the page the CMB app returns to, hands it the bank's answer.
 * The CMB SDK is a stand-in that finds no result in any intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmbPayActivityTest {

    private final List<Object[]> replies = new ArrayList<>();
    private FragmentActivity rnPage;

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
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNPayPlugin()));
        rnPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        GlobalDataController.clearAll();
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
        InstallWechatDialogUtil.cmbPayInvoked = false;
        InstallWechatDialogUtil.cmbCallbackReceived = false;
    }

    private void cmbPay(String signature) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("thirdPayType", "cmbPay");
        params.putString("signature", signature);
        CRNPluginManager.get().invokeCallback(rnPage, "Pay", "nativeThirdPay", params, args -> replies.add(args), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<CmbPayActivity> returnPage(String className) {
        Intent intent = new Intent(rnPage, CmbPayActivity.class).putExtra("CLASS_NAME", className).putExtra("APPID", "0010");
        return Robolectric.buildActivity(CmbPayActivity.class, intent).setup();
    }

    private JSONObject lastAnswer(int status) throws Exception {
        Object[] reply = replies.get(replies.size() - 1);
        assertEquals("nativeThirdPay", ((WritableNativeMap) reply[0]).getString("function"));
        assertEquals(status, ((WritableNativeMap) reply[0]).getInt("status"));
        return reply.length > 1 && reply[1] != null ? new JSONObject(String.valueOf(reply[1])) : null;
    }

    @Test
    public void theBankAnswerReachesReactNativeAndClosesThePage() throws Exception {
        // no signature: answered as a signature error (2)
        cmbPay("");
        assertEquals(1, replies.size());
        lastAnswer(2);

        replies.clear();
        cmbPay("sign-1");
        assertNotNull(GlobalDataController.getPayController(CmbPayController.class.getName()));
        CmbPayActivity page = returnPage(CmbPayController.class.getName()).get();
        assertFalse(page.isFinishing());
        CMBResponse paid = new CMBResponse();
        paid.respCode = 0;
        page.onResp(paid);
        assertTrue(page.isFinishing());
        JSONObject result = lastAnswer(0);
        assertEquals(0, result.getInt("respCode"));
        assertEquals("EB_CMB_ONENET", result.getString("brandId"));

        // a return page for no waiting flow closes at once
        assertTrue(returnPage("none").get().isFinishing());
    }

    @Test
    public void comingBackFromTheBankAppWithoutAnAnswerCountsAsCancelled() throws Exception {
        cmbPay("sign-2");
        ActivityController<CmbPayActivity> page = returnPage(CmbPayController.class.getName());
        InstallWechatDialogUtil.cmbPayInvoked = true; // the CMB app was opened to pay
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, replies.size());
        assertEquals(8, lastAnswer(0).getInt("respCode"));
        assertFalse(InstallWechatDialogUtil.cmbPayInvoked);
    }
}
