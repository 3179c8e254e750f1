package ctrip.android.pay.light.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.pay.business.common.model.PayAgreementSignedModel;
import ctrip.android.pay.foundation.activity.CtripPayActivity2;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.thirdpay.ThirdPay;
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback;
import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.SignedOutUser;

/**
 * A pay page opens a withholding agreement (WeChat / Alipay no-password pay) through the Bus name
 * "payLight/agreementSign" (PaymentBusProxy, the H5 ThirdPaySignJob); the model is checked before
 * anything opens, and the sign needs the pay app on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayAgreementSignedControllerTest {

    private final List<Integer> results = new ArrayList<>();
    private BaseUIConfig.BaseUILogConfig oldLog;
    private BaseUIConfig.BaseUIBusinessConfig oldBusiness;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        if (FoundationLibConfig.getBaseInfoProvider() == null) SignedOutUser.start(app);
        BusManager.init(new BusInit());
        ThirdPay.Companion.getInstance().detach(); // an API of an earlier test's app
        oldLog = BaseUIConfig.getBaseUILogConfig();
        oldBusiness = BaseUIConfig.getBaseUIBusinessConfig();
        // in place of AppInitializer.initBaseBusinessUI: the dialogs trace through it
        BaseUIConfig.init(new SilentUiLog(), null);
    }

    @After
    public void tearDown() {
        ThirdPay.Companion.getInstance().detach();
        GlobalDataController.clearAll();
        BaseUIConfig.init(oldLog, oldBusiness);
    }

    private Intent sign(CtripBaseActivity page, String brandId, int busType) {
        PayAgreementSignedModel model = new PayAgreementSignedModel();
        model.brandId = brandId;
        model.busType = busType;
        model.orderId = 42;
        Bus.callData(page, "payLight/agreementSign", model, (IPayAgreementSignedCallback) results::add);
        return shadowOf(page).getNextStartedActivity();
    }

    /** CommonUtil.showToast posts its toast to the main thread, the text in its own layout. */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(ctrip.android.basebusiness.R.id.toast_message)).getText().toString();
    }

    @Test
    public void aBadModelOpensNothingAndAWeChatSignWithoutWeChatEndsWithCode4() {
        CtripBaseActivity page = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        // busType 0 and an empty brand are refused before anything opens, the BU is not called
        assertNull(sign(page, "WechatQuick", 0));
        assertEquals("系统繁忙,请稍后重试(Pay3002)", toast());
        assertNull(sign(page, "", 1));
        assertEquals("系统繁忙,请稍后重试(Pay3001)", toast());
        assertTrue(results.isEmpty());

        // WeChat is not on the device: the pay host tells so, and its OK ends the sign with 4
        Intent host = sign(page, "WechatQuick", 1);
        assertEquals(CtripPayActivity2.class.getName(), host.getComponent().getClassName());
        CtripPayActivity2 screen = Robolectric.buildActivity(CtripPayActivity2.class, host).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("isSupportWechatSign");
        assertNotNull(dialog);
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(0);
        box.getChildAt(box.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(4, (int) results.get(0));
        assertTrue(screen.isFinishing());
    }
}
