package com.elvalio.atom.uc.page.spwd;

import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.spwd.oldpwd.VerifyOldSpwdActivity;
import com.elvalio.base.router.DispatcherPastSplash;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.crouter.RecordingSwitchHandler;
import ctrip.foundation.storage.CTKVStorage;

/**
 * "Forgot password" on the change-password page (pcenter/modifypassword): it opens the RN
 * find-password page, whose reset-success event closes the page as changed; with the new flow
 * turned off by the "FindPwdConfig" config, the native list of ways opens the chosen way's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindPasswordActivityTest {

    @Rule
    public final RecordingSwitchHandler router = new RecordingSwitchHandler();
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    private final String appScheme = ConfigConstantsHolder.APP_SCHEME;
    private VerifyOldSpwdActivity page;

    @After
    public void reset() {
        CtripEventCenter.getInstance().unregisterAll(page);
        CTKVStorage.getInstance().remove("BaseMobileConfigStorageSPLocal", "FindPwdConfig");
        CTKVStorage.getInstance().remove("atom_ctripjr_debug", "rnLogin");
        UCDataCache.clearInfoForLogout();
        ConfigConstantsHolder.APP_SCHEME = appScheme;
    }

    /** Opens the change-password page as the modifypassword action does, and taps "forgot password". */
    private VerifyOldSpwdActivity tapForgotPassword() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.getInstance().toModifyPwd(caller);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(VerifyOldSpwdActivity.class.getName(), next.intent.getComponent().getClassName());
        page = Robolectric.buildActivity(VerifyOldSpwdActivity.class, next.intent).create().get();
        Thread.sleep(510); // UC pages drop taps within 500 ms of the last one
        page.findViewById(R.id.atom_uc_find_pwd).performClick();
        return page;
    }

    @Test
    public void forgotPasswordOpensTheRnFlowOrTheNativeWaysByConfig() throws Exception {
        dispatchLinks(dispatcher, Activity.class, "pcenter");
        CTKVStorage.getInstance().setBoolean("atom_ctripjr_debug", "rnLogin", false);
        UserInfo user = new UserInfo();
        user.platOpenId = "u1";
        UCDataCache.saveUserInfoAndDevToken(user, "dev-u1");
        router.takeOpenUrl();

        VerifyOldSpwdActivity changing = tapForgotPassword();
        assertEquals(Collections.singletonList("/rn_finance_app/_crn_config?CRNModuleName=finance_app&CRNType=1"
                + "&initialPage=forgetPwd&platOpenId=u1"), router.opened);
        assertFalse(changing.isFinishing());
        // The RN page's reset success, posted as its event module posts events.
        CtripEventCenter.getInstance().sendMessage("reset_pwd_success", new JSONObject());
        assertTrue(changing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(changing).getResultCode());
        assertEquals(0, shadowOf(changing).getResultIntent().getIntExtra("statusCode", -1));

        CtripMobileConfigManager.CtripMobileConfigModel config = new CtripMobileConfigManager.CtripMobileConfigModel();
        config.configCategory = "FindPwdConfig";
        config.configContent = "{\"newFlowEnable\":false}";
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "FindPwdConfig", JSON.toJSONString(config));
        CtripEventCenter.getInstance().unregisterAll(page);
        Intent toWays = shadowOf(tapForgotPassword()).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), toWays.getComponent().getClassName());
        assertEquals(1, router.opened.size());

        // Without partner-auth settings only the phone way is offered; it runs the findpassword link.
        FindPasswordActivity ways = Robolectric.buildActivity(FindPasswordActivity.class, toWays).setup().get();
        ViewGroup list = (ViewGroup) ((ViewGroup) ways.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getChildCount());
        assertEquals("通过手机号找回", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult link = shadowOf(ways).getNextStartedActivityForResult();
        assertEquals(1024, link.requestCode);
        assertTrue(link.intent.getDataString(), link.intent.getDataString().contains("://pcenter/findpassword?type=1&"));

        // The found password ends the list with the flow's result.
        shadowOf(ways).receiveResult(link.intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", 0));
        assertTrue(ways.isFinishing());
        assertEquals(0, shadowOf(ways).getResultIntent().getIntExtra("statusCode", -1));
    }
}
