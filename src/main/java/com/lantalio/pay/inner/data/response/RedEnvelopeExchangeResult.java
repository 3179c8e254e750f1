/*
 * Holds the result of a red envelope exchange: status, flag, message, and share details for the
 * exchanged code, namely a title, a message, a background URL and a resource-map key.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 红包兑换
 */
public class RedEnvelopeExchangeResult extends BaseResult {
    
    private static final long serialVersionUID = 1L;
    public static final String TAG = "RedEnvelopeExchangeResult";
    public boolean flag = false;
    /**
     * Unlike the sibling results, status is an int, so it is compared numerically; it stays 1
     * until it is set.
     */
    public int status = 1;
    public String statusmsg = "";
    public RedEnvelopeExchangeData data;
    
    public static class RedEnvelopeExchangeData implements BaseData {
        private static final long serialVersionUID = 1L;
        public ExchgCodeShareInfo exchgCodeShareInfo;
    }
    
    public static class ExchgCodeShareInfo implements BaseData {
        public String picKeyInResMap;
        public String shareBgUrl;
        public String shareMsg;
        public String shareTitle;
    }
}
