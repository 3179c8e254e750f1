/*
 * Builds the Cookie header for outgoing OkHttp requests and stores Set-Cookie values from
 * responses through QCookieUtil. insertOKHttpCookie merges caller-supplied cookies with stored
 * ones and passes each through getHandledQN270Cookie. For hosts in two static sets, that method
 * either rewrites a QN270 cookie into an encoded QN290 one or drops it. The two switches steering
 * the rewrite are read once, at class loading, from the "cookiePrivacyConfig" entry of
 * DataPipStorage, so later changes to that entry are not seen.
 */
package com.lantalio.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.datapip.DataPipStorage;
import com.lantalio.qcookie.QCookieUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

public class NetCookieUtils {
    private static final String QN270_PREFIX = "QN270=";
    private static final String QN290_PREFIX = "QN290=";
    /**
     * Hosts whose QN270 cookie is replaced by the encoded QN290 form while needEncryptQN270 is
     * true.
     */
    private static final HashSet<String> ALTER_QN270_URLS = new HashSet<>();
    /**
     * Hosts whose QN270 cookie is removed while QN270QunarzzEnable is false.
     */
    private static final HashSet<String> DEL_QN270_URLS = new HashSet<>();
    private static boolean needEncryptQN270 = true;
    private static boolean QN270QunarzzEnable = false;
    static {
        ALTER_QN270_URLS.add("slugger.qunar.com");
        ALTER_QN270_URLS.add("fmgw.qunar.com");
        ALTER_QN270_URLS.add("user.qunar.com");
        ALTER_QN270_URLS.add("qcommons.qunar.com");
        ALTER_QN270_URLS.add("order.qunar.com");
        ALTER_QN270_URLS.add("hy.travel.qunar.com");
        DEL_QN270_URLS.add("img1.qunarzz.com");
        // A missing or unreadable config entry is caught here, so class loading still succeeds and
        // the field defaults stay: encoding on, removal on.
        try {
            JSONObject jsonObject = JSON.parseObject(DataPipStorage.getInstance().getDataByID("cookiePrivacyConfig"));
            if (jsonObject.containsKey("QN270Encrypt")) {
                needEncryptQN270 = jsonObject.getBoolean("QN270Encrypt");
            }
            if (jsonObject.containsKey("QN270QunarzzEnable")) {
                QN270QunarzzEnable = jsonObject.getBoolean("QN270QunarzzEnable");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 读取state信息
     *
     * @param context
     * @param url
     * @param headers
     * @param builder
     */
    static void insertOKHttpCookie(Context context, String url, Map<String, String> headers, final Request.Builder builder) {
        try {
            // When url, headers or builder is missing, the builder is left untouched.
            if (TextUtils.isEmpty(url) || headers == null || builder == null) {
                return ;
            }
            String cookie = QCookieUtil.getCookie(url, context);
            HashSet<String> cookieValues = new HashSet<String>();
            if (!TextUtils.isEmpty(headers.get("Cookie"))) {
                splitCookieValue(cookieValues, headers.get("Cookie"));
            }
            // Every caller header except Cookie is copied with header(), which replaces any
            // earlier value of the same name; the Cookie header is rebuilt below.
            Set<Map.Entry<String, String>> set = headers.entrySet();
            Iterator<Map.Entry<String, String>> i = set.iterator();
            while (i.hasNext()) {
                Map.Entry<String, String> entry = i.next();
                if(!"Cookie".equals(entry.getKey())){
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
            // Stored cookies join the caller's, and the set drops exact duplicates. For example,
            // caller "a=1; b=2" plus stored "b=2; c=3" gives a, b and c once each, in hash-set
            // order rather than the original order.
            splitCookieValue(cookieValues, cookie);
            if (cookieValues.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String crt : cookieValues) {
                    // Values rewritten to an empty string are left out of the header.
                    String HandledQN270Cookie = getHandledQN270Cookie(url, crt);
                    if (!TextUtils.isEmpty(HandledQN270Cookie)) {
                        stringBuilder.append(HandledQN270Cookie).append("; ");
                    }
                }
                String cookieAfterEncrypt = stringBuilder.toString();
                // Removes the trailing "; " left by the loop.
                cookieAfterEncrypt = cookieAfterEncrypt.substring(0, cookieAfterEncrypt.length() - 2);
                builder.addHeader("Cookie", cookieAfterEncrypt);
            } else {
                if (!TextUtils.isEmpty(headers.get("Cookie"))) {
                    builder.addHeader("Cookie", headers.get("Cookie"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns the cookie to send for url. Only a value starting with "QN270=" is touched. It
     * becomes the encoded QN290 form for hosts in ALTER_QN270_URLS while encoding is on, or an
     * empty string for hosts in DEL_QN270_URLS while QN270QunarzzEnable is false. Any other cookie
     * or host, or any exception, returns the input unchanged.
     */
    public static String getHandledQN270Cookie(String url, String cookie) {
        try {
            Uri uri = Uri.parse(url);
            String cookieDomain = uri.getHost();
            boolean encryptQN270 = ALTER_QN270_URLS.contains(cookieDomain) && needEncryptQN270;
            boolean delQN270= DEL_QN270_URLS.contains(cookieDomain) && !QN270QunarzzEnable;
            if (!TextUtils.isEmpty(cookie) && cookie.startsWith(QN270_PREFIX)) {
                if (encryptQN270) {
                    return getEncodeQN270Cookie(cookie);
                } else if (delQN270) {
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookie;
    }
    /**
     * Takes the text after "QN270=" and Base64-encodes it without line breaks. It then inserts a
     * zero-padded two-digit random number from 00 to 98 after the first two characters,
     * URL-encodes the result and prefixes "QN290=". For value "abc" and random 7, "YWJj" becomes
     * "YW07Jj", giving "QN290=YW07Jj"; repeated calls on the same input therefore differ.
     */
    private static String getEncodeQN270Cookie(String QN270Cookie) throws UnsupportedEncodingException {
        String QN270CookieValue = QN270Cookie.split(QN270_PREFIX)[1];

        int random = Math.abs(new Random().nextInt(99));
        String singleEncryptValue = Base64.encodeToString(QN270CookieValue.getBytes(), Base64.NO_WRAP);
        String header = singleEncryptValue.substring(0, 2);
        String body = singleEncryptValue.substring(2);
        StringBuilder crtBuilder = new StringBuilder();
        crtBuilder.append(header);
        if (random < 10) {
            crtBuilder.append("0");
        }
        crtBuilder.append(random);
        crtBuilder.append(body);
        String doubleEncryptValue = URLEncoder.encode(crtBuilder.toString(), "utf-8");
        String doubleEncryptCookie = QN290_PREFIX + doubleEncryptValue;
        return doubleEncryptCookie;
    }

    /**
     * Splits on ";" and adds each trimmed piece to cookieSet; null or empty input adds nothing.
     */
    private static void splitCookieValue(Set<String> cookieSet, String cookieValue) {
        if (!TextUtils.isEmpty(cookieValue)) {
            String[] cookieVales = cookieValue.split(";");
            for (String cookieVale : cookieVales) {
                cookieSet.add(cookieVale.trim());
            }
        }
    }

    /**
     * 缓存state信息
     *
     * @param context
     * @param url
     * @param response
     */
    static void saveOKHttpCookies(Context context, String url, Response response) {
        try {
            if (context == null || TextUtils.isEmpty(url) || response == null) {
                return;
            }
            // Each Set-Cookie header becomes one QCookie, and all of them are handed to
            // QCookieUtil in a single list, which is empty when the response sets no cookies.
            List<String> cookies = response.headers("Set-Cookie");
            if (cookies != null) {
                List<QCookieUtil.QCookie> cookieList = new ArrayList<>();
                for (String cookie : cookies) {
                    cookieList.add(new QCookieUtil.QCookie(cookie));
                }
                QCookieUtil.setCookieList(cookieList, context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void clearSessionCookie(Context context) {
        // Any error from the removal is swallowed, so callers never see it.
        try {
            QCookieUtil.removeSessionCookie(context);
        } catch (Throwable e) {
        }
    }


    /**
     * 此方法已无实际作用。
     */
    @Deprecated
    public static void newInstanceIfNeed(Context context) {
    }
}
