/*
 * Parses the common order JSON into a PayOrderInfo and copies its order, merchant, payment type,
 * insurance and header fields into the given PayBaseCacheBean. payOrderInfoParserToCommon drives
 * the parsing and calls insuranceParser for the product list. checkMustParam is a separate helper
 * that reports a missing required parameter through a trace log, a toast and error monitoring.
 * Numeric parse failures are logged and skipped so the remaining fields are still filled; any
 * other failure stops the copying but still returns what was parsed.
 */
package ctrip.android.pay.business.initpay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.initpay.model.MerchantInfo;
import ctrip.android.pay.business.initpay.model.OrderInfo;
import ctrip.android.pay.business.initpay.model.PayExtend;
import ctrip.android.pay.business.initpay.model.PayOrderInfo;
import ctrip.android.pay.business.initpay.model.ProductInfo;
import ctrip.android.pay.business.initpay.model.RequestHeader;
import ctrip.android.pay.business.utils.PayCheckUtil;
import ctrip.android.pay.business.viewmodel.PayErrorMonitorUtil;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析支付订单信息，为全局的PaymentCacheBean的相关字段赋值
 */

public class PayOrderInfoParser {
    public static ChangeQuickRedirect changeQuickRedirect;

    // region 通用逻辑
    public static boolean checkMustParam(String param, PayOrderCommModel payOrderCommModel, String pubErrorCode, String defaultStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param, payOrderCommModel, pubErrorCode, defaultStr}, null, changeQuickRedirect, true, 14798, new Class[]{String.class, PayOrderCommModel.class, String.class, String.class});
        if(result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Returns true when param is null or empty, so true means the check failed. Log fields
        // fall back to "" when the model is null.
        boolean isNull = TextUtils.isEmpty(param);
        if (isNull) {
            PayCheckUtil.logTracePayOrdinary(pubErrorCode, payOrderCommModel == null ? "" : payOrderCommModel.getRequestId(),
                    payOrderCommModel == null ? "" : payOrderCommModel.getOrderId() + "",
                    payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
            PayCheckUtil.paramErrorToast(defaultStr);
            PayErrorMonitorUtil.INSTANCE.checkAndSendErrorAfter102OrFastPay(payOrderCommModel, defaultStr);
            return true;
        }
        return false;
    }

    /**
     * Replaces insuranceInfos with one entry per product; a null bean or an empty product list
     * leaves the previous value in place.
     */
    private static void insuranceParser(PayBaseCacheBean payOrderCacheBean, List<ProductInfo> productList) {
        if (PatchProxy.proxy(new Object[]{payOrderCacheBean, productList}, null, changeQuickRedirect, true, 14797, new Class[]{PayBaseCacheBean.class, List.class}).isSupported) {
            return;
        }
        if (null != payOrderCacheBean && !CommonUtil.isListEmpty(productList)) {
            ArrayList<InsuranceInfoModel> list = new ArrayList<>();
            for (ProductInfo productInfo : productList) {
                InsuranceInfoModel insuranceInfoModel = new InsuranceInfoModel();
                // The amount string is converted with formatY2F, the same conversion used for the
                // main order amount.
                insuranceInfoModel.amount = PayAmountUtils.INSTANCE.formatY2F(productInfo.amount);
                insuranceInfoModel.currency = productInfo.currency;
                insuranceInfoModel.provider = productInfo.provider;
                list.add(insuranceInfoModel);
            }
            payOrderCacheBean.insuranceInfos = list;
        }
    }
    // endregion

    // region 通用订单信息解析
    public static PayOrderInfo payOrderInfoParserToCommon(PayBaseCacheBean payOrderCacheBean, String commJson) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payOrderCacheBean, commJson}, null, changeQuickRedirect, true, 14796, new Class[]{PayBaseCacheBean.class, String.class});
        if(result.isSupported) {
            return (PayOrderInfo) result.result;
        }
        // Null input is logged without any order identifiers, since no model is available yet.
        if (payOrderCacheBean == null || TextUtils.isEmpty(commJson)) {
            PayCheckUtil.logTracePayOrdinary("payInfoNull", "", "", "");
            return null;
        }
        // Captured before parsing only for log fields; the setters below change this same object,
        // so later logs see the updated ids.
        PayOrderCommModel payOrderCommModel = payOrderCacheBean.orderInfoModel.payOrderCommModel;
        PayOrderInfo payOrderInfo = null;
        try {
            payOrderInfo = JSON.parseObject(commJson, PayOrderInfo.class);
            // A JSON body without an order object is treated like unparseable input and yields
            // null.
            if (payOrderInfo == null || payOrderInfo.order == null) {
                PayCheckUtil.logTracePayOrdinary("payOrderInfoNull", payOrderCommModel == null ? "" : payOrderCommModel.getRequestId(),
                        payOrderCommModel == null ? "" : payOrderCommModel.getOrderId() + "",
                        payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
                return null;
            }
            try {
                // For example "12345" becomes 12345; a null or non-numeric orderId throws
                // NumberFormatException, which keeps the previous id, logs orderIDParseError and
                // lets parsing continue.
                payOrderCacheBean.orderInfoModel.payOrderCommModel.setOrderId(Long.parseLong(payOrderInfo.order.orderId));
            } catch (NumberFormatException e) {
                PayCheckUtil.logTracePayOrdinary("orderIDParseError", payOrderCommModel == null ? "" : payOrderCommModel.getRequestId(),
                        payOrderCommModel == null ? "" : payOrderCommModel.getOrderId() + "",
                        payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
                e.printStackTrace();
            }
            // orderDesc and orderTitle both receive the same title.
            payOrderCacheBean.orderInfoModel.orderDesc = payOrderCacheBean.orderInfoModel.orderTitle = payOrderInfo.order.orderTitle;
            payOrderCacheBean.orderInfoModel.mainOrderAmount = new PriceType(PayAmountUtils.INSTANCE.formatY2F(payOrderInfo.order.orderAmount));

            payOrderCacheBean.orderInfoModel.mainCurrency = payOrderInfo.order.orderCurrency;
            payOrderCacheBean.orderInfoModel.subOrderType = payOrderInfo.order.subOrderType;
            payOrderCacheBean.orderInfoModel.externalNOForGroup = payOrderInfo.order.externalNo;
            // True only for the exact string "1"; "0", "true" or null give false.
            payOrderCacheBean.orderInfoModel.isAutoApplyBill = "1".equals(payOrderInfo.order.autoApplyBill);

            try {
                if (payOrderInfo.merchant != null) {
                    // If busType fails to parse, recallTypeForPay is also skipped because it
                    // follows in the same try; a null merchant leaves both fields unchanged.
                    payOrderCacheBean.busType = Integer.parseInt(payOrderInfo.merchant.busType);
                    payOrderCacheBean.orderInfoModel.recallTypeForPay = payOrderInfo.merchant.recallUrl;
                }
            } catch (NumberFormatException e) {
                PayCheckUtil.logTracePayOrdinary("BuzTypeParseError", payOrderCommModel == null ? "" : payOrderCommModel.getRequestId(),
                        payOrderCommModel == null ? "" : payOrderCommModel.getOrderId() + "",
                        payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
                e.printStackTrace();
            }
            // paymentType is read without a null check; if this throws, the outer catch logs it
            // and every later step is skipped.
            payOrderCacheBean.useEType = payOrderInfo.paymentType.payType;
            // A missing currency is only traced; mainCurrency keeps the empty value and no default
            // is applied.
            if (StringUtil.emptyOrNull(payOrderInfo.order.orderCurrency)) {
                // busType here is the value set above, or the earlier value if parsing failed.
                LogTraceViewModel logTraceViewModel = new LogTraceViewModel(Long.valueOf(payOrderCacheBean.orderInfoModel.payOrderCommModel.getOrderId()), payOrderCommModel == null ? "" : payOrderCommModel.getRequestId(),
                        Integer.valueOf(payOrderCacheBean.busType),
                        payOrderCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(), payOrderCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
                PayLogUtil.logDevTrace("o_pay_ordinary_currencyNull", logTraceViewModel.getMOrderID(), logTraceViewModel.getMRequestID(),
                        logTraceViewModel.getMMerchantId(),
                        logTraceViewModel.getMPayToken(), "");
            }
            // Insurance is copied only when payExtend is present; otherwise insuranceInfos keeps
            // its previous value.
            if (payOrderInfo.payExtend != null) {
                insuranceParser(payOrderCacheBean, payOrderInfo.payExtend.productList);
            }
            if (payOrderInfo.merchant != null) {
                // The merchant id is set after the currency trace, so that trace logged the
                // merchant id held before this parse.
                payOrderCacheBean.orderInfoModel.payOrderCommModel.setMerchantId(payOrderInfo.merchant.merchantId);
                payOrderCacheBean.paymentNotifyUrl = payOrderInfo.merchant.notifyUrl;
            }
            if (payOrderInfo.header != null) {
                // The request id is updated last, so every log above used the request id held
                // before this parse.
                payOrderCacheBean.orderInfoModel.payOrderCommModel.setRequestId(payOrderInfo.header.requestId);
            }
        } catch (Throwable e) {
            // Any throwable is logged and swallowed; the cache bean may be left partly updated.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_ordinary_payOrderInfoParseError",
                    payOrderCommModel == null ? 0L : payOrderCommModel.getOrderId(),
                    payOrderCommModel == null ? "" : payOrderCommModel.getRequestId(),
                    payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());

        }
        // Null only for null or empty input, a JSON parse failure or a missing order; otherwise
        // the parsed object is returned even if some copying steps failed.
        return payOrderInfo;
    }
    // endregion
}
