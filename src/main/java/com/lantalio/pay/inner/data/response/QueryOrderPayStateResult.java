/*
 * Holds the reply to an order payment state query. The top-level status is compared with
 * STATUS_OK. The payload tells the caller whether to keep polling, the interval and the current
 * query count, and gives a picture URL and the payment result with its reduction details. Those
 * reduction details reuse the amount types defined in TTSPayResult.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.response.TTSPayResult;

import java.io.Serializable;

public class QueryOrderPayStateResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Compared with the top-level status; the nested PayResultInfo.status uses its own set of
     * codes below.
     */
    public static final String STATUS_OK = "0";

    public boolean flag;
    public String status;
    public QueryOrderPayState data;

    public static class PayResultInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        //0表示支付成功、1失败、2待定
        public static final String PAY_RESULT_STATUS_SUCCESS = "0";
        public static final String PAY_RESULT_STATUS_FALIED = "1";
        public static final String PAY_RESULT_STATUS_ONPAY = "2";

        public String status;
        public String statusmsg;
        public String payAmount;
        public ReduceInfo reduceInfo;
    }

    public static class ReduceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public TTSPayResult.OrderAmountInfo orderAmountInfo;
        public TTSPayResult.ReduceAmountInfo reduceAmountInfo;
        public String payType;
    }

    public static class QueryOrderPayState implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Polling control is carried as text here, as is currentQueryCount, while timeInterval is
         * a long that stays 0 unless it is set.
         */
        public String keepQuery;
        public long timeInterval;
        public String currentQueryCount;
        public PayResultInfo payResultInfo;
    	public String picUrl;
    }
}
