package ctrip.android.pay.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.backend.StandInEnvironment;
import ctrip.business.pay.IOnReundCallback;
import ctrip.common.bus.BusInit;

/** A page opens the refund panel of an order through the Bus name "payment/showRefund"; the query goes to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundManagerTest {

    private final AtomicInteger closed = new AtomicInteger();
    private final IOnReundCallback callback = closed::incrementAndGet;

    @Before
    public void setUp() throws Exception {
        // the refund query (31001901) goes to the backend stand-in
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        BusManager.init(new BusInit());
        // in place of AppInitializer.initBaseBusinessUI: the loading dialog traces through it
        BaseUIConfig.init(new SilentUiLog(), null);
    }

    @Test
    public void showRefundQueriesTheOrderAndReportsAFailedQueryToThePageAndCaller() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bus.callData(page, "payment/showRefund",
                "{\"orderID\":123,\"businessType\":301,\"externalNo\":\"E1\",\"billNo\":\"b1,b2\"}", callback);
        for (int i = 0; i < 200 && closed.get() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stand-in answers only JSON bodies; the refund request (31001901) does not go out
        // as JSON, so it is refused: the server's reason is shown and the caller told.
        assertEquals(1, closed.get());
        assertEquals("body of 31001901 is not JSON", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showRefundWithoutAPageOrParamsOpensNothing() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bus.callData(RuntimeEnvironment.getApplication(), "payment/showRefund", "{\"orderID\":1}", callback);
        Bus.callData(page, "payment/showRefund", "", callback);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, closed.get());
    }
}
