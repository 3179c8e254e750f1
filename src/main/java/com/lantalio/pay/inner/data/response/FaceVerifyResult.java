/*
 * Face-verification response: returnCode and returnMessage give the outcome, and data holds the
 * result, confidence and a token. Two string codes are defined, one for success and one for user
 * cancel.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class FaceVerifyResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public static final String FACE_SUCCESS_CODE = "000000";
    public static final String FACE_USER_CANCEL_CODE = "8";

    public static class FaceVerifyData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String result;//验证结果
        public String confidence;//人像接近程度
        public String token;
    }

    public String returnCode; //返回码
    public String returnMessage; //返回信息

    public FaceVerifyData data;
}
