package com.elvalio.atom.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.base.UCProgressDialogFragment;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.common.views.keyboard.KeyView;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.model.UserLoginResponseData;
import com.elvalio.atom.uc.page.spwd.ensure.EnsurePasswordActivity;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.base.router.DispatcherPastSplash;
import com.meituan.robust.ChangeQuickRedirect;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.upgrade.AppUpgradeHelper;
import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;

/**
 * Set-up shared by the login and user-centre tests: the dispatcher, a user, the accounts used here,
 * the server's answers to a code send and a login, the number keyboard, and the sign-in pages as a
 * user goes through them, reading the backend stand-in's SMS in its log. Not a test.
 */
public final class UcTestKit {
    /** What the JVM prints, kept as well, so a test reads the stand-in's SMS as a user reads it. */
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    static {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                synchronized (PRINTED) {
                    PRINTED.write(b, off, len);
                }
            }
        }, true));
    }

    private UcTestKit() {
    }

    /** A user with this id and the test phone number. */
    public static UserInfo user(String id) {
        UserInfo u = new UserInfo();
        u.platOpenId = id;
        u.bindMobile = "13812345678";
        return u;
    }

    /** Logs this account in and keeps it in the list of accounts used here, as a login does. */
    public static void account(String id, String name, String devToken) {
        UserInfo user = new UserInfo();
        user.platOpenId = id;
        user.displayName = name;
        UCDataCache.saveUserInfoAndDevToken(user, devToken);
        UserListManager.syncUserList(id);
    }

    /**
     * The dispatcher as AppInitHelper sets it up: the app's scheme and these hosts' links sent to
     * SchemeControl. Returns the backend stand-in the network was pointed at.
     */
    public static BackendStandIn dispatchLinks(DispatcherPastSplash dispatcher, Class<? extends Activity> splash, String... hosts)
            throws IOException {
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        BackendStandIn backend = StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        dispatcher.open(splash, Collections.singletonMap(SchemeControl.class.getName(), Arrays.asList(hosts)));
        return backend;
    }

    /** Forgets the upgrade check's answer, which AppUpgradeHelper keeps for the process. */
    public static void forgetUpgradeAnswer() throws ReflectiveOperationException {
        Field answer = AppUpgradeHelper.class.getDeclaredField("upgradeResponse");
        answer.setAccessible(true);
        answer.set(AppUpgradeHelper.getInstance(), null);
    }

    /** The code was sent (errorCode 200). */
    public static SendVCodeResponse sendOk() {
        SendVCodeResponse r = new SendVCodeResponse();
        r.errorCode = 200;
        return r;
    }

    /** The login went through (errorCode 200) for this user, with default settings. */
    public static UserLoginResponse loginOk(UserInfo user) {
        UserLoginResponse r = new UserLoginResponse();
        r.errorCode = 200;
        r.data = new UserLoginResponseData();
        r.data.userInfo = user;
        r.data.userSettingsConfig = new UserSettingsConfigInfo();
        return r;
    }

    /** Presses the keys of {@code codes} on the page's number keyboard (-504 is its "sure" key). */
    public static void press(View v, int... codes) {
        for (int code : codes) {
            KeyView key = findKey(v, code);
            long now = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The key of this code on the keyboard under v, or null. */
    public static KeyView findKey(View v, int code) {
        if (v instanceof KeyView && ((KeyView) v).getKeyCode().getCode() == code) {
            return (KeyView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            KeyView k = findKey(((ViewGroup) v).getChildAt(i), code);
            if (k != null) {
                return k;
            }
        }
        return null;
    }

    /** The stand-in's answers to the last SMS page's code request. */
    private static List<JSONObject> sendAnswers;

    /**
     * The code of the last SMS the backend stand-in sent to this phone, read once the last SMS page
     * has the answer to its request (it keeps the key the page wraps the typed code in) and has
     * shown its "code sent" toast, which it posts 150 ms after the answer; a toast on a typed code
     * then comes after it.
     */
    public static String smsCode(String phone) throws InterruptedException {
        String key = StandInEnvironment.first(sendAnswers).getJSONObject("data").getString("rsaToken");
        StandInEnvironment.idleUntil(() -> key.equals(UCDataCache.getRsaToken("")) || key.equals(TemporaryCache.getInstance().getRsaToken()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        String code = null;
        synchronized (PRINTED) {
            for (Matcher m = Pattern.compile("SMS to " + phone + ": your code is (\\d{6})").matcher(PRINTED.toString()); m.find(); ) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Types the phone on the login page, agrees and goes on to the SMS page, which sends the code. */
    public static SMSVCodeVerifyActivity smsPage(String phone) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        return smsPage(login, phone);
    }

    /** On this login page: types the phone, agrees and goes on to the SMS page, which has the code sent. */
    public static SMSVCodeVerifyActivity smsPage(LoginActivity login, String phone) throws InterruptedException {
        ((InputView) login.findViewById(R.id.atom_uc_login_phone_edit)).getInputEditText().setText(phone);
        ((CheckBox) login.findViewById(R.id.atom_uc_login_protocol_check)).setChecked(true);
        Thread.sleep(510); // the page drops taps within 500 ms of the last one
        login.findViewById(R.id.atom_uc_login_btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return smsPage(shadowOf(login).getNextStartedActivityForResult().intent);
    }

    /** Opens the SMS page of this intent, which has the code sent. */
    public static SMSVCodeVerifyActivity smsPage(Intent intent) {
        sendAnswers = StandInEnvironment.answersTo("/sendVCode.do");
        SMSVCodeVerifyActivity page = Robolectric.buildActivity(SMSVCodeVerifyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Types this code on the SMS page of a login, which has it checked, and waits until the page has handled the answer. */
    public static void typeCode(SMSVCodeVerifyActivity page, String code) throws InterruptedException {
        typeCode(page, code, "/login/verifyVCodeAndMatchAcc.do");
    }

    /**
     * Types this code on the SMS page, which has it checked at the path check ends with; returns the
     * stand-in's answer once the page has handled it: the loading the page shows while the check
     * runs has closed, or the page is finishing; then the toast it posts on the answer, 100 ms (an
     * error) or 150 ms (a success) later, has shown.
     */
    public static JSONObject typeCode(SMSVCodeVerifyActivity page, String code, String check) throws InterruptedException {
        List<JSONObject> answers = StandInEnvironment.answersTo(check);
        page.getCodeInput().setText("");
        page.getCodeInput().setText(code);
        JSONObject answer = StandInEnvironment.first(answers);
        StandInEnvironment.idleUntil(() -> page.isFinishing() || page.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof UCProgressDialogFragment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return answer;
    }

    /**
     * On the password page that from opens (setting or changing one), once the stand-in's answer has
     * opened it: types the six digits and the keyboard's "sure", then the same on the confirm page,
     * which sends the password. Returns the confirm page.
     */
    public static EnsurePasswordActivity setPassword(Activity from, int... digits) throws ClassNotFoundException, InterruptedException {
        int[] keys = Arrays.copyOf(digits, digits.length + 1);
        keys[digits.length] = -504;
        StandInEnvironment.idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity set = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).create().start().postCreate(null).resume().get();
        press(set.getWindow().getDecorView(), keys);
        EnsurePasswordActivity ensure = Robolectric.buildActivity(EnsurePasswordActivity.class,
                shadowOf(set).getNextStartedActivityForResult().intent).create().start().postCreate(null).resume().get();
        press(ensure.getWindow().getDecorView(), keys);
        return ensure;
    }

    /** A new phone signs up as a user does: SMS code, then a password; waits until it is signed in. */
    public static void signUp(String phone, int... digits) throws InterruptedException, ClassNotFoundException {
        SMSVCodeVerifyActivity sms = smsPage(phone);
        typeCode(sms, smsCode(phone));
        setPassword(sms, digits);
        StandInEnvironment.idleUntil(() -> UCDataCache.getUserInfo().ifValidate());
        assertTrue(UCDataCache.getUserInfo().ifValidate()); // a sign-up still under way would sign in later
    }

    /**
     * On this fast-login page: taps login and, on the password page it opens, types the wrong
     * password, which the stand-in refuses, then the right one, which signs in the user of this
     * phone. Returns the password page.
     */
    public static TransparentFragmentActivity fastLogin(FastLoginActivity page, String phone, int[] wrong, int[] right)
            throws InterruptedException {
        TransparentFragmentActivity verify = passwordPage(page);
        List<JSONObject> logins = StandInEnvironment.answersTo("/login/fastLogin.do");
        Dialog before = ShadowDialog.getLatestDialog();
        press(verify.getWindow().getDecorView(), wrong);
        assertEquals(404, StandInEnvironment.first(logins).getIntValue("errorCode"));
        dismissRefusal(before, R.id.atom_uc_dialog_left_btn); // "input again"
        assertFalse(UCDataCache.getUserInfo().ifValidate());
        press(verify.getWindow().getDecorView(), right);
        StandInEnvironment.idleUntil(verify::isFinishing);
        assertTrue(UCDataCache.getUserInfo().ifValidate());
        assertEquals(phone, UCDataCache.getUserInfo().bindMobile);
        return verify;
    }

    /** Taps login on this fast-login page and returns the password page it opens. */
    public static TransparentFragmentActivity passwordPage(FastLoginActivity page) {
        page.btnLogin.performClick();
        TransparentFragmentActivity verify = Robolectric.buildActivity(TransparentFragmentActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        return verify;
    }

    /** Waits for the dialog after before, checks it is the wrong-password refusal and taps its button. */
    public static void dismissRefusal(Dialog before, int button) throws InterruptedException {
        StandInEnvironment.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.atom_uc_dialog_content) != null); // not a loading one
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("密码错误，请重新输入", ((TextView) refused.findViewById(R.id.atom_uc_dialog_content)).getText().toString());
        Thread.sleep(510); // CFClickListener drops taps within 500 ms of the last one
        refused.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The data of each entry the user centre logs under this event id from now on, as its trace hook
     * (trace.TalneLioManager.logEvent) gets it; set that hook back to null after.
     */
    public static List<JSONObject> logged(String eventId) {
        List<JSONObject> data = new ArrayList<>();
        trace.TalneLioManager.changeQuickRedirect = new ChangeQuickRedirect() {
            public boolean isSupport(String methodName, Object[] args) {
                if ("static:3164".equals(methodName) && eventId.equals(args[1])) {
                    data.add(JSON.parseObject(JSON.parseObject((String) args[3]).getString("data")));
                }
                return false;
            }

            public Object accessDispatch(String methodName, Object[] args) {
                return null;
            }
        };
        return data;
    }

    /** The text of the latest toast, also of the app's own toasts that show a view of their own. */
    public static String toastText() {
        View v = ShadowToast.getLatestToast().getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : textIn(v);
    }

    private static String textIn(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(textIn(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
