package com.lantalio.faceverify.net;

import com.lantalio.faceverify.data.req.ReqParam;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http请求
 */
public abstract class HttpExecutor {

    public static ExecutorService executor;

    /**
     * http请求
     * @param url 请求url
     * @param reqParam 请求参数
     * @param key 业务key
     * @param netCallBack 请求回调
     */
    public static void request(String url, ReqParam reqParam, String key, NetUtils netCallBack) {
        //1.请求参数编码
        RequestParams request = new RequestParams();
        request.params = reqParam;
        RequestBodyBuilder paramBuilder = new RequestBodyBuilder(request);

        if (null == executor) {
            //2.请求服务
            executor = Executors.newFixedThreadPool(5);
        }

        //3.http请求
        executor.execute(new RequestTask(netCallBack, key, url, paramBuilder,reqParam));
    }
}
