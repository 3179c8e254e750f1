package com.lantalio.patch.util;

import com.lantalio.atom.attemper.utils.UserUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.uc.model.GlobalUCUserInfo;
import com.lantalio.atomenv.uc.model.GlobalUCookie;

/**
 * Login state of the current user for the pay and patch code: the user fields come from the
 * global user result (through UserUtils), the q/v/t cookies from its ucookie, and removeCookie
 * logs the user out locally by dropping the stored user result.
 */
public class UCUtils {
    private static UCUtils instance;

    public static synchronized UCUtils getInstance() {
        if (instance == null) {
            instance = new UCUtils();
        }
        return instance;
    }

    private UCUtils() {
    }

    /** True when a user is logged in and the login has not expired. */
    public boolean userValidate() {
        return UserUtils.getInstance().userValidate();
    }

    public String getUserid() {
        return UserUtils.getInstance().getUserid();
    }

    public String getUuid() {
        return UserUtils.getInstance().getUuid();
    }

    public String getUsername() {
        return UserUtils.getInstance().getUsername();
    }

    /** The phone number, or "" when logged out or none is bound. */
    public String getPhone() {
        GlobalUCUserInfo userInfo = UserUtils.getInstance().getUserInfo();
        return userInfo != null && userInfo.phoneObj != null ? userInfo.phoneObj.value : "";
    }

    public String getDisplayName() {
        return UserUtils.getInstance().getDisplayName();
    }

    public String getImageUrl() {
        return UserUtils.getInstance().getImageUrl();
    }

    /** The e-mail, or "" when logged out or none is bound. */
    public String getEmail() {
        GlobalUCUserInfo userInfo = UserUtils.getInstance().getUserInfo();
        return userInfo != null && userInfo.emailObj != null ? userInfo.emailObj.value : "";
    }

    public String getQcookie() {
        GlobalUCookie cookie = getUCookie();
        return cookie != null ? cookie.qcookie : null;
    }

    public String getVcookie() {
        GlobalUCookie cookie = getUCookie();
        return cookie != null ? cookie.vcookie : null;
    }

    public String getTcookie() {
        GlobalUCookie cookie = getUCookie();
        return cookie != null ? cookie.tcookie : null;
    }

    /** Drops the stored login, so userValidate() is false afterwards. */
    public void removeCookie() {
        GlobalEnv.getInstance().removeUserResultJson();
    }

    private GlobalUCookie getUCookie() {
        GlobalUCUserInfo userInfo = UserUtils.getInstance().getUserInfo();
        return userInfo != null ? userInfo.getUCookie() : null;
    }
}
