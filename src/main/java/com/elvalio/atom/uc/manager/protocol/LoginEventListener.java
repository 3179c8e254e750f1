package com.elvalio.atom.uc.manager.protocol;

import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;

/**
 * Session events broadcast by LoginHelper to the listeners added with addLoginEventListener.
 */
public interface LoginEventListener {

    /** A user logged in; {@code isFastLogin} tells a fast (fingerprint/password) login. */
    void onLoginSuccess(UserInfo userInfo, boolean isFastLogin);

    /** Login reported without the fast-login flag. */
    default void onLoginSuccess(UserInfo userInfo) {
        onLoginSuccess(userInfo, false);
    }

    void onLogout();
}
