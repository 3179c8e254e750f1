/*
 * Verification-info request in which token, authCode and userId are marked required and are the
 * only fields ordered by JSONType.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = { "token", "authCode", "userId" })
public class GetUserVerifyInfoParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	/**
	 * yes
	 */
	public String token;
	/**
	 * yes
	 */
	public String authCode;
	/**
	 * yes
	 */
	public String userId;
	
	// This field and the ones after it are absent from the JSONType orders list.
	public String payTypeId;
	
	public String gatewayBatchNo;
	
	public String tradeBatchNo;
	
	public String guideDataKey;

	public String alipayFPage;
}
