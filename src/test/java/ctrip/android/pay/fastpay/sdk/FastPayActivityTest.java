package ctrip.android.pay.fastpay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.bus.BusManager;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.viewmodel.PayMainColors;
import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;
import ctrip.common.bus.BusInit;

import com.elvalio.atom.uc.UcTestKit;
import com.elvalio.atom.uc.scheme.SchemeControlTest;
import com.elvalio.base.router.DispatcherPastSplash;

/**
 * Fast pay from its link: the app's pay_fast link for an order the pay server stand-in keeps goes
 * through the dispatcher and SchemeControl to FastPayActivity, whose SOTP queries (bind-pay list,
 * account) the pay server answers in the protobuf the app writes. The page shows the order's amount
 * and, no way being bound, no pay way; the user leaves through the title's close and the exit
 * prompt, and the link's caller hears the cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastPayActivityTest {

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();

    private final BaseUIConfig.BaseUILogConfig oldLog = BaseUIConfig.getBaseUILogConfig();
    private final BaseUIConfig.BaseUIBusinessConfig oldBusiness = BaseUIConfig.getBaseUIBusinessConfig();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = UcTestKit.dispatchLinks(dispatcher, SchemeControlTest.Splash.class, "pay");
        // in place of AppInitializer.initBaseBusinessUI: the loading dialog traces through it
        BaseUIConfig.init(new SilentUiLog(), null);
        BusManager.init(new BusInit());
    }

    @After
    public void tearDown() {
        CtripEventCenter.getInstance().unregister(this, "finace-pay-sendPayResult");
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

    @Test
    public void theLinkShowsTheOrdersAmountWithNoWayAndLeavingAnswersTheCaller() throws Exception {
        String token = backend.registerOrder("Hotel night", 12850, "CNY");
        List<JSONObject> heard = new ArrayList<>();
        CtripEventCenter.getInstance().register(this, "finace-pay-sendPayResult", (tag, result) -> heard.add(result));
        Thread.sleep(600); // past the 500 ms repeat-tap window CtripPayTask keeps, as in PaymentFastBusObjectTest
        Intent next = shadowOf(SchemeControlTest.open("ctripfinanceaphone://pay/pay_fast?payToken=" + token + "&seqID=1"))
                .getNextStartedActivity();
        FastPayActivity page = Robolectric.buildActivity(FastPayActivity.class, next).setup().get();

        StandInEnvironment.idleUntil(() -> page.findViewById(R.id.pay_fast_pay_order_amount) != null
                && ((TextView) page.findViewById(R.id.pay_fast_pay_order_amount)).length() > 0);
        TextView amount = page.findViewById(R.id.pay_fast_pay_order_amount);
        assertTrue(amount.isShown());
        assertEquals(page.getString(R.string.pay_rmb) + "128.50", amount.getText().toString());
        RecyclerView ways = page.findViewById(R.id.pay_fast_pay_types);
        assertEquals(0, ways.getAdapter().getItemCount());

        page.findViewById(R.id.pay_custom_title_close_svg).performClick();
        ArrayList<View> leave = views(nextDialog(null, page.getString(R.string.pay_fast_pay_exit_alert)), page.getString(R.string.pay_fast_pay_leave));
        leave.get(0).performClick();
        StandInEnvironment.idleUntil(() -> !heard.isEmpty());
        assertEquals(-3, heard.get(0).getInt("resultStatus"));
        assertEquals("1", heard.get(0).getString("seqID"));
        assertTrue(page.isFinishing());
    }
}
