package com.lantalio.faceverify.data.res;

import java.io.Serializable;

/**
 * Response of the sign-agreement query; data.signResult tells whether the user signed.
 */
public class SignAgreementResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean ret;
    public String errcode;
    public String errmsg;
    public ResultData data;

    public static class ResultData implements Serializable {

        private static final long serialVersionUID = 1L;

        //签约结果
        public String signResult;
    }
}
