/*
 * Static front end that builds a NetworkParam from a payload, its service key and feature flags,
 * and hands it with a Handler to the scheduler singleton.
 */
package com.mirazo.sdk.net;

import android.os.Handler;

/**
 * 发送HTTP请求的工具类（生成param、将生成的param加入任务队列等），框架外的类不需要直接使用RequestScheduler类，请直接使用本类
 */
public final class RequestUtils2 {
    /**
     * Used when no features are given: cancelable, with the ADD_CANCELSAMET code as addType.
     */
    public static final RequestFeature[] DEFAULT_FEATURES = new RequestFeature[]{
            RequestFeature.CANCELABLE, RequestFeature.ADD_CANCELSAMET };

    public static void sendRequest(NetworkParam param, Handler handler) {
        RequestScheduler.getInstance().addRequest(param, handler);
    }

    public static NetworkParam createNetworkParam(BaseParam param, IServiceMap key, RequestFeature[] features) {
        NetworkParam networkParam = new NetworkParam(param, key);

        // A null or empty feature array falls back to DEFAULT_FEATURES.
        if (features == null || features.length == 0) {
            features = DEFAULT_FEATURES;
        }

        for (RequestFeature item : features) {
            if (item != null) {
                switch (item) {
                    case BLOCK:
                        networkParam.block = true;
                        break;
                    case CANCELABLE:
                        networkParam.cancelAble = true;
                        break;
                    // Every ADD_ feature writes addType, so when several are given the last one in
                    // the array wins.
                    case ADD_ONORDER:
                    case ADD_CANCELPRE:
                    case ADD_CANCELSAMET:
                    case ADD_INSERT2HEAD:
                        networkParam.addType = item.getCode();
                        break;
                    case MEMCACHE:
                        networkParam.memCache = true;
                }
            }
        }

        // The key supplies its own progress text; null falls back to the built-in loading message.
        networkParam.progressMessage = key.getProgressMessage(key);
        if (networkParam.progressMessage == null) {
            networkParam.progressMessage = "努力加载中……";
        }

        return networkParam;
    }
}
