package com.lantalio.patch.task;

import android.os.Handler;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * One request of the patch network layer and, once it returns, its reply: the service key, the
 * request param, how it is sent (block, cancelAble, hostPath, dataBuilder...) and the parsed result.
 */
public class NetworkParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The service this request goes to. */
    public IServiceMap key;
    /** The request fields. */
    public BaseParam param;
    /** The parsed reply, set when the request returns. */
    public BaseResult result;
    /** Any caller data carried from the request to its reply. */
    public Object ext;
    /** Text of the progress dialog shown while a blocking request runs. */
    public String progressMessage;
    /** Whether the request shows a progress dialog. */
    public boolean block;
    /** Whether that progress dialog can be cancelled. */
    public boolean cancelAble;
    /** Full URL to send to; empty means the default server. */
    public String hostPath;
    /** Builds the body and parses the reply; null sends param as JSON. */
    public transient DataBuilder dataBuilder;
    /** Multipart parts sent when there is no body. */
    public List<ParamPart> paramParts;
    /** Script run by a PatchLuaConductor. */
    public String luaCode;
    /** Error code of a failed request (-2: network unavailable). */
    public int errCode;
    /** The raw reply bytes. */
    public byte[] originBody;
    /** Main-thread handler the reply is delivered on. */
    public transient Handler handler;
    /** The task that sends this request. */
    public transient AbsConductor conductor;

    public NetworkParam() {
    }

    public NetworkParam(BaseParam param, IServiceMap key) {
        this.param = param;
        this.key = key;
    }

    /**
     * Builds the request body from a param and turns the raw reply into its result.
     */
    public interface DataBuilder {
        String buildHttpEntityString(NetworkParam param);

        BaseResult buildHttpResultString(NetworkParam param, byte[] raw);
    }
}
