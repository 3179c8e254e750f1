/*
 * Result of requesting a face-check token: flag, an int status where STATUS_OK is 0, a message,
 * and data with the token, actions and two counts kept as strings.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class GetFaceTokenResult extends BaseResult{

    public static class GetFaceTokenData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String token;
        public String actions;
        public String livingCheckCount;
        public String checkCount;
    } 

    private static final long serialVersionUID = 1L;
    public static final String TAG = "GetFaceTokenResult";
    public static final int STATUS_OK = 0;//获取成功

    public boolean flag;
    public int status;
    public String statusmsg;

    public GetFaceTokenData data;
}
