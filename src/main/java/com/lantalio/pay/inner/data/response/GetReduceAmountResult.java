/*
 * Response of a discount-amount query: flag, int status, message, and data with reduce and pay
 * amounts, title, activity number and sub-order type.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class GetReduceAmountResult extends  BaseResult {
    private static final long serialVersionUID = 1L;

    public boolean flag;
    public int status;
    public String statusMsg;
    public ReduceAmountData data;


    public static class ReduceAmountData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String reduceAmount;
        public String reduceTitle;
        public String payAmount; //实际支付金额
        public String activityNo; //活动号
        public String subReduceType;//子单类型，1、表示服务费子单，其他为普通子单

        /**
         * 是否为子单、子类型，底层传过来的类型
         * @return 是否为子单、子类型
         */
        public boolean isSubReduceType() {
            // Same test as BankDiscountItem.isSubReduceType: only the exact "1" is true.
            return "1".equals(subReduceType);
        }
    }

}
