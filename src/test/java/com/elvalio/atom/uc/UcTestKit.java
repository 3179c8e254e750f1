package com.elvalio.atom.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.atom.uc.common.views.keyboard.KeyView;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.model.UserLoginResponseData;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.base.router.DispatcherPastSplash;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;

/**
 * Set-up shared by the login and user-centre tests: the dispatcher, a user, the accounts used here,
 * the server's answers to a code send and a login, and the number keyboard. Not a test.
 */
public final class UcTestKit {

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

    /** The dispatcher as AppInitHelper sets it up: the app's scheme and these hosts' links sent to SchemeControl. */
    public static void dispatchLinks(DispatcherPastSplash dispatcher, Class<? extends Activity> splash, String... hosts)
            throws IOException {
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        dispatcher.open(splash, Collections.singletonMap(SchemeControl.class.getName(), Arrays.asList(hosts)));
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
}
