package ctrip.android.pay.foundation.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.pay.PaySetUp;

/** AppInitializer.initPay sends "payment/init" with the app id, the WeChat app id and the Alipay scheme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripPayInitTest {

    private Application app;

    @Before
    public void setUp() {
        // as AppInitializer.initFoundation and initBus do before initPay
        app = PaySetUp.signedOut();
    }

    @Test
    public void payInitTakesTheAppIdsAndDerivesTheAlipaySchemes() {
        CtripPayInit pay = CtripPayInit.INSTANCE;
        // the trade app id takes fixed schemes whatever is passed after the WeChat id
        Bus.callData(app, "payment/init", "99999999", "wx9", "jrpay://pay");
        assertTrue(pay.isCtripAPP());
        assertTrue(pay.interceptTicket());
        assertEquals("ctripalipay://authorize", pay.getAliScheme());
        assertEquals("ctrip://uniwalletpay", pay.getUniWalletPayScheme());
        // a page context is refused: nothing changes
        Bus.callData(new android.content.ContextWrapper(app), "payment/init", "5125", "wxA", "other://pay");
        assertTrue(pay.isCtripAPP());

        Bus.callData(app, "payment/init", "5125", "wx123", "jrpay://pay");
        assertTrue(pay.isQunarApp());
        assertFalse(pay.interceptTicket());
        assertEquals(app, pay.getApplication());
        assertEquals("wx123", pay.getWeChatAppid());
        // only the part before "://" of the scheme is kept
        assertEquals("jrpay://authorize", pay.getAliScheme());
        assertEquals("jrpay://newalipayauthorize_cancel", pay.getCancelUrl());
        assertEquals("jrpay://newalipayauthorize", pay.getReturnUrl());
        assertEquals("jrpaynew2_0authorize", pay.getAliNewPaySignScheme());
    }
}
