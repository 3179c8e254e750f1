/*
 * General payment request for methods without a dedicated param class. It covers card, holder,
 * billing, user and amount details, all as strings that fastjson writes in the JSONType order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 其他的支付方式请求
 */
@JSONType(orders={
	"domain"
	,"business"
	,"order"
	,"amount"
	,"venderId"
	,"venderOrderId"
	,"payType"
	,"bankId"
	,"cardNo"
	,"expiredDate"
	,"cvv2"
	,"idType"
	,"cardHolderId"
	,"cardHolderName"
	,"phone"
	,"payForm"
	,"telCode"
	,"areaCode"
	,"payWrapperId"
	,"bindCard"
	,"userId"
	,"credit"
	,"password"
	,"cardInfo"
	,"isAppSupportBind"
	,"payToken"
	,"orderExtraInfo"
	,"vcodeBusiType"
	,"mobilePwdType"
	,"hbToken"
	,"fKey"
	,"cashierType"
	,"isLargeAmount"
	,"transferQbao"
	,"firstName"
	,"middleName"
	,"lastName"
	,"billingAddress"
	,"email"
	,"userFee"
	,"exchangeAmount"
	,"activeEditFillBackItems"
	,"cardIndex"
	,"supportRandomReduce"
	,"qmpExtraInfo"
})
public class TTSPayParam extends BaseParam {

	private static final long serialVersionUID = 1L;
	// The fields from domain through isAppSupportBind start as empty strings. With fastjson's
	// default settings they are therefore written as "" rather than left out.
	public String domain = "";
	public String business = "";
	public String order = "";
	public String amount = "";
	public String venderId = "";
	public String venderOrderId = "";
	public String payType = "";
	public String bankId = "";
	public String cardNo = "";
	public String expiredDate = "";
	public String cvv2 = "";
	public String idType = "";
	public String cardHolderId = "";
	public String cardHolderName = "";
	public String phone = "";
	public String payForm = "";
	public String telCode = "";
	public String areaCode = "";
	public String payWrapperId = "";
	public String bindCard = "";
	public String userId = "";
	public String credit = "";
	public String password = "";
	public String cardInfo = "";
	public String isAppSupportBind = "";
	// From here on the fields start as null, so with fastjson's default settings they are left out
	// until set.
	public String payToken;
	public String orderExtraInfo;
	public String vcodeBusiType;
	public String mobilePwdType;
	public String hbToken;
	public String fKey;
	public String cashierType;
	public String isLargeAmount;
	
	/**圈钱转Q币专用*/
	public String transferQbao;
	public String firstName;
	public String middleName;
	public String lastName;
	public String billingAddress;
	public String email;
	// The fee and the exchanged amount are kept as strings, like amount.
	public String userFee;
	public String exchangeAmount;
	/** 主动修改 */
	public String activeEditFillBackItems;
	public String cardIndex;
	/** 支持随机立减 */
	public String supportRandomReduce; 
	public String qmpExtraInfo;
}
