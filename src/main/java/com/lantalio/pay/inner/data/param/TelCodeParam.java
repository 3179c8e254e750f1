/*
 * Request for sending a verification code. It carries the mobile number, the code type and the
 * card, order and bank details used for the check, and fastjson writes them in the listed order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders={
	"mobile"
	, "venderId"
	, "userId"
	, "vcodeType"
	, "wrapperId"
	, "domain"
	, "orderNo"
	, "cardNo"
	, "amount"
	, "cardType"
	, "bankName"
	, "cardHolderId"
	, "idType"
	, "cardHolderName"
	, "cvv"
	, "expiredDate"
	, "vcodeBusiType"
	, "pmCode"
	, "tppCode"
	, "bankCode"
	, "pBankId"
	, "hbToken"
	, "fKey"
	, "bankCardBackFillKey"
	,"areaCode"
	,"activeEditFillBackItems"
})
public class TelCodeParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	/**定义验证码类型*/
	public static final int TYPE_BALANCE_PAY = 1;
	// These type constants are ints while vcodeType is a String.
	public static final int TYPE_OTHER = 3;
	public static final int TYPE_AUTH = 4;
	
	public String mobile;
	public String venderId;
	public String userId;
	// A caller must convert the int type constants, for example String.valueOf(TYPE_AUTH) gives
	// "4".
	public String vcodeType;
	/** 【绑定新卡】：为tokenId(wrapperId) */
	public String wrapperId;
	public String domain;

	public String orderNo;
	public String cardNo;
	public String amount;
	public String cardType;
	public String bankName;
	public String cardHolderId;
	public String idType;
	public String cardHolderName;
	public String cvv;
	public String expiredDate;
	public String vcodeBusiType;
	public String pmCode;
	public String tppCode;
	public String bankCode;
	public String pBankId;
	public String hbToken;
	public String fKey;
	// Has the same name as the field in OrderExtraInfo, so the key read from the order data can be
	// passed on here unchanged.
	public String bankCardBackFillKey;
	public String areaCode;
	public String activeEditFillBackItems;


}
