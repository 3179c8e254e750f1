/*
 * Reads the payment-order string into the fast-pay cache bean. A shared parser first builds a
 * common order object. Then the order titles, amount text, allowed pay-way bitmaps, business
 * params, discount ids and instalment data are copied onto the bean. The method returns true when
 * parsing stops early: no parsed order, no order section, or a failed currency check. It returns
 * false otherwise, including when an exception was caught and logged.
 */
package ctrip.android.pay.fastpay.sdk;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.initpay.PayOrderInfoParser;
import ctrip.android.pay.business.initpay.model.OrderInfo;
import ctrip.android.pay.business.initpay.model.PayExtend;
import ctrip.android.pay.business.initpay.model.PayOrderInfo;
import ctrip.android.pay.business.initpay.model.PayRestrict;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.foundation.server.model.QuickPayRestrictEntityModel;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;

public class FastPayInfoParser {


    public static ChangeQuickRedirect changeQuickRedirect;


    public static boolean payOrderInfoParser(FastPayCacheBean cacheBean, String payOrderInfo) {
        // When a hot patch is registered for this method, the patch's result is returned and the
        // body below is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cacheBean, payOrderInfo}, null, changeQuickRedirect, true, 17068, new Class[]{FastPayCacheBean.class, String.class});
        if(proxy.isSupported){
            return (boolean) proxy.result;
        }
        PayOrderInfo payOrder = PayOrderInfoParser.payOrderInfoParserToCommon(cacheBean, payOrderInfo);
        // The order id is copied into the result model before the parsed order is checked, so it
        // is set even when the method returns true early.
        if(cacheBean != null && cacheBean.orderInfoModel != null
                && cacheBean.orderInfoModel.payOrderCommModel != null && cacheBean.payRestrictModel != null){
            cacheBean.payResultModel.setOrderId(cacheBean.orderInfoModel.payOrderCommModel.getOrderId());
        }

        if(payOrder == null){
            return true;
        }
        //打log要的数据
        PayOrderCommModel commonModel = cacheBean.orderInfoModel.payOrderCommModel;
        try {
            //支付组件解析支付流程返回信息
            OrderInfo order = payOrder.order;
            if (order == null) {
                return true;
            }
            // A true result from checkMustParam for the currency ends parsing with true, leaving
            // the titles, restrictions and extend data on the bean untouched.
            if (PayOrderInfoParser.checkMustParam(order.orderCurrency, commonModel, "orderCurrencyNull", "11")) {
                return true;
            }

            cacheBean.payTitle = payOrder.order.payTitle;
            cacheBean.paySubTitle = payOrder.order.paySubTitle;
            cacheBean.showOrderAmountText = payOrder.order.showOrderAmount;

            if (payOrder.payRestrict != null) {
                QuickPayRestrictEntityModel payRestrict = new QuickPayRestrictEntityModel();
                // The bitmaps are narrowed to int by a cast that keeps only the low 32 bits, so a
                // value of 2^32 + 5 becomes 5.
                payRestrict.payTypeBitMap = (int) payOrder.payRestrict.payWayTypes;
                payRestrict.subTypeBitMap = (int) payOrder.payRestrict.subPayWayTypes;
                cacheBean.payRestrictModel = payRestrict;
            }

            if (payOrder.payExtend != null) {
                cacheBean.bizParam = payOrder.payExtend.bizParam;
                cacheBean.discountIDList = payOrder.payExtend.supportedDiscountIds;

                //分期信息
                if (!TextUtils.isEmpty(payOrder.payExtend.loanPayStageCount)) {
                    // A non-numeric count throws NumberFormatException, which is logged below. The
                    // method then still returns false, with bizParam and discountIDList already
                    // set but qunarExtendInfo not.
                    cacheBean.stageCount =
                            Integer.parseInt(payOrder.payExtend.loanPayStageCount);
                }
                cacheBean.qunarExtendInfo = payOrder.payExtend.loanPayBusType;
            }
        } catch (Throwable e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_fast_payOrderInfoParseError",
                    commonModel == null ? 0 : commonModel.getOrderId(),
                    commonModel == null ? "" : commonModel.getRequestId(),
                    commonModel == null? "" : commonModel.getMerchantId());
        }

        return false;
    }

}
