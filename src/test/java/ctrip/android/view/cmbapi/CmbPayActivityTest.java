/*
 * Drives the CMB payment round trip in Robolectric. A React Native page asks for "cmbPay", and a
 * CmbPayController is registered in GlobalDataController under its class name. A CmbPayActivity
 * built with that name as CLASS_NAME then delivers the bank's response or a cancel. The RnPage
 * rule collects the replies to React Native, and static pay flags are reset after each test so
 * they do not leak into the next.
 */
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cmbapi.CMBResponse;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.interpolator.CmbPayController;

/**
 * China Merchants Bank pay from React Native ("Pay".nativeThirdPay "cmbPay"): the flow waits as a
 * CmbPayController, and CmbPayActivity, the page the CMB app returns to, hands it the bank's answer.
 * The CMB SDK is a stand-in that finds no result in any intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmbPayActivityTest {

    @Rule
    public final PaySetUp.RnPage<FragmentActivity> rn = new PaySetUp.RnPage<>(FragmentActivity.class);

    @After
    public void tearDown() {
        GlobalDataController.clearAll();
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
        InstallWechatDialogUtil.cmbPayInvoked = false;
        InstallWechatDialogUtil.cmbCallbackReceived = false;
    }

    /**
     * Idles the main looper so the request and any reply it posts finish before the caller
     * asserts.
     */
    private void cmbPay(String signature) {
        rn.thirdPay("cmbPay", signature);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<CmbPayActivity> returnPage(String className) {
        // CLASS_NAME is the key the page uses to find the waiting controller; "none" matches no
        // controller.
        Intent intent = new Intent(rn.page, CmbPayActivity.class).putExtra("CLASS_NAME", className).putExtra("APPID", "0010");
        return Robolectric.buildActivity(CmbPayActivity.class, intent).setup();
    }

    /**
     * Checks that the latest reply is a nativeThirdPay answer with the given status. Returns that
     * reply's second element parsed as JSON, or null when it is absent.
     */
    private JSONObject lastAnswer(int status) throws Exception {
        Object[] reply = rn.replies.get(rn.replies.size() - 1);
        assertEquals("nativeThirdPay", ((WritableNativeMap) reply[0]).getString("function"));
        assertEquals(status, ((WritableNativeMap) reply[0]).getInt("status"));
        return reply.length > 1 && reply[1] != null ? new JSONObject(String.valueOf(reply[1])) : null;
    }

    @Test
    public void theBankAnswerReachesReactNativeAndClosesThePage() throws Exception {
        // no signature: answered as a signature error (2)
        cmbPay("");
        assertEquals(1, rn.replies.size());
        lastAnswer(2);

        rn.replies.clear();
        cmbPay("sign-1");
        // A signed request leaves the flow waiting in GlobalDataController.
        assertNotNull(GlobalDataController.getPayController(CmbPayController.class.getName()));
        CmbPayActivity page = returnPage(CmbPayController.class.getName()).get();
        // The page stays open while a matching controller is waiting.
        assertFalse(page.isFinishing());
        CMBResponse paid = new CMBResponse();
        paid.respCode = 0;
        page.onResp(paid);
        assertTrue(page.isFinishing());
        // A bank respCode of 0 maps to status 0, and the result carries the bank's code and the
        // brand id.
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
        // Pausing and resuming stands for the user coming back from the CMB app; the 600 ms idle
        // lets the delayed check run.
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, rn.replies.size());
        // With no bank response, the flow answers once with respCode 8 and clears the opened-app
        // flag.
        assertEquals(8, lastAnswer(0).getInt("respCode"));
        assertFalse(InstallWechatDialogUtil.cmbPayInvoked);
    }
}
