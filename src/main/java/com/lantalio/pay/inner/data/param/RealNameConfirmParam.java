/*
 * Real-name confirmation request in which token and userId are required and are the only two
 * fields JSONType orders.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = { "token", "userId" })
public class RealNameConfirmParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	/**
	 * yes
	 */
	public String token;
	/**
	 * yes
	 */
	public String userId;

	// The name, identity and batch fields from here on are optional strings outside the ordered
	// list.
	public String payTypeId;

	public String name;

	public String identityType;

	public String identityCode;

	public String gatewayBatchNo;

	public String tradeBatchNo;
}
