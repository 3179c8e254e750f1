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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.BusManager;
import ctrip.android.pay.common.plugin.CRNPayPlugin;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.bus.BusInit;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

/** React Native pays through a third party with the "Pay" plugin's nativeThirdPay, which opens the third-pay screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPayActivity2Test {

    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        FoundationLibConfig.init(app, "5125", app.getPackageName(), "3.7.2", "372", "32", "", "", new BaseInfoProvider() {
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ""; }
        });
        BusManager.init(new BusInit());
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNPayPlugin()));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Pays with a third party and runs the screen it opens; returns the status the page is answered. */
    private int pay(String type, String signature, Class<? extends Activity> screenClass) {
        replies.clear();
        WritableNativeMap params = new WritableNativeMap();
        params.putString("thirdPayType", type);
        params.putString("signature", signature);
        CRNPluginManager.get().invokeCallback(rnPage, "Pay", "nativeThirdPay", params, args -> replies.add(args), false);
        Intent next = shadowOf(rnPage).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screenClass.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, replies.size());
        WritableNativeMap answer = (WritableNativeMap) replies.get(0)[0];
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
        WritableNativeMap params = new WritableNativeMap();
        params.putString("thirdPayType", "nonePay");
        params.putString("signature", "x");
        CRNPluginManager.get().invokeCallback(rnPage, "Pay", "nativeThirdPay", params, args -> replies.add(args), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(rnPage).getNextStartedActivity());
        assertEquals(1, replies.size());
        assertEquals(3, ((WritableNativeMap) replies.get(0)[0]).getInt("status"));
    }
}
