/*
 * Parameters for polling an order's payment state. They use the same identifying fields as the
 * flash-card state query, without its card index or scene.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders={
		"orderNo"
		,"batchNo "
		,"payDomain"
		,"cashierType"
		,"userId"
		,"payToken"
		,"currentQueryCount"
})
public class QueryOrderPayStateParam  extends BaseParam {
	private static final long serialVersionUID = 1L;

	public String orderNo;
	public String batchNo;
	public String payDomain;
	public String cashierType;
	public String userId;
	public String payToken;
	// The poll count travels as a string, so the caller converts it between polls.
	public String currentQueryCount;

}
