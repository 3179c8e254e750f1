/*
 * Response of a card-bin lookup: a flag, an int status with statusmsg, and CardBinData describing
 * which banks and pay types fit the entered card. The per-card payment details sit in
 * NoCardPayItem: bank and vendor ids, pay URLs, needed input fields, back-fill items and SMS
 * sending info. NoCardPayItem also holds discount and currency info, tips, card type and bind
 * flags. Status and message are declared both at the top level and inside CardBinData, each pair
 * separate.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;
import com.lantalio.pay.inner.data.response.core.WarmTip;

import java.io.Serializable;
import java.util.List;

public class CardBinResult extends BaseResult {
    private static final long serialVersionUID = 1L;
	public static final String TAG = "CardBinResult";

	//成功
	public static final int STATUS_CARDBIN_OK = 0;
	/**
	 * Card-not-supported code, compared as an int like the other STATUS_ constants, not as a
	 * string.
	 */
	public static final int STATUS_CARD_UNSUPPORT = 841;
    //ARLJ 子卡类型不支持本地筹码支付
    public static final int STATUS_ARLJ_UNSUPPORT = 502;
    /**
     * The annotation sits above the comment line but still applies to this constant, because an
     * annotation attaches to the next declaration.
     */
    @Deprecated
    //存在优惠信息的时候, 返回该错误码
    public static final int STATUS_DISCOUNT_UNSUPPORT = 503;

    public boolean flag;
	public int status;
	public String statusmsg;
	
	public CardBinData data;

    public static class SupportBank implements Serializable {
        private static final long serialVersionUID = 1L;

        public String bankId         ;           //银行ID
		public String bankName        ;          //银行名称
    }
	public static class WapPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String venderId;			//银行ID
		public String bankId;
	}

	public static class CardBinData implements Serializable {
        private static final long serialVersionUID = 1L;

        public NoCardPayItem nocardPayItem     ;      //无卡支付时才有的信息
		public List<SupportBank> supportBankList   ;  //支持的储蓄卡列表
		public String cardTip          ;              //聚合提示，银行卡输入后，显示“该卡不支持”，就显示这个串
		public int status          ;
		public String statusmsg        ;
		public String payType          ;			//支持的支付方式，N：无卡支付，Q：快钱支付
		public WapPayInfo wapPayInfo;

		/**新加大额支付提示*/
		public String largeAmountThreshold;//大额判断阈值（字符串）
		/**
		 * The large-amount threshold and both tips are strings, so a caller comparing an amount
		 * with the threshold must parse it first.
		 */
		public String largeAmountTips;//大额支付提示内容（字符串）
		public String largeAmountNeedLoginTips;//大额提示内容，下拉框需要输入密码

        public String cCurCredentialName;
	}
	public static class NoCardPayItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String venderId;
		public String bankId;
		public String appHttpsPayURL;
		public String wapHttpsPayURL;
		public String name;
		
		public String isForeignCard;

		/**
		 * Bank input fields use the shared PayNeedItems model; backFillKey and backFillInputItems
		 * carry values used to fill inputs back in.
		 */
		public PayNeedItems bankNeedFields;
        /******返填字段信息**********/
        public String backFillKey;
        public PayInputItems backFillInputItems;

		public String quota;
		public String pcBankAgreementUrl;
		public String agreementUrl;
		public String pcBankAgreementTitle;
		
		/**发送短信相关信息 */
		public SendVcode sendVcodeInfo;
		public String payType;
		
		public CardBinBankReduceInfo bankCardReduceInfo;
		public PayInfo.CurrencyAmountInfo currencyAmountInfo;
        
        //是否支持银行绑卡
        public boolean isSupportBind;
        public WarmTip warmTip;
       	public CardBinTipInfo cardbinTipInfo;
        public String venderName;

        public String cardType;//银行卡类型(deposit储蓄卡，credit信用卡，unknow为知卡)
        public String credit;//是否支持信用卡绑定
        public String bandcardRule;//绑卡规则介绍的地址
        public String bandcardActivities;//绑卡优惠入口地址
        /**
         * This text flag is held separately from the boolean isSupportBind above.
         */
        public String isAppSupportBind;//app是否支持绑卡(客端使用该字段)
        public String bankLogoUrl;//银行logo
        public String cardIndex;
    }
}
