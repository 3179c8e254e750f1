/*
 * Parameters for recording a key log entry: a trackName and cashier context plus order
 * identifiers. fastjson writes them in the listed order, which matches the declaration order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = { "token", "trackName", "cashierName", "cashierType", "extInfo", "venderId", "orderNo",
		"userId" })
public class RecordKeyLogParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String token;
	public String trackName;
	public String cashierName;
	public String cashierType;
	public String extInfo;
	public String venderId;
	public String orderNo;
	public String userId;
}
