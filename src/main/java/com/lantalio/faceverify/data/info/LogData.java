/*
 * Local log record tying a request URL and its ReqParam to the raw result and an int error code.
 */
package com.lantalio.faceverify.data.info;

import com.lantalio.faceverify.data.req.ReqParam;

/**
 * 本地日志信息数据
 *
 */
public class LogData {
    public String key;
    // 请求地址
    public String url;
    // 请求参数
    public ReqParam reqParam;
    // 请求响应结果
    public String result;
    // 错误code码
    public int errorCode;
}
