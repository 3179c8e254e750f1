/*
 * Sets up an Application with WeChat's package installed and signed, starts a wechatPay through
 * the React Native "Pay" plugin's nativeThirdPay, then feeds WeChat-style answers into
 * WXPayEntryActivity. The plugin call opens ThirdPayActivity2, which sends its request to the
 * WeChat package and waits. An answer whose extData names another flow only closes the entry. One
 * whose extData names ThirdPayInterpolator2 also closes the pay screen and sends one reply, with
 * WeChat's errCode, to the RN callback. setUp and tearDown both detach ThirdPay's instance, and
 * tearDown clears GlobalDataController, so neither carries over between tests.
 */
package ctrip.android.view.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.bridge.WritableNativeMap;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.BusManager;
import ctrip.android.pay.common.plugin.CRNPayPlugin;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.thirdpay.ThirdPay;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator2;
import ctrip.android.pay.view.sdk.thirdpay.ThirdPayActivity2;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.SignedOutUser;

/**
 * WeChat pay's answer comes back through WXPayEntryActivity, which hands it to the pay flow that
 * waits for it: here a React Native page that paid with the "Pay" plugin's nativeThirdPay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPayEntryActivityTest {

    /**
     * Each RN callback's arguments array, in arrival order; the assertions read the function name
     * from element 0 and the result map from element 1.
     */
    private final List<Object[]> replies = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // A signed-out user is started only when no base info provider is set yet, so a provider
        // set earlier is kept.
        if (FoundationLibConfig.getBaseInfoProvider() == null) SignedOutUser.start(app);
        BusManager.init(new BusInit());
        // Registers the pay plugin so the invokeCallback call below can reach "Pay".
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNPayPlugin()));
        ThirdPay.Companion.getInstance().detach(); // an API of an earlier test's app
        // WeChat on the device, signed as the WeChat SDK expects, with its pay entry
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The field is private static, so it must be made accessible before get(null) can read it.
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The package is signed with the string read from that field.
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        // The metadata names WeChat's pay entry class under the key the SDK looks up.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // Installs the package into the shadow package manager, so later lookups of com.tencent.mm
        // find it.
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    @After
    public void tearDown() {
        ThirdPay.Companion.getInstance().detach();
        // Clears the pay data kept in GlobalDataController so the next test starts without it.
        GlobalDataController.clearAll();
    }

    /** The intent WeChat opens the app package's wxapi.WXPayEntryActivity with, carrying its pay answer. */
    private Intent weChatAnswer(int errCode, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into extras, which the intent below carries along
        // with the message fields.
        resp.toBundle(extras);
        // The same sdk value goes into both the sdkVersion extra and the checksum, so the two must
        // stay equal.
        int sdk = 638058496;
        // The class name is the app package plus ".wxapi.WXPayEntryActivity", which entry()
        // resolves through the manifest.
        return new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity").putExtras(extras)
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", sdk, "com.tencent.mm"));
    }

    /** Opens the answer as the system does: the manifest's exported alias starts its target. */
    private WXPayEntryActivity entry(Intent answer) {
        // Resolving the intent yields the manifest entry; exported and targetActivity show an
        // exported alias that points at WXPayEntryActivity.
        ActivityInfo to = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
        assertTrue(to.exported);
        assertEquals(WXPayEntryActivity.class.getName(), to.targetActivity);
        // Only create() is run: the checks that follow look at finishing right after onCreate.
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();
    }

    @Test
    public void weChatsAnswerReachesTheWaitingPayAndClosesItsScreens() {
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        WritableNativeMap params = new WritableNativeMap();
        params.putString("thirdPayType", "wechatPay");
        params.putString("signature", "<xml><AppId>wx1</AppId><PartnerId>p</PartnerId><PrepayId>pp</PrepayId>"
                + "<NonceStr>n</NonceStr><TimeStamp>1</TimeStamp><PackageValue>Sign=WXPay</PackageValue><Sign>s</Sign></xml>");
        // Each reply's arguments array is added to replies, which stays empty until WeChat's
        // answer is handled.
        CRNPluginManager.get().invokeCallback(rnPage, "Pay", "nativeThirdPay", params, args -> replies.add(args), false);
        // The plugin call only records the intent it starts from rnPage; the test builds
        // ThirdPayActivity2 from that intent, since Robolectric does not launch started
        // activities.
        ThirdPayActivity2 screen = Robolectric.buildActivity(ThirdPayActivity2.class,
                shadowOf(rnPage).getNextStartedActivity()).create().get();
        // Runs the main looper's pending tasks so the pay screen's work queued during create has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        // the pay request went to WeChat and the flow waits for its answer
        assertEquals("com.tencent.mm", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(screen.isFinishing());
        assertTrue(replies.isEmpty());

        // an answer for another flow reaches nobody, yet the entry closes
        WXPayEntryActivity entry = entry(weChatAnswer(-2, "other"));
        // The entry closes even though the answer went to no flow.
        assertTrue(entry.isFinishing());
        assertTrue(replies.isEmpty());

        // the user cancelled in WeChat: the RN page gets WeChat's code, the pay screen closes
        entry = entry(weChatAnswer(-2, ThirdPayInterpolator2.class.getName()));
        // Runs the main looper's pending tasks before the pay screen and replies are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals(1, replies.size());
        // Element 0 of the single reply names the plugin function that was called.
        assertEquals("nativeThirdPay", ((WritableNativeMap) replies.get(0)[0]).getString("function"));
        // Element 1 carries WeChat's errCode as given, -2 here.
        assertEquals(-2, ((WritableNativeMap) replies.get(0)[1]).getInt("errCode"));
    }
}
