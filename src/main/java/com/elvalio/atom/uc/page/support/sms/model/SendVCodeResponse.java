package com.elvalio.atom.uc.page.support.sms.model;

import java.io.Serializable;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for sending an SMS code.
 */
public class SendVCodeResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public Data data;
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Picture captcha url when one must be answered first. */
        public String capUrl;
        public String rsaToken;
        public String rsaPK;
    }
}
