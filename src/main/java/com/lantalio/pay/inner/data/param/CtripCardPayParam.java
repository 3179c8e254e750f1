/*
 * Request parameters for a card payment that also carries the card's type, balance and an identity
 * flag, as public strings on a BaseParam subtype.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * Same keys as CamelCardPayParam, plus payWrapperId after clientVid, and openIdentity,
 * ctripCardType and ctripCardBalance after fKey.
 */
@JSONType(orders={
	"orderNo"
	, "domain"
	, "payDate"
	, "amount"
	, "userId"
	, "password"
	, "authCode"
	, "payForm"
	, "clientVid"
	, "payWrapperId"
	, "payToken"
	, "orderExtraInfo"
	, "mobilePwdType"
	, "venderId"
	, "hbToken"
	, "fKey"
	, "openIdentity"
	, "ctripCardType"
	, "ctripCardBalance"
	, "cashierType"
	, "qmpExtraInfo"
})
public class CtripCardPayParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String orderNo;
	public String domain;
	public String payDate;
	public String amount;
	public String userId;
	public String password;
	public String authCode;
	public String payForm;
	public String clientVid;
	public String payWrapperId;
	public String payToken;
	public String orderExtraInfo;
	public String mobilePwdType;
	public String venderId;
	public String hbToken;
	public String fKey;
	public String openIdentity;
	public String ctripCardType;
	// Kept as a string like the other amounts, so any arithmetic on it needs parsing first.
	public String ctripCardBalance;
	public String cashierType;
	public String qmpExtraInfo;
}
