/*
 * Five-string request holder whose fastjson key order is set by the JSONType list.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders={
	"orderNo"
	, "payDomain"
	,"cashierType"
	, "userId"
	, "payToken"
})
public class FaceTokenParam extends BaseParam {
	private static final long serialVersionUID = 1L;

	public String orderNo;
	// Named payDomain here, where the payment params use domain.
	public String payDomain;
	public String cashierType;
	public String userId;
	public String payToken;
}
