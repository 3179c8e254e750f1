/*
 * Card-bin result for debit cards with status held as a string, matched against STATUS_CARDBIN_OK
 * "0". Data names the bank, vendor, card number and index, pay URLs and needed fields. It also
 * carries SMS info and a discount block whose amounts are strings.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;

import java.io.Serializable;

/**
 * WBP储蓄卡卡bin的返回结果
 *
 */
public class CommonCardbinResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "CommonCardbinResult";

    public static class Data implements BaseData {
        private static final long serialVersionUID = 1L;

        public String bankId;

        public String bankName;

        public String cardNo;

        public String pbankId;

        public String venderId;

        public String venderName;

        public String appHttpsPayURL;

        public String wapHttpsPayURL;

        public String payType;

        public String cardType;

        public String cardIndex;
        //需要输入的金额等信息
        public PayNeedItems bankNeedFields;
        //需要发短信回填的信息
        public SendVcode sendVcodeInfo;
        public BankReduceInfo bankCardReduceInfo;
    }

    private static class BankReduceInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String activityNo; //活动号
        public String orderAmount; //订单金额
        public String payAmount; //实际支付金额
        public String reduceAmount; //优惠扣减金额
    }

    public boolean flag;
    /**
     * Starts as empty rather than null, so STATUS_CARDBIN_OK.equals(status) or status.equals(...)
     * will not throw when parsing never fills it.
     */
    public String status = "";
    public String statusmsg = "";
    public static final String STATUS_CARDBIN_OK = "0";
    public Data data;
}
