/*
 * Turns a request's Serializable params into an HTTP body, either as JSON text or as a signed form
 * string. toSignedForm converts params to a map with fastjson and sorts the keys. It then builds
 * URL-encoded "&key=value" pairs and appends an MD5 sign over a salt followed by the sorted
 * non-empty values. The salt depends on AppConfig.isTest, which VerifyInfo.readBundle sets from
 * the check URL.
 */
package com.lantalio.faceverify.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.utils.SignUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class RequestBodyBuilder {

    public final Serializable params;

    public RequestBodyBuilder(RequestParams request) {
        params = request.params;
    }

    public final String toJsonBody() {

        if (AppConfig.getInstance().isTest) {
            try {
                Map map = (Map) JSON.toJSON(params);

                TreeMap treeMap = null;
                if (!(map == null || map.isEmpty())) {
                    treeMap = new TreeMap(new KeyComparator());
                    treeMap.putAll(map);
                }

                if (treeMap != null) {
                    for (Object o : treeMap.keySet()) {
                        String key = (String) o;
                        String value = (String) treeMap.get(key);
                    }
                }
            } catch (Exception e) {
            }
        }

        // The returned body is fastjson's serialization of params in every case.
        return JSON.toJSONString(params);
    }

    public final String toSignedForm() {

        // Each field value is later cast to String, so params should hold string-valued fields.
        Map map = (Map) JSON.toJSON(params);
        TreeMap treeMap = null;
        if (!(map == null || map.isEmpty())) {
            treeMap = new TreeMap(new KeyComparator());
            treeMap.putAll(map);
        }

        StringBuffer signBuilder = new StringBuffer();
        StringBuffer valuesBuilder = new StringBuffer();

        if (treeMap != null) {
            for (Object o : treeMap.keySet()) {
                String key = (String) o;
                String value = (String) treeMap.get(key);

                // A null field produces no pair and no signature input.
                if (value == null) {
                    continue;
                }
                valuesBuilder.append(value);
                try {
                    // E.g. fields a="1" and b="x y" give "&a=1&b=x+y", since URLEncoder turns a
                    // space into "+" and the leading "&" is kept.
                    signBuilder.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        String s1 = null;
        if (AppConfig.getInstance().isTest) {
            s1 = "<test-sign-salt>";
        } else {
            s1 = "<prod-sign-salt>";
        }

        //按key排序收集非空值，用于签名
        TreeMap treeMap2 = new TreeMap();
        for (Object o : treeMap.keySet()) {
            String key = (String) o;
            String value = (String) treeMap.get(key);
            if (!TextUtils.isEmpty(value)) {
                treeMap2.put(key, value);
            }
        }

        StringBuilder vb = new StringBuilder();
        Iterator iterator = treeMap2.values().iterator();
        while (iterator.hasNext()) {
            String o = (String) iterator.next();
            vb.append(o);
        }

        //盐 + 属性联合
        String combineStr = s1 + vb.toString();
        // The raw, unencoded values are signed; for the example above the input is the salt
        // followed by "1x y", and the MD5 hex becomes the sign.
        String signature = SignUtils.md5Hex(combineStr);
        signBuilder.append("&sign=").append(signature);

        return signBuilder.toString();
    }
}
