/*
 * Response model with a status code string and an error message, plus constants for the known
 * status values.
 */
package com.lantalio.pay.inner.utils.talnelio.net;

import com.lantalio.patch.model.response.BaseResult;

public class UploadLogsResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Codes are strings, so compare status with equals, not numerically.
     */
    public static final String STATUS_SUCC = "1";
    // STATUS_PARAM_ERROR=2 参数不合法
    public static final String STATUS_PARAM_ERROR = "2";

    // STATUS_JSON_ERROR=3 json 格式不合法
    public static final String STATUS_JSON_ERROR = "3";

    // STATUS_SIGN_ERROR=4 签名不正确
    public static final String STATUS_SIGN_ERROR = "4";

    public String status;

    public String errorMsg;

}
