/*
 * Serializable login result: the logged-in user, a password token, a cookie to keep, server-driven
 * check items, settings risk config and an integer verifyType.
 */
package com.elvalio.atom.uc.page.login.model;

import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.CookieInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;

import java.io.Serializable;

public class UserLoginResponseData implements Serializable {
    public UserInfo userInfo;
    public String pwdToken;
    public CookieInfo uCookie; //需要持续维持的cookie
    public CheckItemsInfo checkItemInfo; //服务端动态控制交互流程
    public UserSettingsConfigInfo userSettingsConfig; //UC设置页展示风险控制conf
    public int verifyType;
}
