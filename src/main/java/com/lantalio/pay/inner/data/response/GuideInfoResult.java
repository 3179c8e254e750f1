/*
 * Guide info for steering a user toward real-name verification: a token, auth type, guide priority
 * list, and a RealNameGuide with a need flag and query URL. isRealnameGuide combines these fields.
 * mockData builds a sample instance by parsing a fixed JSON string with fastjson.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.List;

public class GuideInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public RealNameGuide memberRealNameGuide;

    public String token;
    public String authType;//认证类型
    public List<String> guideSort; //引导优先级

    /**
     * Fixed sample whose JSON sets a token, two guide names and a memberRealNameGuide with
     * isNeedGuide "true".
     */
    public static GuideInfoResult mockData() {
        String s = "{\n" +
                "    \"token\": \"nmsn124832jn4mnc834hmn3n4\",\n" +
                "    \"guideSort\": [\n" +
                "        \"realnameGuide\",\n" +
                "        \"naquhuaGUide\"\n" +
                "    ],\n" +
                "    \"memberRealNameGuide\": {\n" +
                "        \"isNeedGuide\": \"true\",\n" +
                "        \"realNameInfoQueryUrl\": \"https://pay.example/realNameGuide/fetchUserAuthorizedInfo\"\n" +
                "    }\n" +
                "}";
        return JSON.parseObject(s, GuideInfoResult.class);
    }

    public boolean isRealnameGuide() {
        // All four must hold: a non-empty token, a non-empty guideSort, a guide object, and
        // isNeedGuide true. The order inside guideSort is not checked.
        return !TextUtils.isEmpty(token) && !ArrayUtils.isEmpty(guideSort) && memberRealNameGuide != null && memberRealNameGuide.isNeedGuide();
    }

    public class RealNameGuide implements Serializable{
        private static final long serialVersionUID = 1L;

        public String isNeedGuide; //是否需要引导至实名认证
        public String realNameInfoQueryUrl;//返回的实名信息查询地址
        public boolean isNeedGuide(){
            // Ignores case, so "True" counts; null gives false.
            return "true".equalsIgnoreCase(isNeedGuide);
        }
    }
}
