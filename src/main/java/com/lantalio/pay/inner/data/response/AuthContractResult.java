/*
 * Response model for an auth-contract call. Alongside the BaseResult fields, data is declared as a
 * String. The nested ResultData and ActivityInfo describe a payload with auth type, order number,
 * token, user and protocol ids, request number, an activity block and a GuideInfoResult guide
 * block.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class AuthContractResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public String data;

    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 1L;

        public ActivityInfo activityInfo;
        public GuideInfoResult guideInfo;
        public String authType;
        public String busiOrderNo;
        public String token;
        public String userId;
        public String protocolNo;
        public String requestNo;
    }

    public static class ActivityInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String activityCode;
        public String activityValue;
        public String activityType;
    }
}
