/*
 * Pre-pay request parameters naming the vendor, pay type and child pay type, wrapper, order and
 * amount. fastjson writes them in the listed order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * Declaration order and serialized key order match one for one.
 */
@JSONType(orders={
	"venderId"
	, "payType"
	, "childPayType"
	, "domain"
	, "wrapperId"
	, "orderNo"
	, "amount"
	, "orderExtraInfo"
	, "userId"
	, "payToken"
	, "appId"
	, "payForm"
	, "qmpExtraInfo"
})
public class ThirdPrePayParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String venderId;
	public String payType;
	public String childPayType;
	public String domain;
	public String wrapperId;
	public String orderNo;
	public String amount;
	public String orderExtraInfo;
	public String userId;
	public String payToken;
	public String appId;
	public String payForm;
	public String qmpExtraInfo;
}
