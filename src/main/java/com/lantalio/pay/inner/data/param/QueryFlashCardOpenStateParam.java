/*
 * Polling parameters for asking whether a flash card has been opened. openScenes takes PAY_WORKING
 * or PAY_AFTER, and currentQueryCount carries the poll count.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders={
		"orderNo"
		,"batchNo "
		, "payDomain"
		,"cashierType"
		, "userId"
		, "cardIndex"
		, "payToken"
		, "currentQueryCount,openScenes"
})
public class QueryFlashCardOpenStateParam  extends BaseParam {
	private static final long serialVersionUID = 1L;

	/**支付中轮询*/
	public static final String PAY_WORKING="1";
	/**支付后轮询*/
	public static final String PAY_AFTER="2";

	public String orderNo;
	/**支付唯一标识*/
	public String batchNo;
	public String payDomain;
	public String cashierType;
	public String userId;
	public String cardIndex;
	public String payToken;
	// The counter is kept as a string, so a caller converts it when incrementing between polls.
	public String currentQueryCount;
	/**场景 1 支付中轮询 2支付后轮询*/
	public String openScenes;


}
