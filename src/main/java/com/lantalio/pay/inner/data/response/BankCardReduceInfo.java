/*
 * Discount data for bank-card payment: a title for ordinary online-banking pay, and a title plus a
 * per-card discount list for quick pay. It also carries a reduce type and an amount name. Each
 * BankDiscountItem keeps its amounts as strings and reads a subReduceType flag through
 * isSubReduceType. createOneCardDiscountItem builds a ready-made item for paying directly with one
 * card.
 */
package com.lantalio.pay.inner.data.response;

import java.io.Serializable;
import java.util.List;

public class BankCardReduceInfo implements Serializable{
    private static final long serialVersionUID = 1L;

    //普通网银支付的优惠信息
    public CommonPay commonPay;
    //快捷支付的优惠信息
    public CommonFastPay commonFastPay;

    public String reduceType;
    public String ljAmountName;

    public static class CommonPay implements Serializable{
        private static final long serialVersionUID = 1L;

        public String reduceTitle;
    }

    public static class CommonFastPay implements Serializable{
        private static final long serialVersionUID = 1L;

        public String reduceTitle;
        public List<BankDiscountItem> bankLists;
    }

    //cardbin那边 discountData 对象
    public static class BankDiscountItem implements Serializable{
        private static final long serialVersionUID = 1L;

        public String supportReduce;
        public String cardIndex;
        public String pbankId;
        public String activityNo;
        public String payAmount;
        public String reduceAmount;
        public String fuzzyTitle;
        public String accurateTitle;
        public String subReduceType;

        /**
         * Fills every field with "Y", "OneBankPay", "0" amounts or empty strings, so readers meet
         * no nulls there. The exception is subReduceType, which stays null, so isSubReduceType
         * returns false for this item.
         */
        public static BankDiscountItem createOneCardDiscountItem() {
            // 用于构造一卡直接支付的BankDiscountItem
            BankDiscountItem bankItem = new BankDiscountItem();
            bankItem.supportReduce = "Y";
            bankItem.cardIndex = "";
            bankItem.pbankId = "OneBankPay";
            bankItem.activityNo = "";
            bankItem.payAmount = "0";
            bankItem.reduceAmount = "0";
            bankItem.fuzzyTitle = "";
            bankItem.accurateTitle = "";
            return bankItem;
        }

        /**
         * 是否为子单、子类型，底层传过来的类型
         * @return 是否为子单、子类型
         */
        public boolean isSubReduceType() {
            // Only the exact string "1" counts; null, "" or "01" all give false.
            return "1".equals(subReduceType);
        }
    }
}
