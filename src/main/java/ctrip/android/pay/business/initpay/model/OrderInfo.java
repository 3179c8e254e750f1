package ctrip.android.pay.business.initpay.model;

import java.math.BigDecimal;

import ctrip.business.ViewModel;

/**
 * The order part of PayOrderInfo: id, amount in yuan and currency, titles, display amount and
 * the time limits of the payment.
 */
public class OrderInfo extends ViewModel {
    public String orderId = "";
    public BigDecimal orderAmount;
    public String orderCurrency = "";
    public String orderTitle = "";
    public String subOrderType = "";
    public String externalNo = "";
    public String exchangeRate = "";
    public String autoApplyBill = "";
    public String payDeadLine = "";
    public String orderAvailableTime = "";
    public BigDecimal displayAmount;
    public String displayCurrency = "";
    public String displayTitle = "";
    public String payTitle = "";
    public String paySubTitle = "";
    public boolean showOrderAmount;
}
