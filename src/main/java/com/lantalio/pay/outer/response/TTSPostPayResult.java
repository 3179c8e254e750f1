/*
 * Response model of the pay call: data carries the order number, the order status and tprice. The
 * TTSPayResult constructor copies data.tprice into its own price.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 支付接口返回
 */
public class TTSPostPayResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "TTSPostPayResult";

    public TTSPostPayData data;

    public static class TTSPostPayData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String orderNo;
        public String orderStatus;
        public String tprice;

        /**
         * Whatever is stored here is the value a later TTSPayResult built from this result takes
         * as its price.
         */
        public void setTotalPrice(String tprice) {
            this.tprice = tprice;
        }
    }
}
