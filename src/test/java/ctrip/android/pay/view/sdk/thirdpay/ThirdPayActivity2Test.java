package ctrip.android.pay.view.sdk.thirdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pay.PaySetUp;

/** React Native pays through a third party with the "Pay" plugin's nativeThirdPay, which opens the third-pay screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPayActivity2Test {

    @Rule
    public final PaySetUp.RnPage<Activity> rn = new PaySetUp.RnPage<>(Activity.class);

    /** Pays with a third party and runs the screen it opens; returns the status the page is answered. */
    private int pay(String type, String signature, Class<? extends Activity> screenClass) {
        rn.replies.clear();
        rn.thirdPay(type, signature);
        Intent next = shadowOf(rn.page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screenClass.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, rn.replies.size());
        WritableNativeMap answer = (WritableNativeMap) rn.replies.get(0)[0];
        assertEquals("nativeThirdPay", answer.getString("function"));
        return answer.getInt("status");
    }

    @Test
    public void thirdPayScreensCloseAndAnswerWhyTheyCouldNotPay() {
        // a signature that is no pay XML: signature error (2)
        assertEquals(2, pay("wechatPay", "not xml", ThirdPayActivity2.class));
        // a pay XML, but WeChat is not on the device: the pay app could not be opened (4)
        assertEquals(4, pay("wechatPay", "<xml><AppId>wx1</AppId><PartnerId>p</PartnerId><PrepayId>pp</PrepayId>"
                + "<NonceStr>n</NonceStr><TimeStamp>1</TimeStamp><PackageValue>Sign=WXPay</PackageValue>"
                + "<Sign>s</Sign></xml>", ThirdPayActivity2.class));
        // the digital wallet without a pay link: signature error (2)
        assertEquals(2, pay("uniWalletPay", "", UniWalletPayActivity.class));
    }

    @Test
    public void anUnknownPayTypeIsAnsweredAsAPayTypeErrorWithoutAScreen() {
        rn.thirdPay("nonePay", "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(rn.page).getNextStartedActivity());
        assertEquals(1, rn.replies.size());
        assertEquals(3, ((WritableNativeMap) rn.replies.get(0)[0]).getInt("status"));
    }
}
