/*
 * Confirmation response for a loan guide. flag starts false until set, and status, statusmsg and
 * data with activateStatus carry the outcome.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class LoanGuideConfirmResult extends BaseResult{

    public static class  LoanGuideConfirmData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String activateStatus; //是否成功
    }

    private static final long serialVersionUID = 1L;
    public static final String TAG = "LoanGuideConfirmResult";

    public boolean flag = false; // 请求接口通信是否成功
    public String status;        // 返回的状态码 0：成功
    public String statusmsg;

    public LoanGuideConfirmData data;
}
