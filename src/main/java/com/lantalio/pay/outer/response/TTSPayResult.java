/*
 * Result model of a pay call: status, card, bank, price, result URLs and recommendations, plus
 * nested models for cashier refresh, order marketing, random reduction and per-field refresh
 * instructions. An instance can be built empty, or from a TTSPostPayResult, which copies only its
 * tprice. It can also come from create(), which fills fixed sample values. status, statusmsg and
 * serialNumber start as empty strings and price starts as "0", so reads give non-null strings
 * unless a caller stores null.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;

import java.io.Serializable;
import java.util.ArrayList;

public class TTSPayResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public static final String TAG = "TTSPayResult";

    public String status = "";
    public boolean flag = false;
    public String statusmsg = "";
    public String bankCard;
    /**
     * recommends uses the same entry type as BizRecommendResult, so one piece of display code can
     * handle both.
     */
    public ArrayList<BizRecommendResult.Recommend> recommends;
    public String bindCardDesc;
    public boolean isChecked;
    public String phone;
    public String bindCardRule;
    public String price = "0";
    public String serialNumber = "";
    public String orderLine;
    public String bankName;
    public String amount;
    public String payResultCode;
    public String payResultMsg;
    /**
     * 绑卡活动内容
     */
    public String bindCardActivities;
    public String queryOpenFlashCardStatusUrl;
    public String wechatDaifuUrl;
    public String queryPayResultUrl;
    /**
     *  留资信息
     */
    public PaySuccessGuide paySuccessGuide;

    public String qMallOrderExtInfo;

    /**
     * RefreshCashier has the same fields as TTSPrePayResult.RefreshCashier but is a separate
     * class. Values must be copied field by field to move between them.
     */
    public RefreshCashier refreshCashier;
    public OrderMarketInfo orderMarketInfo;

    public ArrayList<Integer> payTypes; // 订单预定的支付方式
    public String batchNo; // 组合支付的新流水号
    public RandomReduceInfo randomReduceInfo; // 随机立减信息

    public RefreshFields refreshPayinfo ;  //用于刷新支付方式信息

    /**
     * Marketing details for the order: a message, the oriPrice string and a title, all kept as
     * text.
     */
    public static class OrderMarketInfo implements Serializable{
        
        private static final long serialVersionUID = 1L;
        public String statusmsg;
        public String oriPrice;
        public String title;
    }

    public static class RefreshCashier implements Serializable {

        private static final long serialVersionUID = 1L;
        public String hbToken;
        public String fKey;
        public String newPrice;
        public String title;
        public String code;
        public String msg;
    }

    public TTSPayResult() {

    }

    /**
     * Only price is taken from the post-pay result; every other field keeps its default. Both
     * result and result.data must be non-null, otherwise this throws a NullPointerException.
     */
    public TTSPayResult(TTSPostPayResult result) {
        this.price = result.data.tprice;
    }

    /**
     * Builds an instance with fixed sample values for the status, price, amount, card, bank and
     * result fields. The URL fields, payTypes, batchNo, qMallOrderExtInfo and all nested objects
     * stay null.
     */
    public static TTSPayResult create() {
        TTSPayResult result = new TTSPayResult();
        result.flag = false;
        result.status = "pay.status";
        result.statusmsg = "pay.statusmsg";
        result.price = "3564";
        result.serialNumber = "pom1234567890987";
        result.amount = "3";
        result.payResultCode = "ok";
        result.payResultMsg = "支付成功";
        result.bindCardDesc = "中信银行-信用卡";
        result.orderLine = "普通";
        result.bankName = "中信银行";
        result.bankCard = "66487676767676767";
        result.phone = "13800012138";
        result.bindCardActivities = "绑卡返现活动内容";
        result.bindCardRule = "pay.bindCardRule";
        result.isChecked = false;
        // An empty list rather than null lets callers iterate recommends without a null check.
        result.recommends = new ArrayList<BizRecommendResult.Recommend>();
        return result;
    }

    /**
     * Writes amount only; price keeps its own value.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }


    /**
     * 刷新支付方式和登录态的字段
     *
     * 每个字段的action值为 SETVALUE时将对应的value值设置
     */
    public static class RefreshFields implements Serializable{
        private static final long serialVersionUID = 1L;
        public RefreshField cardHolderName; //持卡人姓名
        public RefreshField cardHolderId; // 持卡人证件号
        public RefreshField phone; // 手机号
        public RefreshField expiredDate; // 信用卡有效期
        public RefreshField cvv2; // 信用卡安全码
        public RefreshField password; // 交易密码
        public RefreshField areaCode; // 手机区域号
        public RefreshField telCode; // 手机验证码
    }

    public static class RefreshField implements Serializable{
        private static final long serialVersionUID = 1L;
        public String action;
        public String value;

        public static final String SETVALUE_ACTION = "SETVALUE";
    }

    public static class RandomReduceInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String payType; // random后面的具体支付类型
        public TopTipInfo topTipInfo; // 顶部信息
        public OrderAmountInfo orderAmountInfo;
        public ReduceAmountInfo reduceAmountInfo;

        /**
         * Returns a RandomReduceInfo whose three info containers already exist but hold null
         * fields, and payType is left null. Callers can then set titles and amounts without
         * creating the containers first.
         */
        public static RandomReduceInfo createRandomReduceInfo() {
            RandomReduceInfo randomReduceInfo = new RandomReduceInfo();
            TopTipInfo topTipInfo = new TopTipInfo();

            ReduceAmountInfo reduceAmountInfo = new ReduceAmountInfo();

            OrderAmountInfo orderAmountInfo = new OrderAmountInfo();

            randomReduceInfo.topTipInfo = topTipInfo;
            randomReduceInfo.reduceAmountInfo = reduceAmountInfo;
            randomReduceInfo.orderAmountInfo = orderAmountInfo;

            return randomReduceInfo;
        }

    }

    public static class TopTipInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String amount;
        public String picUrl;
    }

    /**
     * Like TopTipInfo and OrderAmountInfo, this holds its amount as a string, so no numeric
     * parsing happens here.
     */
    public static class ReduceAmountInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String amount;
    }

    public static class OrderAmountInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String amount;
    }
}
