/*
 * Holds the three fields of a raw payment result map and can check the signature carried inside
 * result against a public key. The constructor copies resultStatus, result and memo.
 * checkPayResult then tries to parse result as JSON for the V2 check and falls back to the V1
 * key=value check when parsing fails. Both checks change only resultStatus, and only when it
 * equals the success code: a failed or impossible verification rewrites it to -512, so callers
 * should read getResultStatus after calling checkPayResult.
 */
package com.elvalio.base.alipay;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResult {
    /**
     * Of these codes, only STATUS_SUCCESS is consulted by the checks below.
     */
    public static final String STATUS_SUCCESS = "9000";//支付成功	ui	订单支付成功
    public static final String STATUS_FAIL = "4000";//系统异常	ui	订单支付失败
    public static final String STATUS_ONPAY = "8000";// 正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态	等待所属模块处理
    public static final String STATUS_NET_ERROR = "6002";//网络连接出错	ui	订单支付失败
    public static final String STATUS_NET_UNKNOWN = "6004";//支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态	等待所属模块处理
    public static final String STATUS_CANCEL = "6001";//用户中途取消	ui	订单未支付
    public static ChangeQuickRedirect changeQuickRedirect;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null or empty map leaves all three fields null; keys other than resultStatus, result
        // and memo are ignored.
        if (rawResult == null || rawResult.size() == 0) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3601, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }


    /**
     * 校验支付结果的签名，result为JSON时按V2校验，否则按V1校验；
     * resultStatus为9000而验签不通过时，置为-512
     */
    public void checkPayResult(String mAliPublicKey) {
        if (PatchProxy.proxy(new Object[]{mAliPublicKey}, this, changeQuickRedirect, false, 3600, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            // A result that parses as a JSON object takes the V2 path. A JSONException, as raised
            // for ampersand-joined text, takes the V1 path instead.
            JSONObject json = new JSONObject(result);
            checkV2PayResult(mAliPublicKey, json);
        } catch (JSONException e1) {
            checkV1PayResult(mAliPublicKey);
        }
    }

    /**
     *
     * 通过result 回来的结果集进行验证----- V1支付结果同步验证
     */
    private void checkV1PayResult(String mAliPublicKey) {
        if (PatchProxy.proxy(new Object[]{mAliPublicKey}, this, changeQuickRedirect, false, 3602, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            boolean retVal = true;

            String sign = null, content = null, signType = null;
            String success = "";
            // An empty result skips parsing and leaves success empty, so a success status is
            // always downgraded below.
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = AlipayUtils.string2JSON(result, "&");

                String keySign = "sign";
                String keySignType = "sign_type";

                // A missing success, sign_type or sign key makes getString throw, and the catch
                // then turns a success status into -512.
                success = json.getString("success").replace("\"", "");
                //待签名字符串
                int indexForSign = result.indexOf("&" + keySignType + "=");
                // The signed content is the raw result up to but not including the sign_type pair.
                // For a=1&sign_type=RSA&sign=xyz it is a=1. When the pair is absent, indexOf gives
                // -1 and substring throws, ending in the catch.
                content = result.substring(0, indexForSign);

                signType = json.getString(keySignType);
                //签名原文
                sign = json.getString(keySign).replace("\"", "");

            }

            // The signature is checked only for the success status; every other status stays as
            // received, whatever the signature.
            if (STATUS_SUCCESS.equals(resultStatus)) {
                if (success.equalsIgnoreCase("true") && AlipayUtils.doCheck(content, sign, mAliPublicKey, signType)) {
                    retVal = true;
                } else {
                    retVal = false;
                }
            }
            if (STATUS_SUCCESS.equals(resultStatus)) {
                if (retVal == false)
                    resultStatus = "-512";//没有签名或签名不通过，置为-512
            }

        } catch (Exception e) {
            if (STATUS_SUCCESS.equals(resultStatus)) {
                resultStatus = "-512";//没有签名或签名不通过，置为-512
            }
        }
    }

    /**
     * 通过result 回来的结果集进行验证----- V2支付结果同步验证
     */
    private void checkV2PayResult(String mAliPublicKey, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{mAliPublicKey, json}, this, changeQuickRedirect, false, 3603,
                new Class[]{String.class, JSONObject.class}).isSupported) {
            return;
        }
        try {
            boolean retVal = true;

            String sign = null, content = null, signType = null;
            if (json != null) {
                String keyContent = "alipay_trade_app_pay_response";
                String keyContent2 = "alipay_trade_app_merge_pay_response";
                String keyContent3 = "alipay_fund_auth_order_app_freeze_response";
                String keySign = "sign";
                String keySignType = "sign_type";
                // The signed content is the string form of the first of the three response keys
                // that is present. When none is present, content stays null and doCheck returns
                // false, which downgrades a success status.
                if (json.has(keyContent)) {
                    content = json.getString(keyContent);
                } else if (json.has(keyContent2)) {
                    content = json.getString(keyContent2);
                } else if (json.has(keyContent3)) {
                    content = json.getString(keyContent3);
                }

                // sign and sign_type are both required; getString throws when either is missing,
                // and the catch then downgrades a success status.
                sign = json.getString(keySign);
                signType = json.getString(keySignType);

            }

            if (STATUS_SUCCESS.equals(resultStatus)) {
                if (AlipayUtils.doCheck(content, sign, mAliPublicKey, signType)) {//验证无误
                    retVal = true;
                } else {//验签不通过
                    retVal = false;
                }
            }
            if (STATUS_SUCCESS.equals(resultStatus)) {
                if (retVal == false)
                    resultStatus = "-512";//没有签名或签名不通过，置为-512
            }

        } catch (Exception e) {
            if (STATUS_SUCCESS.equals(resultStatus)) {
                resultStatus = "-512";//没有签名或签名不通过，置为-512
            }
        }
    }


    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
}
