/*
 * Parses the order payload of an ordinary payment into the shared PaymentCacheBean.
 * payOrderInfoParser is the main entry: it hands the base parse to
 * PayOrderInfoParser.payOrderInfoParserToCommon, then copies amounts, custom titles, payment-type
 * flags, extension fields and restrictions onto the bean, and finally checks merchant callback
 * URLs, returning true only when a required value is missing. orderExtendParser is a separate
 * public entry that fills the help link, the instruction text and the Base64-encoded order
 * summary. Each method first offers the call to PatchProxy and returns the proxied result when it
 * reports isSupported. Callback URLs go to the process-wide H5OrdinaryPayUrl.INSTANCE rather than
 * to the bean.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.initpay.PayOrderInfoParser;
import ctrip.android.pay.business.initpay.model.InvoiceInfo;
import ctrip.android.pay.business.initpay.model.MerchantInfo;
import ctrip.android.pay.business.initpay.model.OrderExtend;
import ctrip.android.pay.business.initpay.model.OrderInfo;
import ctrip.android.pay.business.initpay.model.PayExtend;
import ctrip.android.pay.business.initpay.model.PayOrderInfo;
import ctrip.android.pay.business.initpay.model.PayRestrict;
import ctrip.android.pay.business.initpay.model.PaymentType;
import ctrip.android.pay.business.utils.PayAppSceneUtil;
import ctrip.android.pay.business.utils.PayCheckUtil;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel;
import ctrip.android.pay.foundation.util.JSONs;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.component.PayParamParser;
import ctrip.android.pay.view.sdk.ordinarypay.model.CustomCarTitle;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PayRemindModel;
import ctrip.business.pay.bus.model.PaymentCarTitleModel;
import ctrip.business.pay.bus.model.PaymentHotelTitleModel;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * warn 普通订单解析
 */
public class PayInfoParser {
    /**
     * Passed to every PatchProxy.proxy call in this class; together with each method's own index
     * it decides whether a replacement implementation answers the call instead of the body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 按titleType解析自定义标题
     */
    private static ArrayList<ViewModel> genCustomTitles(PaymentCacheBean paymentCacheBean, String customTitle) {
        // PatchProxy gets the arguments and their types; if a replacement handles the call, its
        // result is returned as is and none of the parsing below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean, customTitle}, null,
                changeQuickRedirect, true, 23387, new Class[]{PaymentCacheBean.class, String.class});
        if (result.isSupported) {
            return (ArrayList<ViewModel>) result.result;
        }

        // Only the hotel, plain and car title types add items here; the default branch writes
        // straight into the bean and returns this list empty.
        ArrayList<ViewModel> viewModels = new ArrayList<>();
        JSONObject customTitleJson;
        try {
            customTitleJson = new JSONObject(customTitle);
        } catch (JSONException e) {
            PayUbtLogUtil.INSTANCE.payLogTraceMerchantId("o_pay_displayTitle_error", "" +
                            paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                    paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                    paymentCacheBean.orderInfoModel.payOrderCommModel.getMerchantId());
            return null;
        }
        String maxPayTip = customTitleJson.optString("customTitle");
        // A missing or empty "customTitle" key also yields null, and titleType is never read.
        if (TextUtils.isEmpty(maxPayTip)) {
            return null;
        }
        Integer titleType = JSONs.parseObject(customTitleJson, "titleType", Integer.class);
        // A missing titleType counts as 0, which falls into the default branch. For example
        // {"customTitle":"[...]"} with no titleType behaves like the legacy format.
        int tempTitleType = (titleType == null ? 0 : titleType);
        switch (tempTitleType) {
            // Default covers 0 and every value other than 1, 2 and 3. It takes only the first
            // entry, and only when its title is non-empty, overriding the order description and
            // the subtitle in place.
            default:
                //原样兼容老的逻辑
                List<PayCustomTitleModel> titleModels = JSON.parseArray(maxPayTip, PayCustomTitleModel.class);
                if (!CommonUtil.isListEmpty(titleModels)) {
                    PayCustomTitleModel payCustomTitleModel = titleModels.get(0);
                    if (!TextUtils.isEmpty(payCustomTitleModel.title)) {
                        paymentCacheBean.orderInfoModel.orderDesc = payCustomTitleModel.title;
                        paymentCacheBean.paytoSubTitle = payCustomTitleModel.content;
                    }
                }
                break;
            case 1:
                //酒店
                viewModels.addAll(JSON.parseArray(maxPayTip, PaymentHotelTitleModel.class));
                break;
            case 2:
                // Type 2 keeps every element as a PayCustomTitleModel, unlike the default branch,
                // which uses only the first.
                viewModels.addAll(JSON.parseArray(maxPayTip, PayCustomTitleModel.class));
                break;
            case 3:
                //用车
            /*carmodel                 : 车型
                    takecartime              : 取车时间
                    takecaraddress           : 取车地点
                    recartime                : 还车时间
                    recaraddress             : 还车地点
                    useduration              : 用车时长
              */
                List<CustomCarTitle> customCarTitles = JSON.parseArray(maxPayTip, CustomCarTitle.class);
                // Only the first car entry is used: its camel-case fields are copied one by one
                // onto the lower-case fields of PaymentCarTitleModel, so the result holds at most
                // one car title.
                if (!CommonUtil.isListEmpty(customCarTitles)) {
                    CustomCarTitle carTitle = customCarTitles.get(0);
                    PaymentCarTitleModel paymentCarTitleModel = new PaymentCarTitleModel();
                    paymentCarTitleModel.carmodel = carTitle.carModel;
                    paymentCarTitleModel.takecartime = carTitle.takeCarTime;
                    paymentCarTitleModel.takecaraddress = carTitle.takeCarAddress;
                    paymentCarTitleModel.recartime = carTitle.recarTime;
                    paymentCarTitleModel.recaraddress = carTitle.recarAddress;
                    paymentCarTitleModel.useduration = carTitle.useDuration;

                    List<PaymentCarTitleModel> carTitleModels = new ArrayList<>();
                    carTitleModels.add(paymentCarTitleModel);
                    viewModels.addAll(carTitleModels);
                }
                break;
        }
        return viewModels;
    }

    /**
     * warn 用于解析本人信息payOrderInfoParser中的参数
     */
    private static MyAccountInformationModel getMyAccountinfo(AccountInfo accountInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{accountInfo}, null,
                changeQuickRedirect, true, 23384, new Class[]{AccountInfo.class});
        if (result.isSupported) {
            return (MyAccountInformationModel) result.result;
        }

        // With no account info in the payload, the bean's myAccountInfo becomes null.
        if (accountInfo == null) {
            return null;
        }
        // Only name, ID number and ID type are carried over; any other AccountInfo fields are
        // dropped.
        MyAccountInformationModel info = new MyAccountInformationModel();
        info.name = accountInfo.name;
        info.idNum = accountInfo.idCardNumber;
        info.idType = accountInfo.idCardType;
        return info;
    }

    /**
     * Filters the traveler list from the payload down to the entries that pass the check below,
     * keeping their order.
     */
    private static ArrayList<AccountInfo> getTravelerList(List<AccountInfo> travelerList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{travelerList}, null,
                changeQuickRedirect, true, 23385, new Class[]{List.class});
        if (result.isSupported) {
            return (ArrayList<AccountInfo>) result.result;
        }

        ArrayList<AccountInfo> accountInfos = new ArrayList<>();
        // A null or empty input gives an empty list, never null, so callers can iterate the result
        // directly.
        if (CommonUtil.isListEmpty(travelerList)) {
            return accountInfos;
        }
        for (AccountInfo accountInfo : travelerList) {
            if (accountInfo == null) {
                continue;
            }
            // Only travelers whose idCardType equals 1 are kept; null entries and every other ID
            // type are skipped. For example types [1, 2, 1] keep the first and third.
            if (1 == accountInfo.idCardType) {
                accountInfos.add(accountInfo);
            }
        }
        return accountInfos;
    }

    /**
     * Returns true when a required merchant URL is missing, which payOrderInfoParser passes back
     * as a failed parse; otherwise stores the URLs and returns false.
     */
    private static boolean h5UrlParser(int caller,
                                       MerchantInfo merchantInfo,
                                       PayOrderCommModel orderInfoModel, boolean isNeedCheckUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(caller), merchantInfo, orderInfoModel, new Byte(isNeedCheckUrl ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 23386, new Class[]{int.class, MerchantInfo.class, PayOrderCommModel.class, boolean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The missing-URL checks run only when caller is 2 and isNeedCheckUrl is set; for every
        // other combination the method can only return false.
        if (caller == 2) {
            if (isNeedCheckUrl) {
                if (merchantInfo == null) {
                    PayCheckUtil.logTracePayOrdinary("MerchantInfoNull",
                            orderInfoModel == null ? "" : orderInfoModel.getRequestId(),
                            orderInfoModel == null ? "" : orderInfoModel.getOrderId() + "",
                            orderInfoModel == null ? "" : orderInfoModel.getMerchantId());
                    return true;
                }
                // checkMustParam returns true for a missing value and receives its own error key
                // and code, so sback is checked first and eback is checked only if sback is
                // present.
                if (PayOrderInfoParser.checkMustParam(merchantInfo.sback, orderInfoModel, "SbackURlNull", "9")) {
                    return true;
                }
                if (PayOrderInfoParser.checkMustParam(merchantInfo.eback, orderInfoModel, "EbackURlNull", "10")) {
                    return true;
                }
                // An empty fromUrl leaves whatever "from" value the singleton already holds,
                // because setFrom is skipped.
                if (!TextUtils.isEmpty(merchantInfo.fromUrl)) {
                    H5OrdinaryPayUrl.INSTANCE.setFrom(merchantInfo.fromUrl);
                }
                H5OrdinaryPayUrl.INSTANCE.setSback(merchantInfo.sback);
                H5OrdinaryPayUrl.INSTANCE.setEback(merchantInfo.eback);
            }
        }
        // rback is stored for any caller and flag combination, but only when it is non-null, so an
        // absent rback also leaves the previous value in place.
        String rback = merchantInfo.rback;
        if (rback != null) {
            H5OrdinaryPayUrl.INSTANCE.setRback(rback);
        }
        return false;
    }

    /**
     * warn orderSummary日志:o_pay_orderSummary_error
     */
    public static void orderExtendParser(PaymentCacheBean paymentCacheBean, String orderExtend) {
        if (PatchProxy.proxy(new Object[]{paymentCacheBean, orderExtend}, null,
                changeQuickRedirect, true, 23388, new Class[]{PaymentCacheBean.class, String.class}).isSupported) {
            return;
        }

        // A null bean or an empty extension string returns without changing any field.
        if (paymentCacheBean == null || TextUtils.isEmpty(orderExtend)) {
            return;
        }
        OrderExtend orderExtendModel = JSON.parseObject(orderExtend, OrderExtend.class);
        if (orderExtendModel == null) return;
        paymentCacheBean.instruction = orderExtendModel.creditCardUseExplain;
        paymentCacheBean.onlineHelpURL = orderExtendModel.onlineHelpURL;
        if (orderExtendModel.orderSummary != null) {
            // The decoded text is stored in orderSummary even when it turns out not to be JSON;
            // only the additional-info model depends on the JSON parse below.
            paymentCacheBean.orderSummary = new String(Base64.decode(orderExtendModel.orderSummary.getBytes(), Base64.NO_WRAP));
            JSONObject obj = null;
            try {
                obj = new JSONObject(paymentCacheBean.orderSummary);
            } catch (JSONException e) {
                PayUbtLogUtil.INSTANCE.payLogTraceMerchantId("o_pay_orderSummary_error", "" +
                                paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                        paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                        paymentCacheBean.orderInfoModel.payOrderCommModel.getMerchantId());
            }
            if (obj != null) {
                paymentCacheBean.payOrderAdditionalInfoModel =
                        PayParamParser.buildOrderSummaryModel(paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), obj, false);
            }
        }
        // backTip is copied whether or not an order summary was present.
        paymentCacheBean.backTip = orderExtendModel.backTip;
    }

    /**
     * 解析普通订单信息，返回true表示参数校验失败
     */
    public static boolean payOrderInfoParser(PaymentCacheBean paymentCacheBean, String orderInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean, orderInfo}, null,
                changeQuickRedirect, true, 23382, new Class[]{PaymentCacheBean.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The common parser builds the PayOrderInfo from the order string; a null result ends this
        // method with true (a failed parse), once the order ID has been copied to the result model
        // below.
        PayOrderInfo payOrderInfo = PayOrderInfoParser.payOrderInfoParserToCommon(paymentCacheBean, orderInfo);
        if (payOrderInfo != null && payOrderInfo.order != null && !TextUtils.isEmpty(payOrderInfo.order.orderId)) {
            PayAppSceneUtil.INSTANCE.setOrderId(payOrderInfo.order.orderId);
        }

        // This runs before the null check, so the result model receives the order ID from the
        // bean's common model even when parsing failed.
        paymentCacheBean.payResultModel.setOrderId(paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId());
        if (payOrderInfo == null) {
            return true;
        }
        PayOrderCommModel orderInfoModel = paymentCacheBean.orderInfoModel.payOrderCommModel;
        try {

            // A missing order title is the only field check in this block that fails the whole
            // parse; it returns true before any other bean field is written.
            if (PayOrderInfoParser.checkMustParam(payOrderInfo.order.orderTitle, orderInfoModel, "orderTitleNull", "6"))
                return true;

            // The display amount goes through formatY2F before being wrapped in PriceType, and its
            // currency is stored next to it.
            paymentCacheBean.orderInfoModel.slaveOrderAmount = new PriceType(PayAmountUtils.INSTANCE.formatY2F(payOrderInfo.order.displayAmount));
            paymentCacheBean.orderInfoModel.slaveCurrency = payOrderInfo.order.displayCurrency;

            //自定义标题
            paymentCacheBean.displayTitle = payOrderInfo.order.displayTitle;
            // Custom title errors are kept to this inner catch, so a malformed title never stops
            // the payment-type and extension parsing that follows.
            try {
                paymentCacheBean.payCustomTitleModels = genCustomTitles(paymentCacheBean, paymentCacheBean.displayTitle);
            } catch (Exception e) {
                PayCheckUtil.logTracePayOrdinary("payCustomTitleModels",
                        orderInfoModel == null ?
                                "" :
                                orderInfoModel.getRequestId(),
                        orderInfoModel == null ?
                                "" :
                                orderInfoModel.getOrderId() + "",
                        e.getMessage());
                e.printStackTrace();
            }

            //支付方式
            int payee = payOrderInfo.paymentType.payee;
            // subPayType is payee shifted down by one for positive values and unchanged otherwise.
            // For example payee 3 gives 2, while payee 0 stays 0.
            paymentCacheBean.subPayType = payee > 0 ? payee - 1 : payee;
            paymentCacheBean.payee = payee;
            // payType is read as a bit mask: bit 0x04 sets bit 1 of subUseEType without clearing
            // other bits already set there.
            if ((payOrderInfo.paymentType.payType & 0x04) == 0x04) {
                paymentCacheBean.subUseEType |= 1;
            }
            if ((payOrderInfo.paymentType.payType & 0x02) == 0x02) {
                //担保支付标志
                paymentCacheBean.isGurantee = true;
            }
            paymentCacheBean.lastPayForTime = payOrderInfo.order.payDeadLine;
            paymentCacheBean.availableTime = payOrderInfo.order.orderAvailableTime;

            // Every extension field below is copied only when payExtend is present; without it
            // these bean fields keep their current values.
            if (payOrderInfo.payExtend != null) {
                paymentCacheBean.activityKey = payOrderInfo.payExtend.activityKey;
                paymentCacheBean.maxActivityCount = payOrderInfo.payExtend.activityMaxCount;
                // restrictBit becomes 1 when the payload disables discounts and 0 otherwise,
                // overwriting any earlier value.
                paymentCacheBean.payRestrictModel.restrictBit = payOrderInfo.payExtend.disableDiscount ? 1 : 0;
                paymentCacheBean.payRestrictModel.discountIDList = payOrderInfo.payExtend.supportedDiscountIds;
                paymentCacheBean.lastGuranteeDay = DateUtil.getCalendarByDateStr(payOrderInfo.payExtend.lastGuranteeDay);
                paymentCacheBean.payRemindModels = (ArrayList<PayRemindModel>) JSONs.parseArray(payOrderInfo.payExtend.payRemind, PayRemindModel.class);
                paymentCacheBean.showPayRemind = payOrderInfo.payExtend.showPayRemind;

                paymentCacheBean.cashOfReceiveBranch = payOrderInfo.payExtend.cashReceiverRanch;
                paymentCacheBean.cashOfReceiveSite = payOrderInfo.payExtend.cashReceiveSite;

                // Integral guarantee is on only for the exact string "1"; any other value,
                // including null, gives false.
                paymentCacheBean.isIntegralGuarantee = "1".equals(payOrderInfo.payExtend.isIntegralGurantee);
                paymentCacheBean.integralGuaranteeAmount = PayAmountUtils.INSTANCE.formatY2F(payOrderInfo.payExtend.integralGuranteeAmount);

                InvoiceInfo invoiceInfo = payOrderInfo.payExtend.invoiceInfo;
                // Invoice fields are set only when invoiceInfo is present; the delivery fee goes
                // through formatY2F like the other amounts.
                if (invoiceInfo != null) {
                    paymentCacheBean.includeInTotalPrice = invoiceInfo.includeInTotalPrice;
                    paymentCacheBean.invoiceDeliveryFee = new PriceType(PayAmountUtils.INSTANCE.formatY2F(invoiceInfo.invoiceDeliveryFee));
                    paymentCacheBean.isNeedInvoice = payOrderInfo.payExtend.invoiceInfo.needInvoice;
                }

                List<AccountInfo> travelerList = payOrderInfo.payExtend.travelerList;
                paymentCacheBean.travelerInfoModelList = getTravelerList(travelerList);
                paymentCacheBean.qunarExtendInfo = payOrderInfo.payExtend.loanPayBusType;
                try {
                    // An empty stage count leaves stageCount unchanged; a non-numeric one is
                    // logged by the catch below and also leaves it unchanged.
                    if (!TextUtils.isEmpty(payOrderInfo.payExtend.loanPayStageCount)) {
                        paymentCacheBean.stageCount = Integer.parseInt(payOrderInfo.payExtend.loanPayStageCount);
                    }
                } catch (NumberFormatException e) {
                    PayCheckUtil.logTracePayOrdinary("stageCountParseError",
                            orderInfoModel == null ?
                                    "" :
                                    orderInfoModel.getRequestId(),
                            orderInfoModel == null ?
                                    "" :
                                    orderInfoModel.getOrderId() + "",
                            orderInfoModel == null ?
                                    "" :
                                    orderInfoModel.getMerchantId());
                }

                paymentCacheBean.attach = payOrderInfo.payExtend.attach;
                paymentCacheBean.myAccountInfo = getMyAccountinfo(payOrderInfo.payExtend.myAccountinfo);
                paymentCacheBean.goodstag = payOrderInfo.payExtend.goodstag;


                paymentCacheBean.couponID = payOrderInfo.payExtend.couponId;

                paymentCacheBean.paySort = payOrderInfo.payExtend.paySort;

            }
            // Restrictions are parsed whether or not payExtend was present, and before the page
            // type and auto-pay flags are read.
            payRestrictParser(paymentCacheBean, payOrderInfo.payRestrict);

            paymentCacheBean.pageTypeBusiness = payOrderInfo.paymentType.paySourceType;
            paymentCacheBean.isAutoPay = payOrderInfo.paymentType.autoPay;
        } catch (Throwable e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_ordinary_payOrderInfoParseError",
                    orderInfoModel == null ?
                            0L :
                            orderInfoModel.getOrderId(),
                    orderInfoModel == null ?
                            "" :
                            orderInfoModel.getRequestId(),
                    orderInfoModel == null ?
                            "" :
                            orderInfoModel.getMerchantId());
        }
        try {
            // When schemeModel is set, URL validation is skipped and the parse counts as
            // successful.
            if (paymentCacheBean.schemeModel) {
                return false;
            }
            // The URL step's result becomes this method's result, so a missing sback or eback
            // makes it return true.
            return h5UrlParser(paymentCacheBean.caller, payOrderInfo.merchant, orderInfoModel, paymentCacheBean.isNeedCheckUrl);
        } catch (Throwable e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_ordinary_payOrderInfoParseError",
                    orderInfoModel == null ?
                            0L :
                            orderInfoModel.getOrderId(),
                    orderInfoModel == null ?
                            "" :
                            orderInfoModel.getRequestId(),
                    orderInfoModel == null ?
                            "" :
                            orderInfoModel.getMerchantId());
        }
        // Reached only when the URL step threw; the error is logged and the parse is still
        // reported as successful.
        return false;
    }

    /**
     * Applies the payload's payment-way restrictions to the bean; a null bean or a null
     * restriction leaves everything untouched.
     */
    private static void payRestrictParser(PaymentCacheBean paymentCacheBean, PayRestrict payRestrict) {
        if (PatchProxy.proxy(new Object[]{paymentCacheBean, payRestrict}, null,
                changeQuickRedirect, true, 23383, new Class[]{PaymentCacheBean.class, PayRestrict.class}).isSupported) {
            return;
        }

        if (paymentCacheBean == null || payRestrict == null) return;
        // The white and black payment-way lists are handled first, then the card number segments;
        // both are parsed by OrdinaryPayUtil straight into the bean.
        OrdinaryPayUtil.INSTANCE.whiteAndBlackParser(paymentCacheBean, payRestrict.whitePayWays, payRestrict.blackPayWays);
        OrdinaryPayUtil.INSTANCE.cardNumSegmentParser(paymentCacheBean, payRestrict.cardNumSegments);
        // The payment-way and sub-way type values are cast to int and replace the model's current
        // lists outright.
        paymentCacheBean.payRestrictModel.payTypeList = (int) payRestrict.payWayTypes;
        paymentCacheBean.payRestrictModel.subTypeList = (int) payRestrict.subPayWayTypes;
    }
}
