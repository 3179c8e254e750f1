/*
 * Turns raw response bytes into the result class named by the request key and logs the body along
 * the way; RequestTask calls it on the worker thread and treats null as a parse failure.
 */
package com.mirazo.sdk.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirazo.sdk.utils.LogUtils;

public final class ResponseParser {

    /**
     * 从接口返回的数据中，解析出Bean/JSONObject/JSONArray
     * 
     * @param output
     * @param param
     * @return 返回null则表示解析时需要有异常
     */
    public static BaseResult parseResponse(byte[] output, NetworkParam param) {
        if (output == null) {
            return null;
        }

        BaseResult result = null;

        try {

            IServiceMap key = param.key;
            String content = null;
            // Only key code 0 is decoded as UTF-8; for other codes content stays null.
            if (key.getCode() == 0) {
                content = new String(output, 0, output.length, "utf-8");
            }

            LogUtils.logVerbose("response", "API=" + key.name());
            JSONObject jsonObject = null;
            // This parse only serves the pretty-printed log; malformed JSON is logged raw instead.
            try {
                jsonObject = JSON.parseObject(content);
            } catch (Exception e) {// 有时返回的json格式不是标准格式，catch住
                LogUtils.logVerbose("response", String.valueOf(content));
            }
            if (jsonObject == null) {
                LogUtils.logVerbose("response", new String(output, "utf-8"));

            } else {
                for (String s : JSON.toJSONString(jsonObject, true).split("\n")) {
                    LogUtils.logVerbose("response", s);
                }
            }

            // The typed parse is separate from the logging one; an exception here is logged and
            // null is returned.
            result = JSON.parseObject(content, key.getClazz());

        } catch (Exception e) {
            LogUtils.logErrorWithCause("", e.getMessage(), e);
        }

        return result;
    }
}
