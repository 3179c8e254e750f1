// Stand-in for the pay server, a billing service that can't be had and is not rebuilt: it keeps the orders a merchant registers with it and answers the cashier's pay gateway and fast pay's SOTP services from them; nothing is ever paid.
package ctrip.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.pay.fastpay.sender.service.BindPaySubmitResponse;
import ctrip.android.pay.fastpay.sender.service.QuickPaymentQueryResponse;
import ctrip.android.pay.fastpay.sender.service.UnifiedBindPayListSearchRequest;
import ctrip.android.pay.fastpay.sender.service.UnifiedBindPaySubmitRequest;
import ctrip.android.pay.fastpay.sender.service.UnifiedQuickPaymentQueryRequest;
import ctrip.android.pay.foundation.server.model.AccountInformationModel;
import ctrip.android.pay.foundation.server.service.BindPayListSearchResponse;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.service.UnifiedGetAccountInfoRequest;
import ctrip.business.CtripBusinessBean;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pay gateway's services ({@code <base>/<api code>/json/<service code>}, as the app's
 * PayDefaultUrlGenerator builds them), answered in the form its response beans read:
 * <ul>
 * <li>{@code convertToTicket}: a ticket derived from the order's token and the request's uid token.</li>
 * <li>{@code paymentListSearch}: the registered order under its token (title, amount, currency),
 * and as pay ways the third-party ways that the request's {@code markInfo.supportPayInfos} says the
 * device has. It gives no bank card, wallet, balance or discount: none was bound or given.</li>
 * <li>{@code submitPayment}, {@code queryPayResult}: unpaid, whatever way was chosen.</li>
 * </ul>
 * A token it never issued gets code 3, the app's "no pay type".
 * <p>
 * Fast pay's SOTP services, read and answered as the app's request and response beans:
 * <ul>
 * <li>31102001, the bind-pay list: the order under its token (in {@code payOrderInfo}, amount
 * shown) and "no card bound", as it holds no card, wallet or other way; a token it never issued
 * gets "failed" with no order, which the app takes as no order.</li>
 * <li>31101501, the account: no pay password and no fingerprint pay set.</li>
 * <li>31102002 submit and 31103701 result query: failed, that is unpaid.</li>
 * </ul>
 */
public final class PayServer {
    private static final Pattern GATEWAY = Pattern.compile(".*/2288[28]/json/([A-Za-z]+)$");
    private static final int SUCCESS = 100000;
    private static final int NO_PAY_TYPE = 3;
    /** Not paid: PaymentQueryHttp's failed third-party result; a submit takes the cashier's failure path. */
    private static final int NOT_PAID = 1;
    /** A plain payment (the app's BasicUseTypeEnum.Pay), the only kind a merchant registers here. */
    private static final int PAY = 1;

    /**
     * The third-party ways, by the code the app's Pay102ServiceHttp.getSupportPayInfos sends for
     * what the device has, as brand id and name: 7 WeChat installed, 10 Alipay's app absent (the
     * cashier pays Alipay without it), 2 QQ wallet, 12 Baidu wallet, 14 UnionPay's plug-in,
     * 3/15/16 a Samsung/Huawei/Xiaomi phone's pay.
     */
    private static final String[][] THIRD_PARTY_WAYS = {
            {"7", "WechatScanCode", "WeChat Pay"},
            {"10", "EB_MobileAlipay", "Alipay"},
            {"2", "QQPAY", "QQ Wallet"},
            {"12", "BDPAY", "Baidu Wallet"},
            {"14", "QuickPass", "UnionPay QuickPass"},
            {"3", "SXPAY", "Samsung Pay"},
            {"15", "HuaweiPay", "Huawei Pay"},
            {"16", "MiPay", "Mi Pay"},
    };

    /** Fast pay's SOTP services (bind-pay list, account, submit, result query), by service code. */
    private static final Map<String, Class<? extends CtripBusinessBean>> FAST_PAY_SERVICES = Map.of(
            "31102001", UnifiedBindPayListSearchRequest.class,
            "31101501", UnifiedGetAccountInfoRequest.class,
            "31102002", UnifiedBindPaySubmitRequest.class,
            "31103701", UnifiedQuickPaymentQueryRequest.class);
    /** Fast pay's "failed" result; a submit or result query failed is unpaid. */
    private static final int FAILED = 1;
    /** The bind-pay list's "no card bound". */
    private static final int NO_BOUND_CARD = 3;

    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    /** Keeps the order as a merchant's server registers it; amount in hundredths of the currency. Returns its pay token. */
    public String registerOrder(String title, long amount, String currency) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject order = new JSONObject(true);
        order.put("orderTitle", title);
        order.put("orderAmount", BigDecimal.valueOf(amount, 2).toPlainString());
        order.put("orderCurrency", currency);
        orders.put(token, order);
        return token;
    }

    /** The answer to a pay gateway request of the services above, or null for any other path. */
    JSONObject answer(String path, JSONObject request) {
        Matcher service = GATEWAY.matcher(path);
        if (!service.matches()) {
            return null;
        }
        String token = request.getString("payToken");
        JSONObject order = token == null ? null : orders.get(token);
        JSONObject answer = new JSONObject(true);
        switch (service.group(1)) {
            case "convertToTicket":
                answer.put("head", head(order == null ? NO_PAY_TYPE : SUCCESS));
                if (order != null) {
                    answer.put("ticket", Integer.toHexString((token + request.getString("uidToken")).hashCode()));
                }
                return answer;
            case "paymentListSearch":
                answer.put("head", head(order == null ? NO_PAY_TYPE : SUCCESS));
                if (order != null) {
                    answer.put("orderInfo", orderInfo(order));
                    JSONObject markInfo = request.getJSONObject("markInfo");
                    listWays(answer, token, markInfo == null ? null : markInfo.getJSONArray("supportPayInfos"));
                }
                return answer;
            case "submitPayment":
            case "queryPayResult":
                // nothing is paid here, whatever the order and the way
                answer.put("head", head(NOT_PAID));
                return answer;
            default:
                return null;
        }
    }

    /** The request bean of a fast pay service it answers, by the service code the SOTP head names; null for any other. */
    Class<? extends CtripBusinessBean> sotpRequestType(String serviceCode) {
        return FAST_PAY_SERVICES.get(serviceCode);
    }

    /** The answer to a fast pay request of the services above. */
    CtripBusinessBean answer(CtripBusinessBean request) {
        if (request instanceof UnifiedBindPayListSearchRequest) {
            String token = ((UnifiedBindPayListSearchRequest) request).payToken;
            JSONObject order = orders.get(token);
            BindPayListSearchResponse list = new BindPayListSearchResponse();
            list.resultCode = order == null ? FAILED : NO_BOUND_CARD;
            if (order == null) {
                list.resultMessage = "no order under pay token " + token;
            } else {
                list.payToken = token;
                list.isUnified = true;
                JSONObject payOrder = payOrder(order);
                payOrder.getJSONObject("order").put("showOrderAmount", true);
                list.payOrderInfo = payOrder.toJSONString();
                // the page's texts: it keeps no withhold (password-free) agreement, so no link to one
                list.frontData = "{\"withholdProtocolUrl\":\"\"}";
            }
            return list;
        }
        if (request instanceof UnifiedGetAccountInfoRequest) {
            // the account holds no pay password and no fingerprint pay: no way was bound
            GetAccountInfoResponse account = new GetAccountInfoResponse();
            account.result = orders.containsKey(((UnifiedGetAccountInfoRequest) request).payToken) ? 0 : FAILED;
            account.accountInfoModel = new AccountInformationModel();
            return account;
        }
        if (request instanceof UnifiedBindPaySubmitRequest) {
            BindPaySubmitResponse submit = new BindPaySubmitResponse();
            submit.result = FAILED;
            return submit;
        }
        // the pay result query: nothing is paid here
        QuickPaymentQueryResponse result = new QuickPaymentQueryResponse();
        result.result = FAILED;
        return result;
    }

    private static JSONObject orderInfo(JSONObject order) {
        JSONObject info = new JSONObject(true);
        info.putAll(order);
        info.put("payType", PAY);
        info.put("payOrderInfo", payOrder(order).toJSONString());
        return info;
    }

    /** The pay order as the app's PayOrderInfo reads it: the merchant's order and the payment type. */
    private static JSONObject payOrder(JSONObject order) {
        JSONObject payOrder = new JSONObject(true);
        JSONObject merchantOrder = new JSONObject(true);
        merchantOrder.putAll(order);
        payOrder.put("order", merchantOrder);
        JSONObject paymentType = new JSONObject(true);
        paymentType.put("payType", PAY);
        payOrder.put("paymentType", paymentType);
        return payOrder;
    }

    /** The device's third-party ways: in the pay catalogue with a token to submit, and shown. */
    private static void listWays(JSONObject answer, String token, JSONArray supported) {
        JSONArray catalogue = new JSONArray();
        JSONArray shown = new JSONArray();
        for (String[] way : THIRD_PARTY_WAYS) {
            if (supported == null || !supported.contains(way[0])) {
                continue;
            }
            JSONObject info = new JSONObject(true);
            info.put("brandId", way[1]);
            info.put("paymentWayToken", token + "." + way[1]);
            info.put("attachAttributes", new JSONArray());
            info.put("status", new JSONArray());
            catalogue.add(info);
            JSONObject display = new JSONObject(true);
            display.put("category", "EBank");
            display.put("brandId", way[1]);
            display.put("name", way[2]);
            display.put("isHide", false);
            display.put("status", 1);
            display.put("selected", false);
            shown.add(display);
        }
        JSONObject payCatalogInfo = new JSONObject(true);
        payCatalogInfo.put("thirdPartyList", catalogue);
        payCatalogInfo.put("bankCardList", new JSONArray());
        answer.put("payCatalogInfo", payCatalogInfo);
        JSONObject displayInfo = new JSONObject(true);
        displayInfo.put("thirdPartyDisplayInfoList", shown);
        answer.put("displayInfo", displayInfo);
    }

    private static JSONObject head(int code) {
        JSONObject head = new JSONObject(true);
        head.put("code", code);
        return head;
    }
}
