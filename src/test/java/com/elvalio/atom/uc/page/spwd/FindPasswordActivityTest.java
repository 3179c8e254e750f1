/*
 * Tests the forgot-password entry of the change-password page. In the first test, with no
 * FindPwdConfig entry the tap opens the RN find-password route with the user's platOpenId, and a
 * reset_pwd_success event closes the page with statusCode 0. Once FindPwdConfig turns the new flow
 * off, the same tap starts FindPasswordActivity, whose phone row starts the findpassword link and
 * ends with that link's result. The second test reaches that list from a refused fast-login
 * password and resets a user's password with an SMS code. Teardown unregisters the page, removes
 * both storage overrides, clears the cached login and restores the scheme.
 */
package com.elvalio.atom.uc.page.spwd;

import static com.elvalio.atom.uc.UcTestKit.dismissRefusal;
import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static com.elvalio.atom.uc.UcTestKit.fastLogin;
import static com.elvalio.atom.uc.UcTestKit.passwordPage;
import static com.elvalio.atom.uc.UcTestKit.press;
import static com.elvalio.atom.uc.UcTestKit.setPassword;
import static com.elvalio.atom.uc.UcTestKit.signUp;
import static com.elvalio.atom.uc.UcTestKit.smsCode;
import static com.elvalio.atom.uc.UcTestKit.smsPage;
import static com.elvalio.atom.uc.UcTestKit.toastText;
import static com.elvalio.atom.uc.UcTestKit.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.manager.UCCookieManager;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.page.spwd.ensure.EnsurePasswordActivity;
import com.elvalio.atom.uc.page.spwd.oldpwd.VerifyOldSpwdActivity;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.scheme.SchemeControl;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.crouter.RecordingSwitchHandler;
import ctrip.foundation.storage.CTKVStorage;

/**
 * "Forgot password" on the change-password page (pcenter/modifypassword): it opens the RN
 * find-password page, whose reset-success event closes the page as changed; with the new flow
 * turned off by the "FindPwdConfig" config, the native list of ways opens the chosen way's link,
 * and a user who forgot the password sets a new one there with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindPasswordActivityTest {

    /**
     * Records the URLs the pages open; the assertions read router.opened.
     */
    @Rule
    public final RecordingSwitchHandler router = new RecordingSwitchHandler();
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    /**
     * Read when the test instance is made, so reset restores the scheme as it was before the test
     * ran.
     */
    private final String appScheme = ConfigConstantsHolder.APP_SCHEME;
    /**
     * The last change-password page built. reset and the config step unregister it from the event
     * center, so a later reset_pwd_success event does not reach a page from an earlier step.
     */
    private VerifyOldSpwdActivity page;

    @After
    public void reset() {
        CtripEventCenter.getInstance().unregisterAll(page);
        // Both keys are written by the tests; left in place, the config entry would keep later
        // tests on the native ways list.
        CTKVStorage.getInstance().remove("BaseMobileConfigStorageSPLocal", "FindPwdConfig");
        CTKVStorage.getInstance().remove("atom_ctripjr_debug", "rnLogin");
        UCDataCache.clearInfoForLogout();
        ConfigConstantsHolder.APP_SCHEME = appScheme;
    }

    /** Opens the change-password page as the modifypassword action does, and taps "forgot password". */
    private VerifyOldSpwdActivity tapForgotPassword() throws InterruptedException {
        // A bare activity acts as the caller, so the change-password page's start can be read from
        // its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.getInstance().toModifyPwd(caller);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(VerifyOldSpwdActivity.class.getName(), next.intent.getComponent().getClassName());
        // Only created, not resumed; that is enough to find and click the forgot-password view.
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
        // Signed in as u1, which the RN route must carry as its platOpenId parameter.
        UCDataCache.saveUserInfoAndDevToken(user, "dev-u1");
        router.takeOpenUrl();

        VerifyOldSpwdActivity changing = tapForgotPassword();
        // Exactly one URL opened: the RN route with initialPage=forgetPwd and the user's id.
        assertEquals(Collections.singletonList("/rn_finance_app/_crn_config?CRNModuleName=finance_app&CRNType=1"
                + "&initialPage=forgetPwd&platOpenId=u1"), router.opened);
        // The page stays open while the RN flow runs; only the reset event closes it.
        assertFalse(changing.isFinishing());
        // The RN page's reset success, posted as its event module posts events.
        CtripEventCenter.getInstance().sendMessage("reset_pwd_success", new JSONObject());
        assertTrue(changing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(changing).getResultCode());
        assertEquals(0, shadowOf(changing).getResultIntent().getIntExtra("statusCode", -1));

        // Here the entry is the JSON of a config model with the category and content. The second
        // test stores the bare content under the same key, and both forms turn the new flow off.
        CtripMobileConfigManager.CtripMobileConfigModel config = new CtripMobileConfigManager.CtripMobileConfigModel();
        config.configCategory = "FindPwdConfig";
        config.configContent = "{\"newFlowEnable\":false}";
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "FindPwdConfig", JSON.toJSONString(config));
        // Unregistering the first page before building another means that page no longer listens
        // for the reset event.
        CtripEventCenter.getInstance().unregisterAll(page);
        // With the new flow off, the tap starts the native list instead of opening a URL, so
        // router.opened still holds only the first URL.
        Intent toWays = shadowOf(tapForgotPassword()).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), toWays.getComponent().getClassName());
        assertEquals(1, router.opened.size());

        // Without partner-auth settings only the phone way is offered; it runs the findpassword link.
        FindPasswordActivity ways = Robolectric.buildActivity(FindPasswordActivity.class, toWays).setup().get();
        // The list is the first child of the content view, and each row is a TextView.
        ViewGroup list = (ViewGroup) ((ViewGroup) ways.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getChildCount());
        assertEquals("通过手机号找回", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult link = shadowOf(ways).getNextStartedActivityForResult();
        // The way's link is started for a result with request code 1024; receiveResult below finds
        // that request again through the same intent.
        assertEquals(1024, link.requestCode);
        // The message argument prints the actual URI if the check fails; the phone row's link
        // targets pcenter/findpassword with type=1.
        assertTrue(link.intent.getDataString(), link.intent.getDataString().contains("://pcenter/findpassword?type=1&"));

        // The found password ends the list with the flow's result.
        shadowOf(ways).receiveResult(link.intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", 0));
        // A RESULT_OK with statusCode 0 from the link closes the list and passes statusCode 0 on
        // to its own caller.
        assertTrue(ways.isFinishing());
        assertEquals(0, shadowOf(ways).getResultIntent().getIntExtra("statusCode", -1));
    }

    @Test
    public void aUserWhoForgotThePasswordSetsANewOneWithAnSmsCode() throws Exception {
        dispatchLinks(dispatcher, Activity.class, "pcenter");
        // Two accounts exist, each signed up with its own six-digit password and then logged out;
        // the reset below targets the second one.
        signUp("15012345678", 3, 5, 7, 2, 4, 6);
        LoginHelper.getInstance().toLogout(true);
        assertFalse(UCCookieManager.getInstance().hasLoginCookie()); // else the next sign-up reads as signed in before it ends
        signUp("15112345678", 1, 3, 5, 7, 9, 2);
        LoginHelper.getInstance().toLogout(true);
        // As a tester does: the native login pages, and the native flow through the config's local override.
        CTKVStorage.getInstance().setBoolean("atom_ctripjr_debug", "rnLogin", false);
        // This time the config entry is the bare content, not a wrapped model.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "FindPwdConfig", "{\"newFlowEnable\":false}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.getInstance().toLogin(caller, null, 5);
        // The fast-login page is built from the intent the caller started for a result.
        FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        TransparentFragmentActivity verify = passwordPage(fast);
        Dialog shown = ShadowDialog.getLatestDialog();
        // 1,1,2,2,3,3 is not this account's password, so the check refuses it; the refusal
        // dialog's right button leads to the ways list.
        press(verify.getWindow().getDecorView(), 1, 1, 2, 2, 3, 3);
        dismissRefusal(shown, R.id.atom_uc_dialog_right_btn); // "找回密码"

        // Clicking the first row, the phone way, starts the findpassword link, which SchemeControl
        // then handles as a page of its own.
        FindPasswordActivity ways = Robolectric.buildActivity(FindPasswordActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) ways.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SchemeControl link = Robolectric.buildActivity(SchemeControl.class, shadowOf(ways).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone of fast login gets the code (scene 3); a wrong one is refused.
        SMSVCodeVerifyActivity sms = smsPage(shadowOf(link).getNextStartedActivityForResult().intent);
        // smsCode reads the code issued for this number.
        String code = smsCode("15112345678");
        // A wrong code of the same length that differs only in the first digit: 0 becomes 1 and
        // anything else becomes 0, so 482913 gives 082913.
        String wrong = (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
        // typeCode returns the server's answer to doVCodeFind; the wrong code gets errorCode 400
        // and a toast.
        assertEquals(400, typeCode(sms, wrong, "/forgetPwd/doVCodeFind.do").getIntValue("errorCode"));
        assertEquals("验证码错误，请重新输入", toastText());
        // The right code passes, and setPassword enters the new password on the page the SMS page
        // starts, then returns that page.
        typeCode(sms, code, "/forgetPwd/doVCodeFind.do");
        EnsurePasswordActivity ensure = setPassword(sms, 2, 4, 6, 8, 0, 1);
        // idleUntil keeps running queued work until the page is finishing, and only then is its
        // result read.
        StandInEnvironment.idleUntil(ensure::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ensure).getResultCode());

        // The old password is refused, the new one signs in.
        fastLogin(fast, "15112345678", new int[]{1, 3, 5, 7, 9, 2}, new int[]{2, 4, 6, 8, 0, 1});
    }
}
