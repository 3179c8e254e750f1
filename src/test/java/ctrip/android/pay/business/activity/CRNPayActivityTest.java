/*
 * Tests the CRN third-party pay route. ThirdPayHelper.startThirdPayActivity takes a pay action and
 * starts CRNPayActivity, and start() builds that page from the recorded intent. The Action records
 * each execute and handleResponse call. The tests check that the action runs once on the page and
 * that a return without a result answers an empty pay_result. They also check that a real result
 * is handed over once, that destroy clears the stored controller and proxy, and that a page whose
 * action is gone closes without running anything.
 */
package ctrip.android.pay.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.listener.ICRNThirdPayInterpolator;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.thirdpay.ThirdPayHelper;
import ctrip.android.pay.view.sdk.thirdpay.CRNPayActivityProxy;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.SignedOutUser;

/** Third-party pay from CRN: ThirdPayHelper parks the pay action and opens CRNPayActivity, which runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNPayActivityTest {

    /** The pay action a CRN third-pay call hands over (WeChat, Alipay, UnionPay ...). */
    public static class Action implements ICRNThirdPayInterpolator {
        /**
         * The activities execute was called with; a size of 1 shows the action ran exactly once.
         */
        final List<CtripBaseActivity> executed = new ArrayList<>();
        final List<Intent> responses = new ArrayList<>();
        public void execute(CtripBaseActivity activity) { executed.add(activity); }
        /**
         * Responses are cast to Intent because the tests read their pay_result extra.
         */
        public void handleResponse(Object response) { responses.add((Intent) response); }
    }

    @Before
    public void setUp() {
        // in place of AppInitializer.initFoundation: placeholder app values, a signed-out user (the pay log reads it)
        SignedOutUser.start(RuntimeEnvironment.getApplication());
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    private static ActivityController<CRNPayActivity> start(Action action) {
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the host's shadow and the page is built by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPayHelper.startThirdPayActivity(host, action);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CRNPayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CRNPayActivity.class, started).setup();
    }

    @Test
    public void thePayActionRunsOnThePageAndAReturnWithoutResultAnswersEmpty() {
        Action action = new Action();
        ActivityController<CRNPayActivity> page = start(action);
        assertEquals(1, action.executed.size());
        assertSame(page.get(), action.executed.get(0));

        // the user left for the pay app and came back with no result
        page.pause().resume();
        assertEquals(1, action.responses.size());
        assertEquals("", action.responses.get(0).getStringExtra("pay_result"));
        assertTrue(page.get().isFinishing());

        page.destroy();
        // The controller is keyed by the action's class name and the proxy by
        // CRNPayActivityProxy's, and both must be gone after destroy.
        assertNull(GlobalDataController.getPayController(Action.class.getName()));
        assertNull(PayDataStore.getValue(CRNPayActivityProxy.class.getName()));
    }

    @Test
    public void aResultIsHandedOverOnceAndAPageWithoutActionCloses() {
        Action action = new Action();
        ActivityController<CRNPayActivity> page = start(action);
        // Order follows Android: pause, then the result, then resume. The resume must not add a
        // second, empty answer, so responses stays at 1.
        page.pause();
        Intent result = new Intent().putExtra("pay_result", "success");
        page.get().onActivityResult(7, Activity.RESULT_OK, result);
        page.resume();
        assertEquals(1, action.responses.size());
        assertEquals("success", action.responses.get(0).getStringExtra("pay_result"));
        assertTrue(page.get().isFinishing());

        // the action is gone (e.g. the process was restarted): nothing runs and the page closes
        Intent orphan = new Intent(RuntimeEnvironment.getApplication(), CRNPayActivity.class)
                .putExtra(CRNPayActivity.ACTIVITY_CLASS_NAME, CRNPayActivityProxy.class.getName())
                .putExtra("CLASS_NAME", Action.class.getName());
        // A proxy is present but no controller is stored under the action's name, so the page
        // finds no action.
        PayDataStore.putValue(CRNPayActivityProxy.class.getName(), new CRNPayActivityProxy());
        GlobalDataController.removePayController(Action.class.getName());
        assertTrue(Robolectric.buildActivity(CRNPayActivity.class, orphan).setup().get().isFinishing());
        // Still 1 from the first page; the orphan page ran nothing.
        assertEquals(1, action.executed.size());
    }
}
