/*
 * Serializable holder for login data: tokens, an RSA key, user info, a cookie, check items and
 * settings config, all as public fields, plus a toString that prints every field.
 */
package com.elvalio.atom.loginV2.crn.plugin.model;

import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.CookieInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * 用户登录传参区
 */
public class UserLoginParamsData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed version id; serializing a filled instance also requires UserInfo, CookieInfo,
     * CheckItemsInfo and UserSettingsConfigInfo to be Serializable, or Java throws
     * NotSerializableException for a non-null field.
     */
    private static final long serialVersionUID = 1L;

    public String pwdToken;
    public String devToken;
    public String rsaToken;
    public String rsaPK;
    public UserInfo userInfo;
    public CookieInfo uCookie;
    public CheckItemsInfo checkItemInfo;
    public UserSettingsConfigInfo userSettingsConfig;

    @Override
    public String toString() {
        // A patch may supply the string; otherwise nested objects print through their own
        // toString, and null fields print as null.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 887, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // String fields are wrapped in single quotes and object fields are not, for example
        // pwdToken='x', userInfo=null.
        return "UserLoginParamsData{" +
                "pwdToken='" + pwdToken + '\'' +
                ", devToken='" + devToken + '\'' +
                ", rsaToken='" + rsaToken + '\'' +
                ", rsaPK='" + rsaPK + '\'' +
                ", userInfo=" + userInfo +
                ", uCookie=" + uCookie +
                ", checkItemInfo=" + checkItemInfo +
                ", userSettingsConfig=" + userSettingsConfig +
                '}';
    }


}
