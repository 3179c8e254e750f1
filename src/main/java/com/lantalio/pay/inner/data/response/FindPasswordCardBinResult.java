/*
 * Card-bin response used in the find-password flow: flag, string status and message, and data
 * describing the card. Data covers the card's bank, logo and type, plus the fields and SMS info
 * needed to verify it. It also has agreement and help-image URLs, an amount with a notice, an auth
 * type and card-bin tips.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;

public class FindPasswordCardBinResult extends BaseResult{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "FindPasswordCardBinResult";

    public boolean flag;
	public String status;
	public String statusmsg;
    public FindPasswordCardBinData data;

    /**
     * Implements BaseResult.BaseData, the same interface used by CommonCardbinResult.Data and
     * ConvertUserId.
     */
    public static class FindPasswordCardBinData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String tppCode;
        public String pmCode;
        /** 银行ID		 */
        public String bankId;
        /** 银行名称		 */
        public String bankName;
        /** 银行logo */
        public String bankLogoUrl;
        /** tppcode对应的二级通道ID  - 现在用不到 */
        public String pBankCode;
        /** 银行卡类型,deposit储蓄卡，credit信用卡 */
        public String cardType;
        /** 银行预留手机号		 */
        public String localCardNo;
        /** 银行NeedItem		 */
        public PayNeedItems bankNeedFields;
        /** 发送短信参数		 */
        public SendVcode sendVcodeInfo;

        public String findPwdAndBindCardURL;
        /**
         *  协议和说明，返回国际卡地址：xxx;返回极速卡地址：xxx;
         */
        public String agreementUrl;
        /** 信用卡有效期图片 */
        public String validPic;
        /** 信用卡CVV2图片         */
        public String cvv2Pic;
        /*拓展信息*/
        public String cExtra;

        public String amount;
        public String amountNotice;
        public String authType;

        /**
         * Reuses CardBinTipInfo, whose helpers read the checkbox and selected flags ignoring case.
         */
        public CardBinTipInfo cardbinTipInfo;
    }
}
