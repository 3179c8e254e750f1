/*
 * Receives libtask's task messages, finds the NetworkParam bound to the conductor and forwards
 * each stage to the NetworkListener. Result and cache-hit messages first go through buildResult,
 * which turns the conductor's raw reply into param.result and reuses a result already present.
 * Every listener call goes through deliver, so it runs on the looper of param.handler.
 */
package com.lantalio.patch.task;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Turns libtask's task messages into NetworkListener calls on the NetworkParam of the task:
 * start, end, error (with errCode), cancel, result (parsed into key.getClazz()) and cache hit.
 * Calls are made on param.handler's thread.
 */
public class PatchTaskCallback implements TaskCallback {
    /** Receiver of the request stages. */
    public final NetworkListener networkListener;

    /**
     * The listener may be null. Then the error and result messages still update errCode and result
     * on the param, but nothing is reported.
     */
    public PatchTaskCallback(NetworkListener listener) {
        this.networkListener = listener;
    }

    /**
     * Request and progress messages are not forwarded.
     */
    @Override
    public void onMsgRequest(AbsConductor conductor, boolean isCacheHit) {
    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean isCacheHit) {
    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean isCacheHit) {
        // A conductor without a bound param yields null here, and the message is dropped.
        final NetworkParam param = paramOf(conductor);
        if (networkListener != null && param != null) {
            deliver(param, new Runnable() {
                @Override
                public void run() {
                    networkListener.onNetStart(param);
                }
            });
        }
    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean isCacheHit) {
        final NetworkParam param = paramOf(conductor);
        if (networkListener != null && param != null) {
            deliver(param, new Runnable() {
                @Override
                public void run() {
                    networkListener.onNetEnd(param);
                }
            });
        }
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean isCacheHit) {
        final NetworkParam param = paramOf(conductor);
        if (param == null) {
            return;
        }
        // errCode is copied on the calling thread before delivery, so the listener finds it
        // already set.
        param.errCode = conductor.getError();
        if (networkListener != null) {
            deliver(param, new Runnable() {
                @Override
                public void run() {
                    networkListener.onNetError(param);
                }
            });
        }
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean isCacheHit) {
        final NetworkParam param = paramOf(conductor);
        if (networkListener != null && param != null) {
            deliver(param, new Runnable() {
                @Override
                public void run() {
                    networkListener.onNetCancel(param);
                }
            });
        }
    }

    /**
     * A reply that can't be parsed is reported as an error with errCode -1.
     */
    @Override
    public void onMsgResult(AbsConductor conductor, boolean isCacheHit) {
        final NetworkParam param = paramOf(conductor);
        if (param == null) {
            return;
        }
        // A network reply discards any result left on the param, so that buildResult parses the
        // new bytes. On a cache hit, the result that onMsgCacheHit built is kept.
        if (!isCacheHit) {
            param.result = null;
        }
        // Parsing happens on the thread that sent the message. Only the listener call is handed to
        // the handler.
        final boolean parsed = buildResult(conductor, param);
        if (networkListener != null) {
            deliver(param, new Runnable() {
                @Override
                public void run() {
                    if (parsed) {
                        networkListener.onMsgSearchComplete(param);
                    } else {
                        networkListener.onNetError(param);
                    }
                }
            });
        }
    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean isCacheHit) {
        final NetworkParam param = paramOf(conductor);
        if (param == null) {
            return;
        }
        // A cache hit is reported only when it parses. A failed parse leaves errCode at -1, but no
        // error callback is made.
        if (buildResult(conductor, param) && networkListener != null) {
            deliver(param, new Runnable() {
                @Override
                public void run() {
                    networkListener.onCacheHit(param);
                }
            });
        }
    }

    private static boolean buildResult(AbsConductor conductor, NetworkParam param) {
        // An existing result counts as parsed, so a second call for the same param does no work.
        if (param.result != null) {
            return true;
        }
        Object raw = conductor.getResult();
        // Raw bytes are kept in originBody and parsed in order of preference: the caller's
        // dataBuilder, then JSON into the service's result class, then an empty BaseResult when
        // there is no class.
        if (raw instanceof byte[]) {
            byte[] bytes = (byte[]) raw;
            param.originBody = bytes;
            try {
                if (param.dataBuilder != null) {
                    param.result = param.dataBuilder.buildHttpResultString(param, bytes);
                } else if (param.key != null && param.key.getClazz() != null) {
                    param.result = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), param.key.getClazz());
                } else {
                    param.result = new BaseResult();
                }
            } catch (Exception e) {
                // The exception is only logged. result stays null, so the check below reports
                // failure.
                QLog.e(e);
            }
        } else if (raw instanceof BaseResult) {
            // The conductor has already produced a parsed result, which is used as is.
            param.result = (BaseResult) raw;
        }
        // Any other raw value, such as null, ends here. For example, bytes that fail JSON parsing
        // leave result null, so errCode becomes -1 and the caller reports onNetError.
        if (param.result == null) {
            param.errCode = -1;
            return false;
        }
        return true;
    }

    private static void deliver(NetworkParam param, Runnable r) {
        Handler handler = param.handler;
        // With no handler, or when already on the handler's looper, the call runs at once, before
        // the message method returns. Otherwise it is posted and runs later.
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * The param of a patch conductor, or of any conductor with a getNetworkParam() method.
     */
    private static NetworkParam paramOf(AbsConductor conductor) {
        // The three known conductor types are checked directly. Any other conductor is tried
        // through reflection below.
        if (conductor instanceof PatchHotdogConductor) {
            return ((PatchHotdogConductor) conductor).getNetworkParam();
        } else if (conductor instanceof PatchNetHttpConductor) {
            return ((PatchNetHttpConductor) conductor).getNetworkParam();
        } else if (conductor instanceof PatchLuaConductor) {
            return ((PatchLuaConductor) conductor).getNetworkParam();
        }
        if (conductor == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, so a non-public getNetworkParam is not seen.
            Method m = conductor.getClass().getMethod("getNetworkParam");
            Object p = m.invoke(conductor);
            // A missing method, a failing call or a return value of another type all give null, so
            // the message is ignored.
            return p instanceof NetworkParam ? (NetworkParam) p : null;
        } catch (Exception e) {
            return null;
        }
    }
}
