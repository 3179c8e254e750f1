/*
 * Balance-payment request parameters, held as public strings on a BaseParam subtype.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * Same keys in the same order as CamelCardPayParam, so the serialized shape of the two requests is
 * identical.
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
	, "payToken"
	, "orderExtraInfo"
	, "mobilePwdType"
	, "venderId"
	, "hbToken"
	, "fKey"
	, "cashierType"
	, "qmpExtraInfo"
})
public class TTSBalancePayParam extends BaseParam  {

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
	public String payToken;
	public String orderExtraInfo;
	public String mobilePwdType;
	public String venderId;
	public String hbToken;
	public String fKey;
	public String cashierType;
	public String qmpExtraInfo;
}
