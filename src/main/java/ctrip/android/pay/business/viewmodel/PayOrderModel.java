/*
 * Holds the basic order data used to start a payment: order and request IDs, the main amount and
 * currency, the guarantee deadline, the business type and the payToken.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.Calendar;

/**
 * 支付订单信息
 */

public class PayOrderModel extends ViewModel {
	public long orderID = 0;                //订单ID
	public String requestID = "";            //请求ID
	public int useEType = 0;                //用于统计,G代表正常下单,E代表担保下单
	public PriceType mainOrderAmount = new PriceType();     //主订单金额
	public String mainCurrency = "";        //主订单币种
	public Calendar lastGuranteeDay = null; //担保最后支付时间，自动担保有效
	public int busType;						 //业务类型
	public String payToken = "";
}
