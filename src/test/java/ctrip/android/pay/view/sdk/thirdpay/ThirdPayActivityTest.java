package ctrip.android.pay.view.sdk.thirdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.http.model.QueryPayResultResponse;
import ctrip.android.pay.thirdpay.ThirdPayHelper;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.thirdpay.ThirdPayController;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.common.bus.BusInit;

/**
 * Third-party pay through the Bus "payment/buildThirdPay" (PaymentBusProxy): ThirdPayController opens
 * ThirdPayActivity, which asks the pay gateway (the backend stand-in) for the order's third-party
 * pay way. The stand-in gives no pay list, so the caller is answered "not paid". Back from a pay app
 * without its answer, the page asks the gateway for the result; the stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPayActivityTest {

    private final List<Object[]> results = new ArrayList<>();
    private final BaseUIConfig.BaseUILogConfig oldLog = BaseUIConfig.getBaseUILogConfig();
    private final BaseUIConfig.BaseUIBusinessConfig oldBusiness = BaseUIConfig.getBaseUIBusinessConfig();

    @Before
    public void setUp() throws Exception {
        PaySetUp.gatewayAtStandIn();
        // in place of AppInitializer.initBaseBusinessUI: the "提交中..." dialog traces through it
        BaseUIConfig.init(new SilentUiLog(), null);
        BusManager.init(new BusInit());
        // no third-party app was opened before (other pay tests in this JVM may leave these set)
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
    }

    @After
    public void tearDown() {
        GlobalDataController.clearAll();
        BaseUIConfig.init(oldLog, oldBusiness);
    }

    /** Asks for a third-party payment from a pay page and runs the screen it opens. */
    private ThirdPayActivity pay(CtripBaseActivity host, String order) {
        Bus.callData(host, "payment/buildThirdPay", order,
                (ThirdPayResultCallback) (status, result) -> results.add(new Object[]{status, result}));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ThirdPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ThirdPayController.class.getName(), next.getStringExtra("CLASS_NAME"));
        return Robolectric.buildActivity(ThirdPayActivity.class, next).setup().get();
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The latest toast's error text, which ends in "(P<code>)" (the app's toasts carry their own layout); "" if none. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        ArrayList<View> views = new ArrayList<>();
        toast.getView().findViewsWithText(views, "(P", View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? "" : String.valueOf(((TextView) views.get(0)).getText());
    }

    @Test
    public void theGatewayGivesNoPayWaySoThePageClosesAndAnswersNotPaid() throws Exception {
        CtripBaseActivity host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        // the order passes the checks, goes to the gateway, which has no pay way for it
        ThirdPayActivity page = pay(host, "{\"payToken\":\"pt-1\",\"requestId\":\"req-1\",\"orderId\":123,\"merchantId\":\"m1\"}");
        await();
        assertEquals("", toast());
        assertTrue(page.isFinishing());
        assertEquals(1, results.size());
        assertEquals(2, results.get(0)[0]);
        JSONObject answer = new JSONObject((String) results.get(0)[1]);
        assertEquals(123, answer.getLong("oid"));
        assertEquals(2, answer.getInt("resultCode"));

        // a unified order without its merchant is refused before any request
        results.clear();
        page = pay(host, "{\"payToken\":\"pt-2\",\"requestId\":\"req-2\",\"orderId\":124}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统繁忙，请稍后重试(P4)", toast());
        assertTrue(page.isFinishing());
        assertEquals(1, results.size());
        assertEquals(2, results.get(0)[0]);
        assertEquals(124, new JSONObject((String) results.get(0)[1]).getLong("oid"));
    }

    @Test
    public void backFromThePayAppTheGatewaysUnpaidAnswerIsHeardOnceAsAFailure() throws Exception {
        // ThirdPayActivity.onResume after a pay app gave no answer: ThirdPayController.queryPayResult
        ThirdPaymentVO order = new ThirdPaymentVO();
        order.payToken = "pt-3";
        List<Object> answers = new ArrayList<>();
        ThirdPayHelper.queryPayResult(order, new PayHttpCallback<QueryPayResultResponse>() {
            public void onSucceed(QueryPayResultResponse response) { answers.add(response); }
            public void onFailed(CTHTTPError error) { answers.add("failed"); }
        });
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("failed"), answers);
    }
}
