/*
 * Payment request parameters that mix client-supplied fields with ones the inline comments mark as
 * internal, namely dataInfo, h5DataInfo, phone and telCode. fastjson serializes them in the
 * JSONType order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * This key order differs from the declaration order, since venderId comes right after password
 * here, so the serialized output follows this list and not the field layout.
 */
@JSONType(orders = { "orderNo", "domain", "payDate", "amount", "userId", "password", "venderId", "authCode", "payForm", "clientVid", "ext", "payWrapperId", "payToken",
		"orderExtraInfo", "mobilePwdType", "loanInstallment", "hbToken", "fKey", "cashierType", "tppCode",
		"dataInfo", "h5DataInfo", "phone", "telCode","vcodeBusiType", "qmpExtraInfo" })
public class NaquhuaPayParam extends BaseParam {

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
	public String ext;
	public String payWrapperId;
	public String payToken;
	public String orderExtraInfo;
	public String mobilePwdType;
	public String venderId;
	public String loanInstallment;
	public String hbToken;
	public String fKey;
	public String cashierType;
	public String tppCode;
	
	/**内部参数*/
	public String dataInfo;
	
	/**内部参数 h5调用参数*/
	public String h5DataInfo;
	/**内部参数*/
	public String phone;
	/**内部参数*/
	public String telCode;
	public String vcodeBusiType;
	public String qmpExtraInfo;

}
