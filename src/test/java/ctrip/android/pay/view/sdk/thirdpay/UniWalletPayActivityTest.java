/*
 * Tests a wallet payment started from React Native's "Pay" nativeThirdPay "uniWalletPay".
 * UniWalletPayActivity opens the wallet link as a VIEW intent and replies only after the user
 * comes back. If CtripUniWallerCallBackActivity received the wallet's callback URI while the page
 * was paused, the reply carries that URI with status 0. Otherwise it is a cancel with status 1,
 * sent about a second after resume. tearDown clears the React Native pay data and the third-pay
 * flags so a leftover flow cannot answer the next payment.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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

import ctrip.android.pay.business.activity.CtripUniWallerCallBackActivity;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.foundation.data.RNGlobalDataController;
import ctrip.android.pay.third.PayThirdUtil;

/**
 * The digital RMB wallet: React Native's "Pay".nativeThirdPay "uniWalletPay" opens UniWalletPayActivity,
 * which opens the wallet's pay link; the wallet answers through CtripUniWallerCallBackActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniWalletPayActivityTest {

    /**
     * This link is both the signature sent from React Native and the exact data the opened VIEW
     * intent must carry.
     */
    private static final String LINK = "upwallet://pay?tn=tn-1";
    /**
     * rn.page hosts the React Native call, and rn.replies collects each answer sent back to the
     * page.
     */
    @Rule
    public final PaySetUp.RnPage<Activity> rn = new PaySetUp.RnPage<>(Activity.class);

    @After
    public void tearDown() {
        RNGlobalDataController.clearAll();
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
    }

    /** Pays with the wallet from the React Native page; returns the screen, which has opened the wallet. */
    private ActivityController<UniWalletPayActivity> pay() {
        // Setting the page up opens the wallet at once, yet no reply may be sent before the user
        // returns.
        rn.thirdPay("uniWalletPay", LINK);
        Intent next = shadowOf(rn.page).getNextStartedActivity();
        assertEquals(UniWalletPayActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<UniWalletPayActivity> page = Robolectric.buildActivity(UniWalletPayActivity.class, next).setup();
        Intent wallet = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals(Uri.parse(LINK), wallet.getData());
        assertTrue(rn.replies.isEmpty());
        return page;
    }

    @Test
    public void theWalletsAnswerReachesThePageAndComingBackWithoutOneIsACancel() throws Exception {
        ActivityController<UniWalletPayActivity> page = pay();
        // the wallet goes in front, then comes back to the app with its result
        page.pause();
        Robolectric.buildActivity(CtripUniWallerCallBackActivity.class,
                new Intent().setData(Uri.parse("app://uniwalletpay?result=paid"))).setup();
        page.resume();
        // The answer comes after resume, so the looper is advanced by a second before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.get().isFinishing());
        assertEquals(1, rn.replies.size());
        WritableNativeMap answer = (WritableNativeMap) rn.replies.get(0)[0];
        assertEquals("nativeThirdPay", answer.getString("function"));
        assertEquals(0, answer.getInt("status"));
        // The reply's "result" holds the whole callback URI rather than a parsed value.
        assertEquals("app://uniwalletpay?result=paid",
                new JSONObject(String.valueOf(rn.replies.get(0)[1])).getString("result"));

        // the user comes back from the wallet without its answer: answered as a cancel (1)
        rn.replies.clear();
        page = pay();
        page.pause().resume();
        // Resume alone does not close the page: the cancel is sent only after the delay.
        assertFalse(page.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.get().isFinishing());
        assertEquals(1, rn.replies.size());
        assertEquals(1, ((WritableNativeMap) rn.replies.get(0)[0]).getInt("status"));
    }
}
