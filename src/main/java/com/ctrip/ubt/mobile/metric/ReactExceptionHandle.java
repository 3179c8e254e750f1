/*
 * Builds the two JSON array payloads that describe a JavaScript (CRN) error for upload: a common
 * header and an error-specific body. Each method fills a fixed-order positional list, so an
 * element's position is its meaning, and inserting or moving one shifts every later field for the
 * receiver. Both serialize with fastjson; on any exception they log it and return an empty string
 * rather than throwing.
 */
package com.ctrip.ubt.mobile.metric;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactExceptionHandle
{
    private static final String TAG = "ReactExceptionHandle";

     /**
      * Produces ten elements despite the capacity of 12. Position 0 is the caller's timing string,
      * VID and page ID come from the agent singleton, and the rest are blank placeholders or
      * constants.
      */
     public static String getJSErrorCommonData(String timing){
         String result = "";
         //总共有12个字段
         List<Object> list = new ArrayList<>(12);
         try {
             //字段sendTime
             list.add(timing);
             //字段VID
             list.add(UBTMobileAgent.getInstance().getVid());
             //字段UID
             list.add("");
             //字段PageID
             list.add(UBTMobileAgent.getInstance().getPrevPageViewID());
             //字段开始时间的值 TODO
             list.add("");
             //字段 当前页面ID TODO
             list.add("");
             //字段TraceID
             list.add("");
             //字段SDK的版本
             list.add("3.7.6.0");
             //字段 logName 为空，当前不需要
             list.add("");
             //字段 LogType
             list.add("CRN");
             //把list转成json字符串
             result = JSON.toJSONString(list);
         } catch (Exception e) {
             LogCatUtil.e(TAG, e.getMessage(), e);
         }
         return result;

    }

    /**
     * Produces 13 elements: the status argument fills the page-name slot and traceId fills the
     * eventId slot.
     */
    public static String getJSErrorCustomerData(String errMessage, String status,String traceId, Map errMap){
         //总共有18个字段
        List<Object> list = new ArrayList<>(18);
        // result默认是空的
        String result = "";
        try {
            //UBT当前标准替换
            list.add("9");
            //字段Value，取异常信息
            list.add(errMessage);
            list.add("");
            list.add("");
            list.add("Crn-error");
            //全路径类名  当前没有
            list.add("");
            // Epoch milliseconds taken at build time, serialized as a JSON number rather than a
            // string.
            list.add(System.currentTimeMillis());
            //logType
            list.add("1");
            //logSource
            list.add("0");
            // 上报时的页面 PageName
            list.add(status);
            //字段lang  当前没有
            list.add("");
            //字段eventId TODO
            list.add(traceId);
            // Copies errMap before removing message, stack and type, so the caller's map is left
            // unchanged. A null errMap makes the HashMap constructor throw, and the catch turns
            // that into an empty result.
            HashMap<String,Object> errorMap = new HashMap<String,Object>(errMap);
            errorMap.remove("message");
            errorMap.remove("stack");
            errorMap.remove("type");
            //errMap 转成HashMap
            list.add(errorMap);
            //把list转成json字符串
            result = JSON.toJSONString(list);
        } catch (Exception e) {
            LogCatUtil.e(TAG, e.getMessage(), e);
        }
        return result;
    }
}
