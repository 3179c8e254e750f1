/*
 * Builds a form-encoded request body with a trailing signature and parses JSON responses.
 * buildHttpEntityString turns the request's param object into a string map and optionally sorts it
 * by key. It then writes two joined key=value strings at once: a URL-encoded one that becomes the
 * body and a raw one that LogSign signs, with the result appended as sign. buildHttpResultString
 * decodes the response as UTF-8 JSON into the class given by the request's service key.
 */
package com.lantalio.pay.inner.utils.talnelio.net;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class SecureDataBuilder implements NetworkParam.DataBuilder {

    /**
     * When false, pairs keep the order of the map produced by JSON.toJSON.
     */
    private boolean needAlphabetSort = true; // 是否需要关键字按字母序排列

    public SecureDataBuilder() {
    }

    public SecureDataBuilder(boolean needAlphabetSort) {
        this.needAlphabetSort = needAlphabetSort;
    }

    @Override
    public String buildHttpEntityString(NetworkParam param) {
        Map<String, String> map = (Map<String, String>) JSON.toJSON(param.param);
        final long uStart = System.currentTimeMillis();
        // sortMapByKey returns null for an empty map, so no pairs are written and the body starts
        // with "&sign=".
        if (needAlphabetSort) {
            map = SecureDataBuilder.sortMapByKey(map); // key值重新按字母序进行排列
        }
        final StringBuffer urlBuffer = new StringBuffer();
        final StringBuffer encryptBuffer = new StringBuffer();

        if (map != null) {
            // Null values are skipped in both strings. Example: {b:"x y", a:"1"} sorted gives the
            // body "a=1&b=x+y" and the sign input "a=1&b=x y".
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value != null) {
                    try {
                        if (urlBuffer.length() > 0) {
                            urlBuffer.append("&");
                        }
                        if (encryptBuffer.length() > 0) {
                            encryptBuffer.append("&");
                        }
                        urlBuffer.append(key);
                        urlBuffer.append("=");
                        urlBuffer.append(URLEncoder.encode(value, "UTF-8"));
                        encryptBuffer.append(key);
                        encryptBuffer.append("=");
                        encryptBuffer.append(value);
                    } catch (UnsupportedEncodingException e) {
                        QLog.e(e);
                    }
                }
            }
        }

        try {
            // Signed over the unencoded string; the signature itself is appended without URL
            // encoding.
            String sign = LogSign.getSignature(encryptBuffer.toString(), LogSign.DATA);
            urlBuffer.append("&sign=");
            urlBuffer.append(sign);

            QLog.e("startRequest", "isRelease=" + GlobalEnv.getInstance().isRelease());
            if (!GlobalEnv.getInstance().isRelease()) {
                final String msg = "SecureDataBuilder=encrypt:"
                        + encryptBuffer.toString() + " \nsign "
                        + sign + " \nuTime " + (System.currentTimeMillis() - uStart) + " \nurl "
                        + urlBuffer.toString();

                QLog.e("startRequest", msg, new Object[0]);
            }
        } catch (Exception e) {
            QLog.e(e);
        }

        String url = urlBuffer.toString();
        return url;
    }

    @Override
    public BaseResult buildHttpResultString(NetworkParam param,
                                            byte[] content) {
        // Any failure, such as null content or JSON that cannot be parsed into the class, ends in
        // a null result.
        try {
            String json = new String(content, 0, content.length, "utf-8");
            QLog.e("response", "isRelease=" + GlobalEnv.getInstance().isRelease());
            if (!GlobalEnv.getInstance().isRelease()) {
                QLog.e("response", "SecureDataBuilder=" + json);
            }
            BaseResult result = JSON.parseObject(json, param.key.getClazz());
            return result;
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * Returns null for null or empty input; otherwise returns a new TreeMap copy, leaving the
     * argument unchanged.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        // 先将参数以其参数名的字典序升序进行排序
        Map<String, String> sortParams = new TreeMap<String, String>(
                new MapKeyComparator());
        sortParams.putAll(params);

        return sortParams;
    }

    /**
     * Natural String order, so uppercase sorts before lowercase: "B" comes before "a".
     */
    private static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

}
