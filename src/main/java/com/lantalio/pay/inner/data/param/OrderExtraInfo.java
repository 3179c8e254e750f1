/*
 * Extra data attached to an order submission. It holds route reductions, an order amount used for
 * price-change protection, a flash-card display flag and related keys, and each nested part is its
 * own BaseData type.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

/**
 * 提交订单额外信息
 */
public class OrderExtraInfo implements BaseResult.BaseData {
	private static final long serialVersionUID = 1L;
	public MarketingInfo marketingInfo; //活动请求中，优惠信息
	public BusiOrderInfo busiOrderInfo; //活动改价保护
	/**
	 * A primitive boolean, so it reads false when unset rather than null.
	 */
	public boolean isOpenFlashCard; // 是否展示快捷支付卡开通
	/**
	 * Amounts stay strings here, as in the request params, and must be parsed before any
	 * arithmetic.
	 */
	public String orderPayAmount; //金额
	public String bankCardBackFillKey;
	public MarketExtInfo marketExtInfo;
	
	public static class BusiOrderInfo implements BaseResult.BaseData {
		private static final long serialVersionUID = 1L;
		public String orderAmount;  /** 订单金额，用于改价保护 */
	}
	
	public static class MarketExtInfo implements BaseResult.BaseData {
		private static final long serialVersionUID = 1L;
		public String useOriginalPrice;
	}

	public static class MarketingInfo implements BaseResult.BaseData {
		private static final long serialVersionUID = 1L;
		/**
		 * Null until set, so readers check for null as well as for an empty list.
		 */
		public List<ReduceInfo> routeReduceInfoList;
	}

	public static class ReduceInfo implements BaseResult.BaseData {
		private static final long serialVersionUID = 1L;
		public String reduceType;  /** 优惠类型 */
		public String activityNoId;  /** 优惠活动编号ID */
		public String reduceAmount;  /** 优惠金额 */
	}
}
