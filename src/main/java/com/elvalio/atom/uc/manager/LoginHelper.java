/*
 * Central entry for login and logout in this module. toLogin chooses between the fast login page
 * and the normal login dispatch page. notifyLoginSuccess and toLogout pass events to registered
 * LoginEventListener objects, in registration order and on the caller's thread. toLogout always
 * clears the cached login data and notifies listeners, whether or not a server logout request is
 * sent.
 */
package com.elvalio.atom.uc.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.protocol.LoginEventListener;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.elvalio.atom.uc.model.net.cell.LogoutCell;
import com.elvalio.atom.uc.model.net.cell.req.LogoutParam;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginHelper {

    /**
     * Plain list, so the same listener can be added twice and is then notified twice; remove drops
     * one occurrence.
     */
    private ArrayList<LoginEventListener> loginEvents;

    private LoginHelper() {
        loginEvents = new ArrayList<>();
    }

    public static LoginHelper getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * reqCode comes back to the activity's onActivityResult when the chosen page finishes.
     */
    public void toLogin(Activity context, Serializable schemeDataHolder, int reqCode) {
        if (isFastLogin()) {
            schemeStartActivityForResult(context, FastLoginActivity.class, schemeDataHolder, reqCode);
        } else {
            schemeStartActivityForResult(context, LoginDispatchActivity.class, schemeDataHolder, reqCode);
        }
    }

    private void schemeStartActivityForResult(Activity context, Class<?> klass, Serializable schemeDataHolder, int reqCode) {
        Intent intent = new Intent(context, klass);
        Bundle bundle = new Bundle();
        // Extras are attached only when a holder is given; otherwise the target page gets no
        // bundle.
        if (schemeDataHolder != null) {
            bundle.putSerializable("key_bundle_scheme_data_holder", schemeDataHolder);
            intent.putExtras(bundle);
        }
        // setFlags replaces any existing flags; clear-top removes activities above an existing
        // instance of the target in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * Fast login is possible only when the most recent successful user has a platform open id and
     * a non-empty device token is stored for that id.
     */
    private boolean isFastLogin() {
        UserInfo userInfo = UserListManager.getRecentLoginSuccUserInfo();
        boolean hasPlatOpenId = userInfo.hasPlatOpenId();
        String devToken = UCDataCache.getDevTokenByUserId(userInfo.platOpenId);
        return hasPlatOpenId && !TextUtils.isEmpty(devToken);
    }

    public void addLoginEventListener(LoginEventListener listener) {
        QLog.d("addLoginEventListener:" + listener);
        if (listener != null) {
            loginEvents.add(listener);
        }
    }

    public void removeLoginEventListener(LoginEventListener listener) {
        if (listener != null) {
            loginEvents.remove(listener);
        }
    }

    public boolean notifyLoginSuccess(UserInfo userInfo) {
        boolean syncUserList = false;
        if (userInfo != null) {
            // The user list is synced before listeners run; a null user returns false and notifies
            // nobody.
            syncUserList = UserListManager.syncUserList(userInfo.platOpenId);
            for (LoginEventListener event : loginEvents) {
                event.onLoginSuccess(userInfo);
            }
        }
        return syncUserList;
    }

    public void toLogout(boolean isReqNet) {

        LogEngine.getInstance().log("UserLogOut");

        if (isReqNet) {
            UserInfo userInfo = UCDataCache.getUserInfo();
            if (userInfo.hasPlatOpenId()) {
                LogoutParam param = new LogoutParam();
                // The token is read here, before the local cache is cleared below.
                param.devToken = UCDataCache.getCurUserDevToken();
                param.platOpenId = userInfo.platOpenId;
                // No callback is passed, so the outcome of the server logout is not observed.
                NetDispatcher.startRequest(new LogoutCell(param), null);
            } else {
                // Without an open id no request is sent; a toast and an error log are issued, but
                // the local logout still proceeds.
                ToastMaker.showToast(QApplication.getContext().getString(R.string.atom_uc_login_tips));
                new LogEngine.Builder().put("dataIndex", "UserLogOut").put("hasPlatOpenId", Boolean.FALSE).log("Log_Error_Info");
            }
        }

        UCDataCache.clearInfoForLogout();

        for (LoginEventListener event : loginEvents) {
            event.onLogout();
        }
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first getInstance call.
     */
    private static class SingletonInstance {
        private static final LoginHelper INSTANCE = new LoginHelper();
    }
}
