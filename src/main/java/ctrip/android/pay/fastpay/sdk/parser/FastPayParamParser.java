/*
 * Turns a FastPayEntryModel's JSON string into a FastPaymentBusinessModel that carries a filled
 * FastPayCacheBean, and encodes part of that bean back into a Base64 JSON string.
 * parsePaymentModel works in a fixed order: it builds the missing-key error map, validates the
 * entry (callback, caller and the keys required by the operate code), copies the JSON fields into
 * a new cache bean, and then logs the trace source. The static missingKeyErrorMap is built lazily
 * once and shared by checkKey and the amount parsing. Every validation failure goes through
 * handleExecption, which throws a CtripPayException whose message ends in "(P<code>)", so parsing
 * stops at the first failure. Each method first offers its call to PatchProxy and returns the
 * redirected result when that call is supported.
 */
package ctrip.android.pay.fastpay.sdk.parser;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.business.viewmodel.PayErrorMonitorUtil;
import ctrip.android.pay.fastpay.sdk.FastPaymentBusinessModel;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.JSONs;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayCommonUtil;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoCRNModel;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastPayParamParser {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps each required JSON key to the error code thrown when that key is missing; it is built
     * lazily by initErrorCodeMap and read by checkKey and by the amount parsing.
     */
    private static HashMap<String, Integer> missingKeyErrorMap;

    /**
     * The map is built first because both verification and cache-bean parsing look codes up in it.
     * Verification runs before any field is copied, so invalid input throws CtripPayException and
     * no business model is returned.
     */
    public static FastPaymentBusinessModel parsePaymentModel(FastPayEntryModel fastPayEntryModel) throws CtripPayException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fastPayEntryModel}, null, changeQuickRedirect, true, 17099, new Class[]{FastPayEntryModel.class});
        if (proxyResult.isSupported) {
            return (FastPaymentBusinessModel) proxyResult.result;
        }
        initErrorCodeMap();
        verifyPaymentEntryModel(fastPayEntryModel);
        FastPaymentBusinessModel fastPaymentBusinessModel = new FastPaymentBusinessModel();
        // The operate code and callback come straight from the entry, while the cache bean carries
        // everything parsed from the JSON.
        fastPaymentBusinessModel.setOperateCode(fastPayEntryModel.getOperateCode());
        fastPaymentBusinessModel.setIOnPayCallBack(fastPayEntryModel.getCallBack());
        FastPayCacheBean fastPayCache = getFastPayCacheBean(fastPayEntryModel);
        fastPaymentBusinessModel.setFastPayCacheBean(fastPayCache);
        int caller = fastPayEntryModel.getCaller();
        // Logs the trace source from values read back out of the parsed bean; order ID and bus
        // type are made into strings by concatenation.
        PayUbtLogUtil.INSTANCE.payLogTraceSource(caller, fastPayCache.orderInfoModel.payOrderCommModel.getOrderId() + "", fastPayCache.orderInfoModel.payOrderCommModel.getRequestId(), fastPayCache.busType + "");
        return fastPaymentBusinessModel;
    }

    /**
     * Checks the entry in a fixed order and throws on the first problem: JSON syntax (515), null
     * callback (513), caller 0 (516), then the required keys for the operate code, with 514 for an
     * unknown operate code.
     */
    private static void verifyPaymentEntryModel(FastPayEntryModel fastPayEntryModel) throws CtripPayException {
        if (PatchProxy.proxy(new Object[]{fastPayEntryModel}, null, changeQuickRedirect, true, 17103, new Class[]{FastPayEntryModel.class}).isSupported) {
            return;
        }
        int operateCode = fastPayEntryModel.getOperateCode();
        IOnPayCallBack callback = fastPayEntryModel.getCallBack();
        JSONObject inObj = null;
        try {
            inObj = new JSONObject(fastPayEntryModel.getCacheBean());
        } catch (JSONException e) {
            e.printStackTrace();
            String msg = e.getMessage();
            //JSON解析错误
            handleExecption(515, msg);

        }
        if (callback == null) {
            handleExecption(513, "Callback：IOnPayCallBack is null.");
        }
        int caller = fastPayEntryModel.getCaller();
        if (caller == 0) {
            handleExecption(516, "");
        }
        // Caller 3 skips only the key checks; the JSON, callback and caller checks above still
        // apply to it.
        if (caller == 3) {// caller 为 3 时不校验数据
            return;
        }
        // 11001 and 11003 need requestid, bustype, paytype and payee; 11002 needs only requestid
        // and bustype; 11003 from caller 2 also needs sback and recall.
        switch (operateCode) {
            case 11001:
                checkKey(inObj, "requestid");
                checkKey(inObj, "bustype");
                checkKey(inObj, "paytype");
                checkKey(inObj, "payee");
                break;
            case 11002:
                checkKey(inObj, "requestid");
                checkKey(inObj, "bustype");
                break;
            case 11003:
                checkKey(inObj, "requestid");
                checkKey(inObj, "bustype");
                checkKey(inObj, "paytype");
                checkKey(inObj, "payee");
                if (caller == 2) {
                    checkKey(inObj, "sback");
                    checkKey(inObj, "recall");
                }
                break;
            default:
                handleExecption(514, "");
                break;
        }
    }

    /**
     * Fills missingKeyErrorMap once; every later call returns at the null check, so the codes stay
     * the same for the life of the process.
     */
    private static void initErrorCodeMap() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17102, new Class[0]).isSupported) {
            return;
        }
        if (missingKeyErrorMap != null) return;
        missingKeyErrorMap = new HashMap<>();
        missingKeyErrorMap.put("requestid", 2001);
        missingKeyErrorMap.put("paytype", 2002);
        missingKeyErrorMap.put("payee", 2003);
        missingKeyErrorMap.put("bustype", 2004);
        missingKeyErrorMap.put("recall", 2006);
        missingKeyErrorMap.put("sback", 2005);
        // oamount is never passed to checkKey; its code is used when the amount text cannot be
        // parsed.
        missingKeyErrorMap.put("oamount", 2012);
    }

    /**
     * Sends an extra monitor report before the exception for two keys only, "2" for requestid and
     * "9" for sback; any other key reports nothing here.
     */
    private static void checkParamError(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 17101, new Class[]{String.class}).isSupported) {
            return;
        }
        if ("requestid".equals(key)) {
            PayErrorMonitorUtil.INSTANCE.checkAndSendErrorAfter102OrFastPay(null, "2");
        }
        if ("sback".equals(key)) {
            PayErrorMonitorUtil.INSTANCE.checkAndSendErrorAfter102OrFastPay(null, "9");
        }
    }

    /**
     * isNull is true both for an absent key and for a JSON null, so either fails the check, while
     * an empty string passes. Keys that have no code in the map never fail.
     */
    private static void checkKey(JSONObject jsonObj, final String key) throws CtripPayException {
        if (PatchProxy.proxy(new Object[]{jsonObj, key}, null, changeQuickRedirect, true, 17105, new Class[]{JSONObject.class, String.class}).isSupported) {
            return;
        }
        // Calling this again does nothing after the first build, but it keeps the lookup below
        // from hitting a null map if checkKey is reached first.
        initErrorCodeMap();
        if (jsonObj.isNull(key) && missingKeyErrorMap.get(key) != null) {
            checkParamError(key);
            handleExecption(missingKeyErrorMap.get(key), "");
        }
    }

    /**
     * Copies the entry JSON into a new FastPayCacheBean. Missing keys fall back to the opt*
     * defaults (0, false, and -1 for the stage count) or to whatever getStringFromJson returns.
     * Only a syntax error or an unparseable amount throws.
     */
    private static FastPayCacheBean getFastPayCacheBean(FastPayEntryModel fastPayEntryModel) throws CtripPayException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fastPayEntryModel}, null, changeQuickRedirect, true, 17100, new Class[]{FastPayEntryModel.class});
        if (proxyResult.isSupported) {
            return (FastPayCacheBean) proxyResult.result;
        }
        FastPayCacheBean fastPayCacheBean = new FastPayCacheBean();
        try {
            JSONObject jsonObj = new JSONObject(fastPayEntryModel.getCacheBean());
            PayUbtLogUtil.INSTANCE.logTraceBuTransfer(PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "currency"));
            fastPayCacheBean.orderInfoModel.recallTypeForPay = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "recall");// Recall方式
            fastPayCacheBean.orderInfoModel.payOrderCommModel.setOrderId(jsonObj.optLong("oid", 0L));// 订单号
            fastPayCacheBean.orderInfoModel.orderDesc = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "odesc");//订单描述信息
            fastPayCacheBean.orderInfoModel.subOrderType = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "subOrderType");// 子订单类型
            try {
                // An absent or null "oamount" leaves mainOrderAmount as the bean created it.
                if (!jsonObj.isNull("oamount")) {
                    if (fastPayEntryModel.getCaller() == 2 || fastPayEntryModel.getCaller() == 3) {// caller 2、3 传入的金额单位为元，需转换为分
                        fastPayCacheBean.orderInfoModel.mainOrderAmount = new PriceType(PayAmountUtils.INSTANCE.formatY2F(jsonObj.optString("oamount")));
                    } else {
                        // Other callers pass whole fen, so Long.valueOf rejects text such as
                        // "12.5" and the catch below throws code 2012.
                        fastPayCacheBean.orderInfoModel.mainOrderAmount = new PriceType(Long.valueOf(jsonObj.optString("oamount")));
                    }
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                // The map is already built here because parsePaymentModel calls initErrorCodeMap
                // before this method runs.
                handleExecption(missingKeyErrorMap.get("oamount"), "");
            }
            fastPayCacheBean.orderInfoModel.externalNOForGroup = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "extno");
            fastPayCacheBean.orderInfoModel.isAutoApplyBill = jsonObj.optBoolean("autoalybil");
            fastPayCacheBean.orderInfoModel.payOrderCommModel.setRequestId(PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "requestid"));// Request  ID
            fastPayCacheBean.useEType = jsonObj.optInt("paytype");// 支付类型
            fastPayCacheBean.payee = jsonObj.optInt("payee");
            fastPayCacheBean.busType = jsonObj.optInt("bustype");
            fastPayCacheBean.sBack = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "sback");
            fastPayCacheBean.stageCount = jsonObj.optInt("qunar_stage_count", -1);
            fastPayCacheBean.qunarExtendInfo = jsonObj.optString("qunar_bus_type");
            String orderPriceCurrency = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "currency");
            // getCurrency receives this trace context together with the raw currency text taken
            // from the same key that was logged above.
            LogTraceViewModel logTraceViewModel = new LogTraceViewModel(fastPayCacheBean.orderInfoModel.payOrderCommModel.getOrderId(), fastPayCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), fastPayCacheBean.busType, fastPayCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(), fastPayCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
            fastPayCacheBean.orderInfoModel.mainCurrency = PayCommonUtil.INSTANCE.getCurrency(orderPriceCurrency, logTraceViewModel);// 既定支付的币种
            boolean isRealTimePay = jsonObj.optBoolean("isrealtimepay");/* 是否真实支付(默认为False) */
            boolean isNeedCardRisk = jsonObj.optBoolean("isneedcardrisk");/* 是否需要风控验证(默认为False) */
            int isNeedInvoice = jsonObj.optInt("isNeedInvoice");
            String invoiceDeliveryFee = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "invoiceDeliveryFee");
            int includeInTotalPrice = jsonObj.optInt("includeInTotalPrice");
            // Each flag ORs its own bit into payExtend, so isrealtimepay and isneedcardrisk
            // together give 9.
            if (isRealTimePay)
                fastPayCacheBean.payExtend |= 8;/* 是否真实支付 */
            if (isNeedCardRisk)
                fastPayCacheBean.payExtend |= 1;/* 是否需要风控验证 */
            // caller 2、3 使用 key "paymentnotifyurl"，值为 null 时置为空
            if (fastPayEntryModel.getCaller() == 2 || fastPayEntryModel.getCaller() == 3) {
                // The isNull test is needed because optString on a JSON null yields the text
                // "null".
                fastPayCacheBean.paymentNotifyUrl = jsonObj.isNull("paymentnotifyurl") ? "" : jsonObj.optString("paymentnotifyurl");
            } else if (fastPayEntryModel.getCaller() == 1)// caller 1 使用 key "paymentNotifyUrl"
                fastPayCacheBean.paymentNotifyUrl = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObj, "paymentNotifyUrl");
            else
                fastPayCacheBean.paymentNotifyUrl = "";
            // Both bitmaps default to 0 when their keys are absent.
            fastPayCacheBean.payRestrictModel.payTypeBitMap = jsonObj.optInt("payTypeBitMap");// 支持的支付方式位图
            fastPayCacheBean.payRestrictModel.subTypeBitMap = jsonObj.optInt("subTypeBitMap");// 支持的三级支付方式
            fastPayCacheBean.preSelectViewModel.payCategory = jsonObj.optInt("payCategory");// 预选支付方式
            fastPayCacheBean.preSelectViewModel.sCardInfoId = jsonObj.optString("sCardInfoId");// 预选支付方式， 卡号
            // If the numeric key is also absent, optInt gives 0 and the card ID becomes "0".
            if (StringUtil.emptyOrNull(fastPayCacheBean.preSelectViewModel.sCardInfoId)) {// 未传字符串卡号时取数字卡号
                fastPayCacheBean.preSelectViewModel.sCardInfoId = jsonObj.optInt("cardInfoId") + "";// 预选支付方式， 卡号
            }
            fastPayCacheBean.payTitle = jsonObj.optString("payTitle", "");/* 支付标题 */
            fastPayCacheBean.paySubTitle = jsonObj.optString("paySubTitle", "");/* 支付副标题 */
            fastPayCacheBean.discountIDList = jsonObj.optString("discountidlist", "");
            String merchantId = jsonObj.optString("merchantID", "");
            // An empty value, or the text "null" in any letter case, is skipped, which keeps
            // whatever merchant ID the order model already had.
            if (!StringUtil.emptyOrNull(merchantId) && !"null".equalsIgnoreCase(merchantId))
                fastPayCacheBean.orderInfoModel.payOrderCommModel.setMerchantId(merchantId);/* 第三方商户ID */
            //保险模块
            try {
                if (fastPayEntryModel.getCaller() == 2 || fastPayEntryModel.getCaller() == 3) {// caller 2、3 传入的金额单位为元，需转换为分
                    // Each non-null entry becomes a new InsuranceInfoModel with its amount
                    // converted by formatY2F; currency and provider are copied as they are, and
                    // null entries are dropped.
                    ArrayList<InsuranceInfoCRNModel> insuranceInfoCRNModelList = JSONs.parseArray(jsonObj, "insuranceInfos", InsuranceInfoCRNModel.class);
                    ArrayList<InsuranceInfoModel> infoModels = new ArrayList<>();
                    if (insuranceInfoCRNModelList != null) {
                        for (InsuranceInfoCRNModel crnModel : insuranceInfoCRNModelList) {
                            if (crnModel != null) {
                                InsuranceInfoModel paymentModelInModel = new InsuranceInfoModel();
                                paymentModelInModel.amount = PayAmountUtils.INSTANCE.formatY2F(crnModel.amount);
                                paymentModelInModel.currency = crnModel.currency;
                                paymentModelInModel.provider = crnModel.provider;
                                infoModels.add(paymentModelInModel);
                            }
                        }
                    }
                    // The list is assigned only after the loop, so a failure partway through
                    // leaves insuranceInfos as it was.
                    fastPayCacheBean.insuranceInfos = infoModels;
                } else {
                    fastPayCacheBean.insuranceInfos = JSONs.parseArray(jsonObj, "insuranceInfos", InsuranceInfoModel.class);
                }
            } catch (Throwable t) {
                // Any Throwable from the insurance block is logged and swallowed, so bad insurance
                // data does not stop the rest of the entry from parsing.
                PayLogUtil.logExceptionWithDevTrace(t, "o_pay_fast_parser_insuranceInfos_error");
            }
            fastPayCacheBean.bizParam = jsonObj.optString("bizParam");
            fastPayCacheBean.goodstag = jsonObj.optString("goodstag");
            // Falls back to the "goodStag" spelling when "goodstag" is absent or empty.
            if (TextUtils.isEmpty(fastPayCacheBean.goodstag)) {
                fastPayCacheBean.goodstag = jsonObj.optString("goodStag");
            }
            fastPayCacheBean.showOrderAmountText = jsonObj.optBoolean("showOrderAmount", false);
            // Writes the text "null" to the file log when no merchant ID is set.
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("fast pay parsePaymentModel inObj merchantID: " + (StringUtil.isEmpty(fastPayCacheBean.orderInfoModel.payOrderCommModel.getMerchantId()) ? "null" : fastPayCacheBean.orderInfoModel.payOrderCommModel.getMerchantId()));
            countFastPayLogTrace(jsonObj);
        } catch (JSONException e) {
            // A syntax error in the entry JSON becomes code 515, with the parser message as the
            // tip.
            e.printStackTrace();
            String msg = e.getMessage();
            //JSON解析错误
            handleExecption(515, "JSONException:" + msg);
        }
        return fastPayCacheBean;
    }

    /**
     * 将入参中的部分字段上报开发埋点
     *
     * @param json
     */
    private static void countFastPayLogTrace(JSONObject json) {
        if (PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 17106, new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        if (json == null) {
            return;
        }
        // Reports autoalybil, merchantID and showOrderAmount as plain strings under one dev trace
        // key; a null object sends nothing.
        HashMap<String, String> map = new HashMap<>();
        map.put("autoApplyBill", json.optBoolean("autoalybil") + "");
        map.put("merchantID", json.optString("merchantID"));
        map.put("showOrderAmount", json.optString("showOrderAmount"));
        PayLogUtil.logDevTrace("o_pay_2001_no_transfer", map);

    }

    /**
     * Always ends in a throw unless patched. The message is a fixed text followed by "(P", the
     * code and ")", so code 513 ends in "(P513)"; tip is not used in the message.
     */
    private static void handleExecption(int errorCode, String tip) throws CtripPayException {
        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), tip}, null, changeQuickRedirect, true, 17104, new Class[]{Integer.TYPE, String.class}).isSupported) {
            return;
        }
        String errorMsg = new StringBuilder().append("\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                .append("(P").append(errorCode).append(")").toString();
        CtripPayException exception = new CtripPayException(errorMsg);
        throw exception;
    }

    /**
     * Builds {"insuranceInfos": [...], "orderprice": priceValue} and returns it Base64-encoded
     * with Base64.DEFAULT, which wraps lines and ends with a newline. A null bean, a null
     * insurance list or a JSONException all give "".
     */
    public static String createFastPayBindCardJson(FastPayCacheBean viewModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewModel}, null, changeQuickRedirect, true, 17107, new Class[]{FastPayCacheBean.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (viewModel == null) return "";
        ArrayList<InsuranceInfoModel> models = viewModel.insuranceInfos;

        if (models != null) {
            try {
                JSONArray array = new JSONArray();
                for (InsuranceInfoModel insuranceInfoModel : models) {
                    // Null entries are skipped, so an empty or all-null list still yields an empty
                    // array alongside the order price.
                    if (insuranceInfoModel != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("provider", insuranceInfoModel.provider);
                        jsonObject.put("amount", insuranceInfoModel.amount);
                        jsonObject.put("currency", insuranceInfoModel.currency);
                        array.put(jsonObject);
                    }
                }

                JSONObject outObj = new JSONObject();
                outObj.put("insuranceInfos", array);
                outObj.put("orderprice", viewModel.orderInfoModel.mainOrderAmount.priceValue);
                String bindCardJsonStr = outObj.toString();
                // getBytes uses the platform default charset before encoding.
                return Base64.encodeToString(bindCardJsonStr.getBytes(), Base64.DEFAULT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
