/*
 * Models the login verification response, whose payload carries registration state, auth tokens,
 * the account's channel, user info, authorization texts and risk-check fields. Helper methods turn
 * these string fields into booleans. ifRegistered accepts only "1", the two channel checks compare
 * with private constants, and isAuthInfoValid requires exactly two user description lines.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.List;

public class LoginVerifyWithRiskResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;

    public VerifyResultData data;

    public static class VerifyResultData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        //账号是否已注册 "0" 未注册，"1" 注册
        public String isRegistered;
        //已认证的token信息
        public String rsaPK, rsaToken, authToken;

        public String accChannel; //账号所在系。QUNAR 去哪儿 CTRIP 携程
        public UserInfo userInfo;

        public boolean hasPwd;
        public String mobileArea, verifyMobile;

        public String validateType; //认证类型
        public AuthDescInfo authDescInfo;

        // 风险认证相关
        public String devToken;//风险设备token
        public String capUrl;//如果 这个capUrl字段有内容 那么需要调用账号认证服务的接口 出滑块
        public CheckItemsInfo checkItemInfo;//向风控提交的信息

        /**
         * Any value other than "1", including null, counts as not registered.
         */
        public boolean ifRegistered() {
            return "1".equals(isRegistered);
        }

        /**
         * This is an exact, case-sensitive comparison, and a null channel makes both this and
         * isQAuth false.
         */
        public boolean isCAuth() {
            return CHANNEL_C.equals(accChannel);
        }

        public boolean isQAuth() {
            return CHANNEL_Q.equals(accChannel);
        }

        private static final String CHANNEL_C = "CTRIP";
        private static final String CHANNEL_Q = "QUNAR";
        private static final String CHANNEL_F = "FINANCE";

        public static class AuthDescInfo implements Serializable {
            private static final long serialVersionUID = 1L;

            public String title, totalDesc, userLower, buttonDesc;
            public List<String> userDescs;
            public String accDesc, protocolDesc, authDesc, protocolLink;
            public boolean showCheck, checkProtocol;
        }

        /**
         * Requires authDescInfo and a user description list of exactly two entries; one or three
         * entries give false.
         */
        public boolean isAuthInfoValid() {
            return authDescInfo != null && !ArrayUtils.isEmpty(authDescInfo.userDescs) && authDescInfo.userDescs.size() == 2;
        }

    }
}
