/*
 * Holds a user authorization validation reply: status text and a message that start as empty
 * strings, a flag, and a payload holding only a telCode string.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

public class UserAuthValidateResult extends BaseResult {
    
    private static final long serialVersionUID = 1L;
    public static final String TAG = "UserAuthValidateResult";

    public String status = "";
    public String statusmsg = "";
    public boolean flag;
    public UserAuthValidateData data;

    public static class UserAuthValidateData implements BaseData {
        private static final long serialVersionUID = 1L;
        public String telCode;
    }
}
