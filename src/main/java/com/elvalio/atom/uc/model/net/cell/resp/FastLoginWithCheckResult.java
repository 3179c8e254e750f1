/*
 * Response model for the fast-login step that follows a security check. Unlike FastLoginResult's
 * LoginData, its data has no verifyType, pwdToken or checkItemInfo, only user, preference and
 * cookie objects.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 快捷登录_执行登录操作获取登录用户信息_安全认证
 */
public class FastLoginWithCheckResult extends UCBaseResult{
    private static final long serialVersionUID = 1L;

    public FastLoginWithCheckResultData data;

    public static class FastLoginWithCheckResultData implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;
        /**
         * 用户信息
         */
        public UserInfo userInfo;

        /**
         * 用户偏好信息
         */
        public UserSettingsConfigInfo userSettingsConfig;

        /**
         * cookie信息
         */
        public CookieInfo uCookie;
    }
}
