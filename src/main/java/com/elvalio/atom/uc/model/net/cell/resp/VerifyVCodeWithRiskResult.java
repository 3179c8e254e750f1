/*
 * Response model for checking an SMS code together with a security check. Data has
 * MobileMatchAuthLoginData's fields plus capUrl, and the outer isRegistered reads false when data
 * is null.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 短信验证码登录_校验短信验证码接口_包含安全认证工作
 */
public class VerifyVCodeWithRiskResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;

    public VerifyVCodeWithRiskResultData data;

    /**
     * Delegates to the nested check, so the rule for turning the string into a boolean lives only
     * in the data class.
     */
    public boolean isRegistered() {
        if (data != null) {
            return data.isRegistered();
        }
        return false;
    }

    public static class VerifyVCodeWithRiskResultData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        // 是否注册 0--未注册,1--已注册
        private static final String TYPE_IS_REGISTERED_0 = "0";
        private static final String TYPE_IS_REGISTERED_1 = "1";

        public String isRegistered;

        /**
         * 人脸识别跳转H5--URL
         */
        public String capUrl;

        /**
         * 一次性验证码token
         */
        public String rsaToken;

        /**
         * 一次性验证码公钥
         */
        public String rsaPK;

        /**
         * 免密设备token
         */
        public String devToken;

        /**
         * 用户信息
         */
        public UserInfo userInfo;

        /**
         * 上报信息集合
         */
        public CheckItemsInfo checkItemInfo;

        /**
         * For example, isRegistered "1" gives true, while "0", null or "true" give false, because
         * only an exact match with "1" passes.
         */
        public boolean isRegistered() {
            return TYPE_IS_REGISTERED_1.equals(isRegistered);
        }
    }
}
