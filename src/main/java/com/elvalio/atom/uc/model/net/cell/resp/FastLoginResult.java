/*
 * Response model for the fast-login call. It extends UCBaseResult and adds a data field holding a
 * verification type and token, plus user, preference, check-item and cookie objects.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 快捷登录_执行登录操作获取登录用户信息
 */
public class FastLoginResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;

    public LoginData data;

    /**
     * No constructor sets these fields. Until something assigns them, verifyType is 0 and every
     * object field is null, so readers must null-check userInfo, uCookie and the rest.
     */
    public static class LoginData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        /**
         * 验证类型
         */
        public int verifyType;

        /**
         * 登录加密token
         */
        public String pwdToken;

        /**
         * 用户信息
         */
        public UserInfo userInfo;

        /**
         * 用户偏好信息
         */
        public UserSettingsConfigInfo userSettingsConfig;

        /**
         * 上报信息集合
         */
        public CheckItemsInfo checkItemInfo;

        /**
         * Cookies信息
         */
        public CookieInfo uCookie;
    }
}
