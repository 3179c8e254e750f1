package com.elvalio.base.alipay;

import android.text.TextUtils;

import com.elvalio.base.util.CommonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ctrip.foundation.FoundationContextHolder;

/**
 * Builds the authInfo string that Alipay's AuthTask.authV2 takes for a quick-login authorization
 * (method alipay.open.auth.sdk.code.get): the sorted "key=value" parameters joined with '&', plus
 * the RSA2 "sign" of them when a private key is configured. App id, partner id and key come from the
 * application meta-data ALIPAY_APP_ID, ALIPAY_PID and ALIPAY_RSA2_PRIVATE_KEY.
 */
public class AlipayAuthUtil {

    public static final String META_APP_ID = "ALIPAY_APP_ID";
    public static final String META_PID = "ALIPAY_PID";
    public static final String META_PRIVATE_KEY = "ALIPAY_RSA2_PRIVATE_KEY";

    /**
     * @return the authInfo to hand to AuthTask.authV2
     */
    public static String getAuthInfoString() {
        Map<String, String> params = new TreeMap<>();
        params.put("apiname", "com.alipay.account.auth");
        params.put("method", "alipay.open.auth.sdk.code.get");
        params.put("app_id", meta(META_APP_ID));
        params.put("app_name", "mc");
        params.put("biz_type", "openservice");
        params.put("pid", meta(META_PID));
        params.put("product_id", "APP_FAST_LOGIN");
        params.put("scope", "kuaijie");
        params.put("target_id", String.valueOf(System.currentTimeMillis()));
        params.put("auth_type", "AUTHACCOUNT");
        params.put("sign_type", "RSA2");

        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(entry.getKey() + "=" + entry.getValue());
        }
        String content = TextUtils.join("&", pairs);

        String privateKey = meta(META_PRIVATE_KEY);
        if (TextUtils.isEmpty(privateKey)) {
            return content;
        }
        String sign = AlipayUtils.sign(content, privateKey, true);
        if (sign == null) {
            return content;
        }
        try {
            return content + "&sign=" + URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            return content;
        }
    }

    private static String meta(String key) {
        String value = CommonUtils.getMetaData(FoundationContextHolder.getContext(), key);
        return value == null ? "" : value;
    }
}
