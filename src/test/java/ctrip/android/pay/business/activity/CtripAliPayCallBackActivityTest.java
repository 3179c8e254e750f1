/*
 * Tests the pages that receive pay results by URI. CtripAliPayCallBackActivity reports a result
 * code to a waiting IAliPayController, passes the raw URI to a waiting CRN
 * IAliPayResultController, or just closes when nothing waits. CtripUniWallerCallBackActivity
 * passes the URI to a waiting IUniWalletResultController, or else posts it to CtripEventCenter.
 * open() builds each page from an ACTION_VIEW intent carrying the URI, and every page is expected
 * to finish.
 */
package ctrip.android.pay.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.pay.business.interpolator.IAliPayController;
import ctrip.android.pay.business.interpolator.IAliPayResultController;
import ctrip.android.pay.business.interpolator.IUniWalletResultController;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.RNGlobalDataController;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.SignedOutUser;

/** Alipay and the UnionPay wallet call the app back through these two pages with a result URI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripAliPayCallBackActivityTest {

    public static class AliFlow implements IAliPayController {
        /**
         * Result codes in the order alipayLocalResult received them.
         */
        final List<Integer> results = new ArrayList<>();
        public void alipayLocalResult(int resultCode) { results.add(resultCode); }
        public HashMap<String, String> getLogTraceMap() { return new HashMap<>(); }
    }

    @Before
    public void setUp() {
        // in place of AppInitializer.initFoundation: placeholder app values, a signed-out user (the pay log reads it)
        SignedOutUser.start(RuntimeEnvironment.getApplication());
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    private static <T extends Activity> T open(Class<T> page, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setClass(RuntimeEnvironment.getApplication(), page);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Registers a fresh AliFlow and opens the page with the URI. It asserts the page finished and
     * reported exactly one code, and returns that code.
     */
    private static int aliResult(String uri) {
        AliFlow flow = new AliFlow();
        GlobalDataController.putPayController(flow, IAliPayController.class.getName());
        // Alipay opens the URI from outside the app; the manifest hands it to this page
        Intent fromAlipay = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity with flags 0 checks that the manifest's intent filter sends this URI to
        // the callback page.
        assertEquals(CtripAliPayCallBackActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(fromAlipay, 0).activityInfo.name);
        assertTrue(open(CtripAliPayCallBackActivity.class, uri).isFinishing());
        assertEquals(1, flow.results.size());
        return flow.results.get(0);
    }

    @Test
    public void alipayCallbackSettlesTheWaitingFlow() {
        // As asserted here, success and authorize URIs give 0, and waiting-for-payment and cancel
        // URIs give 2.
        assertEquals(0, aliResult("ctripalipay://pay?is_success=T&trade_status=TRADE_SUCCESS"));
        assertEquals(2, aliResult("ctripalipay://pay?is_success=T&trade_status=WAIT_BUYER_PAY"));
        assertEquals(2, aliResult("ctripalipay://alipaysignpaycancel"));
        // "newalipayauthorize" is also the head of its cancel: the cancel must still read as cancelled
        assertEquals(0, aliResult("ctripalipay://newalipayauthorize?x=1"));
        assertEquals(2, aliResult("ctripalipay://newalipayauthorize_cancel"));

        // a CRN flow waiting in RNGlobalDataController gets the raw URI instead
        GlobalDataController.removePayController(IAliPayController.class.getName());
        List<String> crn = new ArrayList<>();
        // The cast makes crn::add the controller's single method, so each URI it gets lands in the
        // list.
        RNGlobalDataController.putPayController((IAliPayResultController) crn::add,
                IAliPayResultController.class.getName());
        open(CtripAliPayCallBackActivity.class, "ctripalipay://pay?is_success=T");
        assertEquals("ctripalipay://pay?is_success=T", crn.get(0));
        // Removed so the last open has nobody waiting.
        RNGlobalDataController.removePayController(IAliPayResultController.class.getName());
        // nobody waiting: the page just closes
        assertTrue(open(CtripAliPayCallBackActivity.class, "ctripalipay://pay").isFinishing());
    }

    @Test
    public void uniWalletCallbackGoesToTheWaitingCallbackOrElseToTheEventCenter() throws Exception {
        List<String> got = new ArrayList<>();
        RNGlobalDataController.putPayController((IUniWalletResultController) got::add,
                IUniWalletResultController.class.getName());
        assertTrue(open(CtripUniWallerCallBackActivity.class, "ctrip://uniwalletpay?code=0").isFinishing());
        assertEquals("ctrip://uniwalletpay?code=0", got.get(0));
        // The page drops the callback after one use, so the next result must go elsewhere.
        assertNull(RNGlobalDataController.getPayController(IUniWalletResultController.class.getName()));

        List<JSONObject> events = new ArrayList<>();
        // Registered with this test instance as the owner; each event's JSON body is collected.
        CtripEventCenter.getInstance().register(this, "pay_uniwalletpay_result", (tag, body) -> events.add(body));
        open(CtripUniWallerCallBackActivity.class, "ctrip://uniwalletpay?code=1");
        // got did not grow, so the second result went only to the event center, under "data".
        assertEquals(1, got.size());
        assertEquals("ctrip://uniwalletpay?code=1", events.get(0).getString("data"));
        // Unregisters the instance so the center holds no listener after the test.
        CtripEventCenter.getInstance().unregisterAll(this);
    }
}
