/*
 * Input for the pre-pay step: the selected pay type, bank and card identifiers, vendor, plugin
 * type, client pay type, wap flag, extra order and business info, and an optional nested
 * cardholder credential.
 */
package com.lantalio.pay.outer.model;

import java.io.Serializable;

public class BeforePayNecessaryInfo {

    public String payType = "";

    public String bankId = "";

    public String cardNo = "";

    public String venderId = "";

    public String pluginPayType = "";

    public String extra = "";

    /**
     * changePrice, orderExtraInfo, bizExtraInfo and userPayThrough have no initializer and start
     * as null, while the other string fields start as empty strings.
     */
    public String changePrice;

    public String bankCardMobile = "";

    public String bankCardIndex = "";

    public int clientPayType;

    public boolean requestBankWap;

    public String orderExtraInfo;

    public String bizExtraInfo;
    /**
     * 用户支付信息凭证
     */
    public UserPayThrough userPayThrough;

    /**
     * Only this nested class implements Serializable. The outer class does not.
     */
    public static class UserPayThrough implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 持卡人身份ID
         */
        public String cardHolderId;


        /**
         * 持卡人身份ID类型
         */
        public String idType;


        /**
         * 卡号
         */
        public String cardNo;


    }
}
