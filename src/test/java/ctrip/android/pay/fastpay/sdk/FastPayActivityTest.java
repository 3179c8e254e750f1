package ctrip.android.pay.fastpay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.bus.BusManager;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.viewmodel.PayMainColors;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.backend.StandInEnvironment;
import ctrip.common.bus.BusInit;

/**
 * Fast pay: CtripPayTask.fastPay opens FastPayActivity, whose first step asks the pay gateway over
 * SOTP (the backend stand-in) for the bound cards and pay ways. The stand-in can't read the
 * request's protobuf body and answers with an error, which the page offers to retry or cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastPayActivityTest {

    private final BaseUIConfig.BaseUILogConfig oldLog = BaseUIConfig.getBaseUILogConfig();
    private final BaseUIConfig.BaseUIBusinessConfig oldBusiness = BaseUIConfig.getBaseUIBusinessConfig();

    @Before
    public void setUp() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // in place of AppInitializer.initBaseBusinessUI: the loading dialog traces through it
        BaseUIConfig.init(new SilentUiLog(), null);
        BusManager.init(new BusInit());
    }

    @After
    public void tearDown() {
        GlobalDataController.clearAll();
        PayDataStore.cleanAll();
        // the fast pay screen switches the pay dialogs to its own style for the process' life
        PayMainColors.INSTANCE.setQunarStyle(false);
        BaseUIConfig.init(oldLog, oldBusiness);
    }

    /** Waits for a showing dialog, other than the one given, that shows the text, and returns it. */
    public static Dialog nextDialog(Dialog before, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != before && d.isShowing() && !views(d, text).isEmpty()) {
                return d;
            }
        }
        throw new AssertionError("no dialog showing " + text);
    }

    private static ArrayList<View> views(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static void tap(Dialog dialog, String text) {
        ArrayList<View> found = views(dialog, text);
        assertEquals(1, found.size());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGatewaysErrorIsShownWithRetryAndCancelClosesThePage() throws Exception {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Thread.sleep(600); // past the 500 ms repeat-tap window CtripPayTask keeps, as in PaymentFastBusObjectTest
        assertTrue(new CtripPayTask(host).fastPay("{\"payToken\":\"pt-1\",\"extData\":\"\"}", data -> { }));
        Intent next = shadowOf(host).getNextStartedActivity();
        FastPayActivity page = Robolectric.buildActivity(FastPayActivity.class, next).setup().get();

        // the bind-card query (service 31102001) is answered with the stand-in's error text
        Dialog error = nextDialog(null, "body of 31102001 is not JSON");

        // retry sends the query again and gets the same answer
        tap(error, page.getString(R.string.pay_retry));
        Dialog again = nextDialog(error, "body of 31102001 is not JSON");
        assertFalse(page.isFinishing());

        tap(again, page.getString(R.string.cancel));
        assertTrue(page.isFinishing());
    }
}
