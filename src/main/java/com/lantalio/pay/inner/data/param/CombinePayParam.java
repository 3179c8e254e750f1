/*
 * Request parameters for a combined payment call. The inline comments group them into direct-call,
 * settlement and payment fields, and all are plain strings that fastjson writes in the JSONType
 * order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * The order follows the field declarations group by group. A new field needs its name added here
 * at the matching position so the serialized key order stays aligned.
 */
@JSONType(orders = { "domain", "business", "order", "amount", "venderOrderId", "bankId", "cardNo", "pbankId",
		"expiredDate", "cvv2", "idType", "cardHolderId", "cardHolderName", "phone", "payForm", "telCode", "areaCode",
		"payWrapperId", "bindCard", "userId", "credit", "password", "cardInfo", "payToken", "combineInfo",
		"orderExtraInfo", "mobilePwdType", "vcodeBusiType", "hbToken", "fKey",
		"isLargeAmount", "cardIndex", "activeEditFillBackItems", "supportRandomReduce", "qmpExtraInfo" })
public class CombinePayParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	// 直接调用复合接口 参数
	public String domain;
	public String business;
	public String order;
	public String amount;
	public String venderOrderId;

	// 结算
	public String bankId;
	public String cardNo;
	public String pbankId;
	public String expiredDate;
	public String cvv2;
	public String idType;
	public String cardHolderId;
	public String cardHolderName;
	public String phone;
	public String payForm;
	public String telCode;
	public String areaCode;

	// 支付
	public String payWrapperId;
	public String bindCard;
	public String userId;
	public String credit;
	public String password;
	public String cardInfo;
	public String payToken;
	public String combineInfo;
	public String orderExtraInfo;
	public String mobilePwdType;
	public String vcodeBusiType;
	public String hbToken;
	public String fKey;
	public String isLargeAmount;
	public String cardIndex;
	public String activeEditFillBackItems;
	public String supportRandomReduce;
	public String qmpExtraInfo;

}
