/*
 * Holds a prepayment reply for external payment channels, extending BasePayResult with a pay info
 * block and a success guide. PayInfo carries the amount and several order and batch numbers, then
 * one optional block per channel. One block holds a pay URL, a success match URL and a public key.
 * Another holds a pay URL with a list of return match URLs, a third holds a single tn token, and
 * the last holds a set of signed parameters for an app payment call.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;

import java.io.Serializable;
import java.util.ArrayList;

public class ThirdPrePayResult extends BasePayResult {
    
    private static final long serialVersionUID = 1L;
    
    public static final String TAG = "ThirdPrePayResult";
    
    public PayInfo payInfo;
    
    public PaySuccessGuide paySuccessGuide;
    
    /**
     * Shares its name with the core PayInfo in another package but is a separate nested type; the
     * unqualified PayInfo in this file resolves to this one.
     */
    public static class PayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public String payAmount;
        
        public String orderNo;
        
        public String batchNo;
        
        public String gatewayBatchNo;
        
        public String tradeBatchNo;
        
        /**
         * The channel block that holds returnMatchURLs carries its own orderLine as well.
         */
        public String orderLine;
        
        public AliPayInfo aliPayInfo;
        
        public UnpaycfpPayInfo unpaycfpPayInfo;
        
        public WeiXinPayInfo weixinPayInfo;
        
        public PaypalPayInfo paypalPayInfo;
    }
    
    public static class AliPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public String pluginPayType;
        
        public String payURL;
        
        public String succMatchURL;
        
        public String alipayRSAPublic;
    }
    
    public static class PaypalPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public String pluginPayType;
        
        public String payURL;
        
        /**
         * A list rather than a single URL, unlike succMatchURL in the block above, so several
         * returned URLs can be held.
         */
        public ArrayList<String> returnMatchURLs;
        
        public String orderLine;
    }
    
    public static class UnpaycfpPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public String pluginPayType;
        
        public String tn;
    }
    
    public static class WeiXinPayInfo implements Serializable {
        
        private static final long serialVersionUID = 1L;
        
        public String nonceStr;
        
        public String timeStamp;
        
        public String packageValue;
        
        public String partnerId;
        
        public String prepayId;
        
        public String sign;
        
        public String appId;
    }
}
