/*
 * Request parameters for opening a flash card during payment. They are public strings that
 * fastjson writes in the JSONType order, keyed by order, batch, card index and payment type.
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
		, "payType"
})
public class FlashCardOpenParam extends BaseParam {
	private static final long serialVersionUID = 1L;

	public String orderNo;
	/**支付唯一标识*/
	public String batchNo;
	public String payDomain;
	public String cashierType;
	public String userId;
	public String cardIndex;
	public String payToken;
	public String payType;
}
