/*
 * Checks and converts the cashier's JSON launch parameters into models and an Android Bundle for
 * the payment flow. verifyPayParam checks the "token" object and returns an error code as a
 * string, or null when the order may proceed. buildOrderSummaryModel turns the "extend" object's
 * tips and detail rows into a PayOrderAdditionalInfoModel, and buildSummaryJson writes such a
 * model back into JSON with the same keys. buildPayBundle reads both token and extend, plus an
 * optional order-summary JSON, into one Bundle, using the private helpers for travelers, custom
 * titles, insurance entries and summary titles.
 */
package ctrip.android.pay.view.component;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.JSONs;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayCommonUtil;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.view.PayOrderAdditionalInfoViewUtil;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.business.ViewModel;
import ctrip.business.handle.utils.SerializerUtils;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.business.pay.bus.model.PayRemindModel;
import ctrip.business.pay.bus.model.PaymentCarTitleModel;
import ctrip.business.pay.bus.model.PaymentHotelTitleModel;
import ctrip.business.pay.bus.model.TempTravelerInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台参数解析
 */
public class PayParamParser {

    /**
     * Error codes that verifyPayParam returns through String.valueOf; for example ERR_OID yields
     * "1". ERR_BUSTYPE and ERR_EMPTY_TOKEN are not returned by any method in this class.
     */
    public static final int ERR_OID = 1;
    public static final int ERR_BUSTYPE = 2;
    public static final int ERR_REQUESTID = 3;
    public static final int ERR_TITLE = 8;
    public static final int ERR_AMOUNT = 9;
    public static final int ERR_EMPTY_TOKEN = 10;
    public static final int ERR_INCORRECT_TOKEN = 11;
    public static final int ERR_INCORRECT_EXTEND = 12;

    /**
     * Passes empty strings for the order id and the log extra, so the trace for a null token
     * carries an empty order id.
     */
    public static String verifyPayParam(JSONObject extend, JSONObject token, String title) {
        return verifyPayParam(extend, token, title, "", "");
    }

    /**
     * Checks run in a fixed order and the first failure returns at once: null token, null extend
     * with a non-empty title, order id, request id, title, then amount. Each failure logs a trace
     * named after the failed check. The method returns null only when every check passes. For
     * example, a token with "oid" 0 returns "1" and never looks at the amount.
     */
    public static String verifyPayParam(JSONObject extend, JSONObject token, String title, String oid, String logExtra) {
        String res;
        // No field can be read without a token, so this check comes first; its trace uses the
        // caller's oid because the token holds none.
        if (token == null) {
            res = String.valueOf(ERR_INCORRECT_TOKEN);
            PaymentUtil.logTraceOrdinary("tokenNull", oid, logExtra);
            return res;
        }

        // optLong yields 0 for a missing or non-numeric "oid", which the orderID <= 0 check below
        // rejects.
        long orderID = token.optLong("oid");
        // A null extend is rejected only when a title was passed; with an empty or null title a
        // missing extend is accepted.
        if (extend == null && !TextUtils.isEmpty(title)) {
            res = String.valueOf(ERR_INCORRECT_EXTEND);
            PaymentUtil.logTraceOrdinary("extendNull", orderID + "", logExtra);
            return res;
        }

        // Outside the production environment a null extend is swapped for an empty object. The log
        // line below calls extend.toString(), and without the swap that call would throw on null.
        if(!Env.isProductEnv()){//生产环境不print
            if (extend == null) {
                try {
                    extend =  new JSONObject("{}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("HYBRID_LOG_TAG | parseTheParam |\n解析的token结果是：\n" + token.toString()
                    + "解析的extend结果是：\n" + extend.toString());
        }

        // These values are read before the order id check so that the "orderIdNull" trace can
        // carry the request id in place of the missing order id.
        String requestid = PayResourcesUtil.INSTANCE.getStringFromJson(token, "requestid");
        String ordertitle = PayResourcesUtil.INSTANCE.getStringFromJson(token, "title");
        String mainAmout = PayResourcesUtil.INSTANCE.getStringFromJson(token, "amount");

        // The checks are chained with else-if, so only the first missing field is reported and
        // logged.
        if (orderID <= 0) {
            res = String.valueOf(ERR_OID);
            PaymentUtil.logTraceOrdinary("orderIdNull", requestid, logExtra);
            return res;
        } else if (StringUtil.emptyOrNull(requestid)) {
            res = String.valueOf(ERR_REQUESTID);
            PaymentUtil.logTraceOrdinary("requestIdNull", orderID + "", logExtra);
            return res;
        } else if (StringUtil.emptyOrNull(ordertitle)) {
            res = String.valueOf(ERR_TITLE);
            PaymentUtil.logTraceOrdinary("titleNull", orderID + "", logExtra);
            return res;
        }

        // 订单金额和支付内容必要参数检验
        try {
            // The amount must parse and be above zero. A missing value, "0" or a negative number
            // returns ERR_AMOUNT through the branch below. Text that does not parse fails with
            // NumberFormatException and reaches the catch, which returns the same code under a
            // different trace name.
            long amount = SerializerUtils.toDecimalLong(mainAmout);
            if (amount <= 0) {
                res = String.valueOf(ERR_AMOUNT);
                PaymentUtil.logTraceOrdinary("mainAmountNull", orderID + "", logExtra);
                return res;
            }
        }
        catch (NumberFormatException e) {
            // Same code as a non-positive amount; only the trace name "mainAmountError" tells the
            // two cases apart.
            res = String.valueOf(ERR_AMOUNT);
            PaymentUtil.logTraceOrdinary("mainAmountError", orderID + "", logExtra);
            return res;
        }

        // Null means the checks passed; callers have to treat any non-null string as an error
        // code.
        return null;
    }

    /**
     * 解析订单概要
     **/
    public static PayOrderAdditionalInfoModel buildOrderSummaryModel(String requestID, JSONObject extend,
                                                              boolean isTokenVerify) {
        // Builds the order summary from extend and returns null when extend is null or has no
        // keys. A single model object holds both the tips and the detail rows. When "KOrderDetail"
        // has rows, the result carries the details plus any tips already set on it. When it has
        // none, the result is the tips-only model, or null if neither tip field was present. With
        // isTokenVerify set, the result is dropped unless requestID matches the "requestid" inside
        // extend.
        if (extend == null || extend.length() == 0 ) {
            return null;
        }

        PayOrderAdditionalInfoModel orderSummaryModel = new PayOrderAdditionalInfoModel();
        String orderRequestid = "";
        // The request id is read only when verification is asked for; otherwise it stays empty and
        // the check at the end is skipped.
        if (isTokenVerify) {//对比json数据和客户端请求数据是否一致
            orderRequestid = PayResourcesUtil.INSTANCE.getStringFromJson(extend, "requestid");
        }

        // 仅有提示信息时使用的概要，无有效提示则为null
        PayOrderAdditionalInfoModel tipsSummaryModel = null;
        // A non-empty tip title or tip content is wrapped in a SpannableString styled over its
        // whole length. isValid records whether at least one of the two was set.
        JSONObject tipsInfo = extend.optJSONObject("KOrderTips");
        if (tipsInfo != null) {
            String tipsTitle = PayResourcesUtil.INSTANCE.getStringFromJson(tipsInfo, "KOrderTipsTitle");
            String tipsContent = PayResourcesUtil.INSTANCE.getStringFromJson(tipsInfo, "KOrderTipsContent");

            boolean isValid = false;
            if (!TextUtils.isEmpty(tipsTitle)) {
                SpannableString nameInfo = new SpannableString(tipsTitle);
                nameInfo.setSpan(new TextAppearanceSpan(CtripPayInit.INSTANCE.getApplication().getApplicationContext(),
                        PayOrderAdditionalInfoViewUtil.TextStyle.nameStyle), 0, nameInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                orderSummaryModel.setDescriptionTitle(nameInfo);
                isValid = true;
            }

            if (!TextUtils.isEmpty(tipsContent)) {
                SpannableString remarkInfo = new SpannableString(tipsContent);
                remarkInfo.setSpan(
                        new TextAppearanceSpan(CtripPayInit.INSTANCE.getApplication().getApplicationContext(),
                                PayOrderAdditionalInfoViewUtil.TextStyle.remarkStyle), 0, remarkInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                orderSummaryModel.setDectriptionContent(remarkInfo);
                isValid = true;
            }

            // tipsSummaryModel points at the same object as orderSummaryModel, not at a copy, so
            // the tips stay on the model the detail branch fills next.
            if (isValid) {
                tipsSummaryModel = orderSummaryModel;
            }
        }

        // A missing or empty "KOrderDetail" array falls to the else branch, which makes the result
        // tips-only or null.
        JSONArray detailInfo = extend.optJSONArray("KOrderDetail");

        if (detailInfo != null && detailInfo.length() != 0) {

            ArrayList<PayOrderAdditionalDetailInfoModel> detailArray = new ArrayList<>();

            int detailInfoSize = detailInfo.length();
            for (int i = 0; i < detailInfoSize; i++) {
                JSONObject tempJSONObject = detailInfo.optJSONObject(i);
                // Array entries that are not JSON objects are skipped, so detailArray can end up
                // shorter than the JSON array, and even empty.
                if (tempJSONObject == null) {
                    continue;
                }
                JSONArray minorDetailInfo = tempJSONObject.optJSONArray("KOrderDetailMinor");
                // A row without "KOrderDetailMinor" becomes a flat entry with name, value and
                // remark. A row with it becomes a group: it keeps only its main title and stores
                // one child entry per minor element in subDetailInfoList.
                if (minorDetailInfo == null) {
                    PayOrderAdditionalDetailInfoModel orderSummaryDetail = new PayOrderAdditionalDetailInfoModel();

                    orderSummaryDetail.name = PayResourcesUtil.INSTANCE.getStringFromJson(tempJSONObject, "KOrderDetailMainTitle");
                    orderSummaryDetail.value = PayResourcesUtil.INSTANCE.getStringFromJson(tempJSONObject, "KOrderDetailMainValue");
                    orderSummaryDetail.remark = PayResourcesUtil.INSTANCE.getStringFromJson(tempJSONObject, "KOrderDetailMainComment");

                    detailArray.add(orderSummaryDetail);
                } else {
                    PayOrderAdditionalDetailInfoModel orderSummaryDetail = new PayOrderAdditionalDetailInfoModel();
                    orderSummaryDetail.name = PayResourcesUtil.INSTANCE.getStringFromJson(tempJSONObject, "KOrderDetailMainTitle");

                    ArrayList<PayOrderAdditionalDetailInfoModel> minorDetailArray = new ArrayList<>();
                    int minorDetailSize = minorDetailInfo.length();
                    for (int i1 = 0; i1 < minorDetailSize; i1++) {
                        // Minor entries are not checked for null, so a non-object element is still
                        // read as an entry and added to the list.
                        JSONObject minorDetailJSONObject = minorDetailInfo.optJSONObject(i1);
                        PayOrderAdditionalDetailInfoModel infoModel = new PayOrderAdditionalDetailInfoModel();
                        infoModel.name = PayResourcesUtil.INSTANCE.getStringFromJson(minorDetailJSONObject, "KOrderDetailMinorTitle");
                        infoModel.value = PayResourcesUtil.INSTANCE.getStringFromJson(minorDetailJSONObject, "KOrderDetailMinorValue");
                        infoModel.remark = PayResourcesUtil.INSTANCE.getStringFromJson(minorDetailJSONObject, "KOrderDetailMinorComment");

                        minorDetailArray.add(infoModel);
                    }
                    orderSummaryDetail.subDetailInfoList = minorDetailArray;

                    detailArray.add(orderSummaryDetail);
                }

            }

            // The detail list is set even when every entry was skipped, so the model is still
            // returned in that case.
            orderSummaryModel.detailInfoList = detailArray;
        } else {
            // Without detail rows the tips-only model replaces the result. It is null when no tip
            // text was found, even though a model object was created above.
            orderSummaryModel = tipsSummaryModel;
        }

        // Any difference between the caller's request id and the one in extend, or either id being
        // empty, discards the summary. For example, requestID "A1" against an extend "requestid"
        // of "A2" returns null.
        if (isTokenVerify && (TextUtils.isEmpty(requestID) ||
                TextUtils.isEmpty(orderRequestid) ||
                !requestID.equals(orderRequestid))) {//不合法数据
            return null;
        }

        return orderSummaryModel;
    }


    /**
     * Returns null when the token is null. Otherwise it reads the token and extend fields into a
     * new Bundle under fixed key names. Amounts given as strings are converted with
     * SerializerUtils.toDecimalLong, and 0 is kept when a value is missing or does not parse. A
     * missing extend is replaced by an empty object, so every extend lookup falls back to its
     * default. The optional orderSummary fills the title and subtitle when the token leaves them
     * empty.
     */
    public static Bundle buildPayBundle(JSONObject extend, JSONObject token, JSONObject orderSummary) {
        if (token == null) {
            return null;
        }

        // The replacement extend lets every extend.opt call below run without null checks; the
        // catch still falls back to a fresh empty JSONObject.
        if (extend == null) {
            try {
                extend =  new JSONObject("{}");
            } catch (JSONException e) {
                extend = new JSONObject();
                e.printStackTrace();
            }
        }

        // optLong and optInt yield 0 when "oid" or "bustype" is missing or not numeric; no check
        // is made here, so this method relies on verifyPayParam having run first.
        long orderId = token.optLong("oid");
        int businessType = token.optInt("bustype");
        String requestId = PayResourcesUtil.INSTANCE.getStringFromJson(token, "requestid");
        String title = PayResourcesUtil.INSTANCE.getStringFromJson(token, "title");
        String subtitle = PayResourcesUtil.INSTANCE.getStringFromJson(token, "subtitle");
        String mainAmount = PayResourcesUtil.INSTANCE.getStringFromJson(token, "amount");
        // The isNull check gives "" for an explicit JSON null, since org.json's optString would
        // return the text "null" for it.
        String mainCurrency = token.isNull("currency") ? "" : token.optString("currency", "");
        String displayAmount = PayResourcesUtil.INSTANCE.getStringFromJson(token, "displayAmount");
        String displayCurrency = PayResourcesUtil.INSTANCE.getStringFromJson(token, "displayCurrency");
        String outTransNo = PayResourcesUtil.INSTANCE.getStringFromJson(token, "extno");
        boolean needInvoice = token.optBoolean("needInvoice");
        String deliveryFee = PayResourcesUtil.INSTANCE.getStringFromJson(token, "invoiceDeliveryFee");
        boolean includeDeliverFeeInTotal = token.optBoolean("includeInTotalPrice");
        String gurantType = PayResourcesUtil.INSTANCE.getStringFromJson(token, "recall");

        // 自定义配置信息
        int usetype = extend.optInt("useEType");
        // Two variables differ only in the case of one letter. cardNumSegmentList holds
        // "creditCardUseExplain" and goes to "instruction_creditcard". cardNumSegmentlist holds
        // "CardNumSegmentList" and goes to "restric_cardnumsegmentlist".
        int subPayType = extend.optInt("subPayType");
        int payTypeList = extend.optInt("payTypeList");
        int subPayTypeList = extend.optInt("subPayTypeList");
        String cardNumSegmentList = PayResourcesUtil.INSTANCE.getStringFromJson(extend, "creditCardUseExplain");
        String lastGuranteeDay = PayResourcesUtil.INSTANCE.getStringFromJson(extend, "lastGuranteeDay");
        String payWayWhiteList = PayResourcesUtil.INSTANCE.getStringFromJson(extend, "payWayWhiteList");
        String payWayBlackList = PayResourcesUtil.INSTANCE.getStringFromJson(extend, "PayWayBlackList");
        boolean isPreAuth = extend.optBoolean("IsNeedPreAuth");
        boolean isCardRisk = extend.optBoolean("IsNeedCardRisk");
        String cardNumSegmentlist = PayResourcesUtil.INSTANCE.getStringFromJson(extend, "CardNumSegmentList");
        int cashReceiverRanch = extend.optInt("CashReceiveBranch");
        int cashReceiverSite = extend.optInt("CashReceiveSite");
        int isIntegralGurantee = extend.optInt("isIntegralGurantee", 0);
        long integralGuranteeAmount = extend.optLong("integralGuranteeAmount", 0);
        String paySort = PayResourcesUtil.INSTANCE.getStringFromJson(extend, "ps");
        // The sort and deadline values are turned into "" when empty, so the Bundle never stores
        // null for these two keys.
        paySort = TextUtils.isEmpty(paySort) ? "" : paySort;
        String payLine = PayResourcesUtil.INSTANCE.getStringFromJson(extend, "paydeadline");
        payLine = TextUtils.isEmpty(payLine) ? "" : payLine;
        String activityKey = PayResourcesUtil.INSTANCE.getStringFromJson(extend, "ActivityKey");
        int activityMaxCount = extend.optInt("MaxActivityCount");
        int isAutoApplyBill = extend.optInt("isAutoApplyBill");
        int hasOrderSummary = extend.optInt("HasOrderSummary");

        // 计算展示用的币种及金额
        long lmainAmount = 0L;
        // A parse failure is logged and lmainAmount keeps 0; unlike verifyPayParam, nothing is
        // rejected here.
        if (!StringUtil.emptyOrNull(mainAmount)) {
            try {
                lmainAmount = SerializerUtils.toDecimalLong(mainAmount);
            } catch (NumberFormatException e) {
                PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--"
                        + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
            }
        }

        // The display amount follows the same rule as the main amount: it is parsed when present,
        // and on a parse failure 0 is kept and the error logged.
        long ldisplayAmount = 0L;
        if (!StringUtil.emptyOrNull(displayAmount)) {
            try {
                ldisplayAmount = SerializerUtils.toDecimalLong(displayAmount);
            } catch (NumberFormatException e) {
                PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--"
                        + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
            }
        }

        // The invoice delivery fee is stored as 0 when it is missing or unparsable.
        long lDeliveryFee = 0L;
        if (!StringUtil.emptyOrNull(deliveryFee)) {
            try {
                lDeliveryFee = SerializerUtils.toDecimalLong(deliveryFee);
            } catch (NumberFormatException e) {
                PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--"
                        + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
            }
        }

        /** 从extend中获取autopay */
        int autoPay = extend.optInt("autoPay");

        String paymentNotifyUrl = PayResourcesUtil.INSTANCE.getStringFromJson(token, "paymentnotifyurl");
        // The default of 1 applies only when the key is absent. A present but non-numeric
        // "pay_source_type" gives optInt's 0, not 1.
        int paySourceType = 1;
        if(extend.has("pay_source_type")) {
            paySourceType = extend.optInt("pay_source_type");
        }
        // -1 marks a missing "qstagecount"; other missing int fields in this method become 0.
        int qunarStageCount = extend.optInt("qstagecount", -1);
        String qunarBustype = extend.optString("qbustype");

        // 构造支付基本bundle
        Bundle orderInfoBundle = new Bundle();

        // Key names are case-sensitive and several keep their own spellings ("restric_",
        // "gurantee", "ranch"); readers must use exactly these strings.
        orderInfoBundle.putLong("order_id", orderId);
        orderInfoBundle.putInt("order_businesstype", businessType);
        orderInfoBundle.putString("order_requestid", requestId);
        orderInfoBundle.putString("order_title", title);
        orderInfoBundle.putString("order_subtitle", subtitle);
        orderInfoBundle.putLong("order_main_amount", lmainAmount);
        orderInfoBundle.putString("order_main_currency", mainCurrency);
        orderInfoBundle.putString("order_slave_currency", displayCurrency);
        orderInfoBundle.putLong("order_slave_amount", ldisplayAmount);
        orderInfoBundle.putString("order_external_no", outTransNo);
        orderInfoBundle.putString("recall_type", gurantType);

        // Booleans read from token and extend are stored as ints: 1 for true, 0 for false or
        // missing.
        orderInfoBundle.putInt("invoice_isneed", needInvoice ? 1 : 0);
        orderInfoBundle.putLong("invoice_deliveryfee", lDeliveryFee);
        orderInfoBundle.putInt("invoice_include_in_totalprice", includeDeliverFeeInTotal ? 1 : 0);
        orderInfoBundle.putInt("usetype", usetype);
        orderInfoBundle.putInt("subpaytype", subPayType);
        orderInfoBundle.putInt("restrict_paytype", payTypeList);
        orderInfoBundle.putInt("restrict_subpaytype", subPayTypeList);
        orderInfoBundle.putString("restric_cardnumsegmentlist", cardNumSegmentlist);
        orderInfoBundle.putString("restric_payway_whiteList", payWayWhiteList);
        orderInfoBundle.putString("restric_payway_blacklist", payWayBlackList);
        orderInfoBundle.putString("instruction_creditcard", cardNumSegmentList);
        orderInfoBundle.putString("lastguranteeday", lastGuranteeDay);
        orderInfoBundle.putInt("is_preauth", isPreAuth ? 1 : 0);
        orderInfoBundle.putInt("is_cardrisk", isCardRisk ? 1 : 0);
        orderInfoBundle.putInt("is_autoapplybill", isAutoApplyBill);
        orderInfoBundle.putInt("is_integralgurantee", isIntegralGurantee);
        orderInfoBundle.putLong("integral_guranteeamount", integralGuranteeAmount);
        orderInfoBundle.putInt("cash_receiver_ranch", cashReceiverRanch);
        orderInfoBundle.putInt("cash_receive_site", cashReceiverSite);
        orderInfoBundle.putString("activity_key", activityKey);
        orderInfoBundle.putInt("activity_maxcount", activityMaxCount);
        // Always stored as 0; no input field sets it.
        orderInfoBundle.putInt("is_aboard_booking", 0);

        orderInfoBundle.putInt("pay_source_type",paySourceType);
        orderInfoBundle.putInt("autoPay", autoPay);

        orderInfoBundle.putString("paymentNotifyUrl", paymentNotifyUrl);

        orderInfoBundle.putString("paySort", paySort);
        orderInfoBundle.putString("paydeadline", payLine);

        // Summary titles are looked up only when orderSummary is given. The raw summary JSON is
        // kept under "order_summary_info" so it can be read later.
        String orderSummaryTitle = "";
        String orderSummarySubTitle = "";
        if (orderSummary != null) {
            orderSummaryTitle = getOrderSummaryTitle(requestId, orderSummary);
            orderSummarySubTitle = getOrderSummarySubTitle(requestId, orderSummary);

            orderInfoBundle.putString("order_summary_info", orderSummary.toString());
        }

        // The summary title is used only when the token title is empty. For example, token title
        // "" with a summary whose "requestid" equals requestId and whose "KOrderMainTitle" is "X"
        // gives order_title "X".
        if (TextUtils.isEmpty(orderInfoBundle.getString("order_title", "")) && !TextUtils.isEmpty(orderSummaryTitle)) {
            orderInfoBundle.putString("order_title", orderSummaryTitle);
        }
        if (TextUtils.isEmpty(orderInfoBundle.getString("order_subtitle", "")) && !TextUtils.isEmpty(orderSummarySubTitle)) {
            orderInfoBundle.putString("order_subtitle", orderSummarySubTitle);
        }

        // Always set to true for bundles built here.
        orderInfoBundle.putBoolean("IS_NOT_FINISH_PAY_PAGE", true);

        if (!Env.isProductEnv()){
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("extend---"+extend.toString());
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("token---"+token.toString());
        }
        orderInfoBundle.putInt("qunar_stage_count", qunarStageCount);
        orderInfoBundle.putString("qunar_bus_type", qunarBustype);

        //解析添加travelerlist
        ArrayList<TempTravelerInfoModel> tempTravelerList = JSONs.parseArray(extend, "travelerlist", TempTravelerInfoModel.class);
        // Each parsed traveler is copied into an AccountInfo with name and ID fields only; null
        // entries are dropped.
        ArrayList<AccountInfo> travelerList = packingTravelerJsonArray(tempTravelerList);
        orderInfoBundle.putSerializable("traveler_info", travelerList);

        //解析定制化抬头
        ArrayList<ViewModel> customTitles = genCustomTitles(extend);
        // Custom titles are stored only when the list is non-empty, so a missing or unknown
        // "titletype" leaves the key out of the Bundle.
        if (!CommonUtil.isListEmpty(customTitles)) {
            orderInfoBundle.putSerializable("custom_title", customTitles);
        }

        // The payment reminders are stored as returned by JSONs.parseArray.
        ArrayList<PayRemindModel> payReminds = JSONs.parseArray(extend, "payremind", PayRemindModel.class);
        orderInfoBundle.putSerializable("pay_remind", payReminds);

        String backTip = extend.optString("backtip");
        orderInfoBundle.putString("backTip", backTip);

        // Insurance entries are stored only when the list is non-empty, and the list is null when
        // "insuranceinfos" is absent.
        ArrayList<InsuranceInfoModel> insuranceInfoModels = getInsuranceInfoModels(extend);
        if (!CommonUtil.isListEmpty(insuranceInfoModels)) {
            orderInfoBundle.putSerializable("insurance_infos", insuranceInfoModels);
        }

        String attach = extend.optString("attach");
        orderInfoBundle.putString("attach", attach);
        String rBack = token.optString("rback");
        orderInfoBundle.putString("r_back", rBack);
        String orderAvailablePayTime = extend.optString("orderavailabletime");
        orderInfoBundle.putString("orderAvailableTime", orderAvailablePayTime);
        int restrictBit = extend.optInt("restrictbit",0);
        orderInfoBundle.putInt("restrict_bit",restrictBit);

        String discountIdList = extend.optString("discountidlist");
        orderInfoBundle.putString("discount_id_list",discountIdList);
        // An "accountinfo" object goes through the same conversion as each traveler, so the stored
        // AccountInfo is null when no object was parsed.
        TempTravelerInfoModel tempTravelerInfoModel = JSONs.parseObject(extend, "accountinfo", TempTravelerInfoModel.class);
        AccountInfo accountInfo = transTempTravelToTravelModel(tempTravelerInfoModel);
        orderInfoBundle.putSerializable("accountinfo",accountInfo);
        String onlineHelpURL = extend.optString("onlinehelpurl");
        orderInfoBundle.putString("onlineHelpURL", onlineHelpURL);

        String goodsTag = extend.optString("goodstag");
        orderInfoBundle.putString("goodstag", goodsTag);

        String couponID = extend.optString("couponid");
        orderInfoBundle.putString("couponID",couponID);

        String participateDiscAmount = extend.optString("participateDiscAmount");
        // If PayAmountUtils.formatY2F throws for the given text, the error is sent as a dev trace
        // and 0 is stored.
        long trueDiscountAmount = 0L;
        try {
            trueDiscountAmount = PayAmountUtils.INSTANCE.formatY2F(participateDiscAmount);
        } catch (Exception e) {
            PayLogUtil.payLogDevTrace("o_pay_participateDiscAmount_format_error","exception"+e.toString());
        }
        orderInfoBundle.putLong("participateDiscAmount",trueDiscountAmount);

        // The Bundle holds only primitives, Strings and Serializable lists or objects, so it can
        // be passed across screens.
        return orderInfoBundle;
    }

    /**
     * Writes a summary model back to JSON using the key names that buildOrderSummaryModel reads. A
     * null model gives "", not JSON. "KOrderTips" and "KOrderDetail" are always written, even when
     * empty. Empty text fields are left out of each object, and "KOrderDetailMinor" is written
     * only for entries that have children. No "requestid" is written.
     */
    public static String buildSummaryJson(PayOrderAdditionalInfoModel summaryModel){
        if (summaryModel == null) {
            return "";
        }

        JSONObject object = new JSONObject();
        try{
            // The tips object is written even when both fields are empty, so the result has
            // "KOrderTips" as {} in that case.
            JSONObject tips = new JSONObject();
            if (!TextUtils.isEmpty(summaryModel.getDescriptionTitle())){
                tips.put("KOrderTipsTitle",summaryModel.getDescriptionTitle());
            }

            if (!TextUtils.isEmpty(summaryModel.getDescriptionContent())){
                tips.put("KOrderTipsContent",summaryModel.getDescriptionContent());
            }

            // The detail array is written after the tips; a null or empty detailInfoList gives an
            // empty array.
            object.put("KOrderTips",tips);

            JSONArray detailArray = new JSONArray();
            if (!CommonUtil.isListEmpty(summaryModel.detailInfoList)) {
                for (PayOrderAdditionalDetailInfoModel mainDetail : summaryModel.detailInfoList) {

                    JSONObject mainJson = new JSONObject();
                    if (!TextUtils.isEmpty(mainDetail.name)) {
                        mainJson.put("KOrderDetailMainTitle",mainDetail.name);
                    }

                    if (!TextUtils.isEmpty(mainDetail.value)) {
                        mainJson.put("KOrderDetailMainValue",mainDetail.value);
                    }

                    if (!TextUtils.isEmpty(mainDetail.remark)) {
                        mainJson.put("KOrderDetailMainComment",mainDetail.remark);
                    }

                    // Only one level of children is written; the sub-entries' own
                    // subDetailInfoList is not read.
                    if (!CommonUtil.isListEmpty(mainDetail.subDetailInfoList)) {
                        JSONArray subDetailArray = new JSONArray();
                        for (PayOrderAdditionalDetailInfoModel subDetail : mainDetail.subDetailInfoList) {
                            JSONObject subJson = new JSONObject();
                            if (!TextUtils.isEmpty(subDetail.name)) {
                                subJson.put("KOrderDetailMinorTitle",subDetail.name);
                            }
                            if (!TextUtils.isEmpty(subDetail.value)) {
                                subJson.put("KOrderDetailMinorValue",subDetail.value);
                            }
                            if (!TextUtils.isEmpty(subDetail.remark)) {
                                subJson.put("KOrderDetailMinorComment",subDetail.remark);
                            }

                            subDetailArray.put(subJson);
                        }

                        mainJson.put("KOrderDetailMinor",subDetailArray);
                    }

                    detailArray.put(mainJson);
                }
            }

            object.put("KOrderDetail",detailArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Picks the model class for "customtitle" from "titletype". Type 1 uses
     * PaymentHotelTitleModel, 2 PayCustomTitleModel and 3 PaymentCarTitleModel. Any other value
     * returns an empty list, and a missing titletype returns null. The caller stores the result
     * only when it is non-empty.
     */
    private static ArrayList<ViewModel> genCustomTitles(JSONObject extend) {
        ArrayList<ViewModel> customTitles = new ArrayList<>();

        Integer titleType = JSONs.parseObject(extend, "titletype", Integer.class);
        if (titleType == null) {
            return null;
        }

        // Unboxing is safe here because a null titleType has already returned; values outside 1 to
        // 3 match no case.
        switch (titleType) {
            case 1: // 酒店
                customTitles.addAll(JSONs.parseArray(extend, "customtitle", PaymentHotelTitleModel.class));
                break;

            case 2:
                customTitles.addAll(JSONs.parseArray(extend, "customtitle", PayCustomTitleModel.class));
                break;

            case 3: // 用车
                customTitles.addAll(JSONs.parseArray(extend, "customtitle", PaymentCarTitleModel.class));
                break;
        }

        return customTitles;
    }

    /**
     * Returns null for a null input, a missing "insuranceinfos" key, or a value that is not an
     * array. An array gives a list, possibly empty, with one InsuranceInfoModel per object
     * element. Non-object elements are skipped, and so are elements whose fields throw while being
     * read.
     */
    private static ArrayList<InsuranceInfoModel> getInsuranceInfoModels(JSONObject jsonObject) {
        ArrayList<InsuranceInfoModel> tempArr = null;
        if (jsonObject == null) {
            return null;
        }

        // has() is checked first, so a missing key and a non-array value both return null, the
        // latter through the null check below.
        if (jsonObject.has("insuranceinfos")) {
            JSONArray infoArr = jsonObject.optJSONArray("insuranceinfos");
            if (infoArr == null) {
                return null;
            }
            tempArr = new ArrayList<>();
            int arrLen = infoArr.length();
            for (int idx = 0; idx < arrLen; idx++) {
                JSONObject infoObj = infoArr.optJSONObject(idx);
                if (infoObj == null) {
                    continue;
                }
                InsuranceInfoModel tempInfo = new InsuranceInfoModel();
                try {
                    // getInt throws when "provider" is not a number. The outer catch then logs it
                    // and the element is left out, because tempArr.add is never reached.
                    if(infoObj.has("provider")){
                        tempInfo.provider = infoObj.getInt("provider") + "";
                    }

                    String amountStr = PayResourcesUtil.INSTANCE.getStringFromJson(infoObj, "amount");
                    // An unparsable amount is logged but the element is still added, with the
                    // model's default amount.
                    if (!StringUtil.emptyOrNull(amountStr)) {
                        try {
                            tempInfo.amount = SerializerUtils.toDecimalLong(amountStr);
                        } catch (NumberFormatException e) {
                            PayLogUtil.logExceptionWithDevTrace(e, "insAmountError");
                            e.printStackTrace();
                            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--"
                                    + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
                        }
                    }

                    tempInfo.currency = PayResourcesUtil.INSTANCE.getStringFromJson(infoObj, "currency");
                    tempArr.add(tempInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    PayLogUtil.logExceptionWithDevTrace(e, "parserinsuranceError");
                    PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--"
                            + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
                }
            }
        }

        return tempArr;
    }

    /**
     * Returns "KOrderMinorTitle" from "KOrderSummary" only when the first argument equals the
     * summary's own "requestid". The caller passes the request id, not a title, as orderTitle.
     * Otherwise it returns "", including when "KOrderSummary" is missing.
     */
    private static String getOrderSummarySubTitle(String orderTitle, JSONObject orderSummary) {
        JSONObject summaryJSONObject;
        String summarySubTitle = "";

        String requestid = PayResourcesUtil.INSTANCE.getStringFromJson(orderSummary, "requestid");

        summaryJSONObject = orderSummary.optJSONObject("KOrderSummary");
        if (summaryJSONObject == null) {
            return summarySubTitle;
        }

        // Both ids must be non-empty and equal; an empty request id on either side always gives
        // "".
        if (!TextUtils.isEmpty(orderTitle) &&
                !TextUtils.isEmpty(requestid) &&
                orderTitle.equals(requestid)) {
            summarySubTitle = PayResourcesUtil.INSTANCE.getStringFromJson(summaryJSONObject, "KOrderMinorTitle");
        }

        return summarySubTitle;
    }

    /**
     * Same matching rule as the subtitle lookup, but reads "KOrderMainTitle". orderTitle again
     * receives the request id from buildPayBundle.
     */
    private static String getOrderSummaryTitle(String orderTitle, JSONObject orderSummary) {
        JSONObject summaryJSONObject;
        String summaryTitle = "";

        String requestid = PayResourcesUtil.INSTANCE.getStringFromJson(orderSummary, "requestid");

        summaryJSONObject = orderSummary.optJSONObject("KOrderSummary");
        if (summaryJSONObject == null) {
            return summaryTitle;
        }

        // For example, orderTitle "R1" with a summary "requestid" of "R1" returns the main title,
        // and "R2" returns "".
        if (!TextUtils.isEmpty(orderTitle) &&
                !TextUtils.isEmpty(requestid) &&
                orderTitle.equals(requestid)) {
            summaryTitle = PayResourcesUtil.INSTANCE.getStringFromJson(summaryJSONObject, "KOrderMainTitle");
        }

        return summaryTitle;
    }

    /**
     * 将TempTravelerInfoModel列表转换为AccountInfo列表
     * @return AccountInfo列表
     */
    private static ArrayList<AccountInfo> packingTravelerJsonArray(ArrayList<TempTravelerInfoModel> tempTravelerList) {
        // Builds a new list that keeps the input order; entries that convert to null are skipped,
        // so the result can be shorter than the input.
        ArrayList<AccountInfo> travelerList = new ArrayList<>();
        AccountInfo travelerInfoModel;
        for(TempTravelerInfoModel tempTravelerInfoModel:tempTravelerList){
            travelerInfoModel = transTempTravelToTravelModel(tempTravelerInfoModel);
            if(travelerInfoModel!=null){
                travelerList.add(travelerInfoModel);
            }
        }

        return travelerList;
    }

    /**
     * Copies only name, ID card number and ID card type into a new AccountInfo; a null input gives
     * null, which packingTravelerJsonArray drops.
     */
    private static AccountInfo transTempTravelToTravelModel(TempTravelerInfoModel tempModel){
        if(tempModel==null)
            return null;
        AccountInfo travelerInfoModel = new AccountInfo();
        travelerInfoModel.name = tempModel.name;
        travelerInfoModel.idCardNumber = tempModel.idcardnumber;
        travelerInfoModel.idCardType = tempModel.idcardtype;
        return travelerInfoModel;
    }
}
