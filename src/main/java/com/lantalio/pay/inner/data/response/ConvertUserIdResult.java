/*
 * Result of converting a user id into a platform open id. errcode and errmsg report the outcome,
 * and data carries the converted id with request id, timestamp, source and signature.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

public class ConvertUserIdResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "ConvertUserIdResult";

    public static final String RESULT_SUCCESS = "SUCCESS";

    public String errcode;
    public String errmsg;

    public static class ConvertUserId implements BaseData {
        private static final long serialVersionUID = 1L;
        public String requestId;
        public String platformOpenId;//乙单用户ID
        public String timestamp;
        public String source;
        public String sign;
    }

    public ConvertUserId data;

    /**
     * Matches "SUCCESS" ignoring case, so "success" passes; a null errcode gives false.
     */
    public boolean isSuccess() {
        return RESULT_SUCCESS.equalsIgnoreCase(errcode);
    }

}
