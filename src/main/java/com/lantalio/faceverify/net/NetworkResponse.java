/*
 * Mutable result of one HTTP request, filled partly by HttpClient2.request and partly by
 * RequestTask, then handed to the callbacks.
 */
package com.lantalio.faceverify.net;

import com.lantalio.faceverify.data.req.ReqParam;

import java.io.InputStream;

public class NetworkResponse {

    //协议url
    public String url;

    //请求状态code
    public int errorCode;

    //请求错误信息
    public String errorMsg;

    //Http内容长度
    public long contentLength;

    //异常
    public Exception exception;

    //Http成功输入流
    public InputStream inputStream;

    //Http失败输入流
    public InputStream errorStream;

    /**
     * Business key of the request, copied in by RequestTask.
     */
    public String key;

    public ReqParam reqParam;

    /**
     * Body text that RequestTask reads from inputStream.
     */
    public String result;

    //回调对象
    public NetUtils taskPatchCallBack;

    public NetworkResponse() {}
}
