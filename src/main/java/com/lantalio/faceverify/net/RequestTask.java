/*
 * Worker-thread job that performs one request and reports its stages on the main thread through
 * NetUtils.mainHandler. It first posts onLoading, then onFinish with the raw response, then
 * onSuccess for status 200 or onError otherwise. All posts go to the same Handler, so the
 * callbacks run in that order.
 */
package com.lantalio.faceverify.net;

import android.os.Handler;

import com.lantalio.faceverify.data.req.ReqParam;

import java.io.InputStream;
import java.util.HashMap;

/**
 * http发送请求（运行子线程）
 */
public final class RequestTask implements Runnable {

    //key
    public final String key;

    //请求url
    public final String url;

    //paramBuilder(参数拼接)
    public final RequestBodyBuilder body;

    //回调
    public final NetUtils callBack;

    public final ReqParam reqParam;

    //构造
    public RequestTask(NetUtils taskPatchCallback, String key, String s, RequestBodyBuilder paramBuilder, ReqParam reqParam) {

        callBack = taskPatchCallback;
        this.key = key;
        url = s;
        body = paramBuilder;
        this.reqParam = reqParam;
    }

    @Override
    public final void run() {

        Handler handler = NetUtils.mainHandler;

        //第一步请求开始消息发送
        handler.post(new MessageCallbackTask(callBack, key));

        //第二步http发送请求
        HashMap headersMap = new HashMap<String,String>();
        // The fixed JSON content type makes HttpClient2 build the body with toJsonBody, so this
        // task never sends the signed form.
        headersMap.put("Content-Type","application/json");
        NetworkResponse networkResponse = HttpClient2.request(url, body, headersMap);
        // Copies the request's identity into the response so callbacks can tell which request it
        // belongs to.
        networkResponse.key = key;
        networkResponse.reqParam = reqParam;
        networkResponse.taskPatchCallBack = callBack;
        networkResponse.url = url;
        //第三步请求返回读取
        handler.post(new ResponseCallbackTask(callBack, networkResponse));

        //成功请求
        if (networkResponse.errorCode == 200) {
            // A read failure throws on the worker thread, so no success callback is posted.
            try {
                networkResponse.result = NetUtils.readStream(networkResponse.inputStream);
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }

            //第四步请求成功回调处理
            handler.post(new ErrorCallbackTask(callBack, networkResponse));
        } else {
            //读取错误信息
            InputStream inputStream = networkResponse.inputStream;
            // The error text comes from inputStream first, then errorStream, then the exception's
            // message, else an empty string; after a caught exception both streams are null, so
            // the message is used.
            String errorMsg;
            if (inputStream != null) {
                errorMsg = NetUtils.readStream(inputStream);
            } else if (networkResponse.errorStream != null) {
                errorMsg = NetUtils.readStream(networkResponse.errorStream);
            } else {
                Exception exception = networkResponse.exception;
                errorMsg = exception != null ? exception.getMessage() : "";
            }
            networkResponse.errorMsg = errorMsg;
            try {
                networkResponse.result = NetUtils.readStream(networkResponse.inputStream);
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }

            //第四步请求失败回调处理
            handler.post(new CompletionTask(callBack, networkResponse));
        }

    }

}
