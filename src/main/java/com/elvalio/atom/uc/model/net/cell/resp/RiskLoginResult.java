/*
 * Response model for password-free login flagged as risky. Data has the same fields as
 * FastLoginResult's LoginData minus checkItemInfo: verification type, token, user, preference and
 * cookie objects.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 免密登录_执行登录获取登录用户信息_有风险,需安全认证
 */
public class RiskLoginResult extends UCBaseResult{
    private static final long serialVersionUID = 1L;

    public RiskLoginData data;

    /**
     * verifyType has no constants defined here, and an unset value reads as 0.
     */
    public static class RiskLoginData implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;

        /**
         * 验证类型
         */
        public int verifyType;
        /**
         * 加密令牌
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
         * cookie信息
         */
        public CookieInfo uCookie;

    }
}
