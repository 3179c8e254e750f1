package com.mirazo.sdk.net;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * One request and, once it returns, its parsed result: the service key, the request fields, how it
 * is sent (block, cancelAble, addType, hostPath) and the body that was posted (url). Two params are
 * equal when they go to the same key and host with the same fields, so the scheduler drops a
 * repeat of a request still pending or running.
 */
public class NetworkParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public IServiceMap key;
    public BaseParam param;
    public BaseResult result;
    /** Whether a progress dialog is shown while it runs. */
    public boolean block;
    /** Whether that dialog, and the request, can be cancelled. */
    public boolean cancelAble;
    /** Queueing rule, the code of an ADD_* RequestFeature. */
    public int addType;
    public boolean memCache;
    public String progressMessage;
    /** The URL the request is posted to. */
    public String hostPath;
    /** The form body, filled in when the request is sent. */
    public String url;

    public NetworkParam(BaseParam param, IServiceMap key) {
        this.param = param;
        this.key = key;
    }

    private String paramJson() {
        return param == null ? null : JSON.toJSONString(param, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetworkParam)) {
            return false;
        }
        NetworkParam other = (NetworkParam) o;
        return key == other.key
                && (hostPath == null ? other.hostPath == null : hostPath.equals(other.hostPath))
                && (param == null ? other.param == null : paramJson().equals(other.paramJson()));
    }

    @Override
    public int hashCode() {
        int h = key == null ? 0 : key.hashCode();
        h = 31 * h + (hostPath == null ? 0 : hostPath.hashCode());
        String json = paramJson();
        return 31 * h + (json == null ? 0 : json.hashCode());
    }
}
