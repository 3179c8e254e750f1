/*
 * Prepay response model. data extends BasePrePayData with flag, status, message, payType and a
 * RefreshCashier. getPrePayData hands data out through the BasePrePayResult method, so code
 * holding only the base type still reaches these fields.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.pay.outer.model.BasePrePayData;

import java.io.Serializable;

/**
 * 预支付接口返回<br>
 *
 */
public class TTSPrePayResult extends BasePrePayResult {
    private static final long serialVersionUID = 1L;
    public TTSPrePayData data;

    public static class TTSPrePayData extends BasePrePayData {
        private static final long serialVersionUID = 1L;
        public boolean flag;
        public String status;
        public String statusmsg;
        public String payType;
        public RefreshCashier refreshCashier;
    }
    /**
     * Same fields as TTSPayResult.RefreshCashier but a distinct class, so the two cannot be
     * assigned to each other.
     */
    public static class RefreshCashier implements Serializable {
        private static final long serialVersionUID = 1L;
        public String hbToken;
        public String fKey;
        public String newPrice;
        public String title;
        public String code;
        public String msg;
    }

    @Override
    public BasePrePayData getPrePayData() {
        return data;
    }
}
