/*
 * Sends hotdog network requests through ChiefGuard and tracks each pending request's Callback so
 * it can be cancelled by request id or all at once. newRequest builds a HotdogConductor with a
 * bizId#version tag, a URL and a cache key, submits it, then links the callback to this helper and
 * queues it. When the task finishes, fails, is cancelled or hits the cache, the Callback removes
 * itself from the queue. Unless cancelAllWork has intercepted it, the Callback then turns the
 * conductor's outcome into onSuccess, onCacheHit, onError or onCancel. Every access to the queue
 * locks on the list itself.
 */
package com.lantalio.react.atom.modules.http;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCode;
import com.lantalio.libtask.Ticket;
import com.lantalio.network.NetResponse;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.cyvabex.core.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class QHotDogHelper {

    /**
     * Holds callbacks of requests that were submitted and have not yet reported back. It is
     * guarded by its own monitor.
     */
    private final List<Callback> mCallbackQueue = new ArrayList<Callback>();

    /**
     * Delegates with a null version, so the version is taken from HybridManager, and with timing
     * tracking off.
     */
    public void newRequest(String bizId, Context context, String path, String url, String postData,
                           boolean cache, String cacheKey, Callback innerCallback) {
        newRequest(bizId, context, path, null, url, postData, cache, cacheKey, innerCallback);
    }

    public void newRequest(String bizId, Context context, String path, String version, String url, String postData,
                           boolean cache, String cacheKey, Callback inneCallback) {
        newRequest(bizId, context, path, version, url, postData, cache, cacheKey, inneCallback, false);
    }

    public void newRequest(String bizId, Context context, String path, String version, String url, String postData,
                           boolean cache, String cacheKey, Callback innerCallback, boolean enableTracking) {

        NetworkParam networkParam = new NetworkParam();
        if (networkParam.progressMessage == null) networkParam.progressMessage = "努力加载中……";
        try {
            HotdogConductor conductor = new HotdogConductor(innerCallback);
            // The tag has the form "bizId#version". For bizId "hotel" with no version given and a
            // "hotel_android" entry at version 12, the tag is "hotel#12"; without that entry it is
            // "hotel#0". An empty bizId gives "unknown#unknown".
            if (!TextUtils.isEmpty(bizId)) {
                String cqp = bizId + "#";
                if (version != null) {
                    cqp += version;
                } else {
                    HybridInfo hybridInfoById = HybridManager.getInstance().getHybridInfoById(bizId + "_android");
                    if (hybridInfoById != null) {
                        cqp += hybridInfoById.version;
                    } else {
                        cqp += "0";
                    }
                }
                conductor.setCqp(cqp);
            } else {
                conductor.setCqp("unknown#unknown");
            }
            String hotDogUrl = !TextUtils.isEmpty(url) ? url : GlobalEnv.getInstance().getHotDogUrl();
            // Without a caller-supplied key, the key is the path plus the current millisecond. For
            // example, "/list" at 1234 ms gives "/list1234", so such requests rarely share cached
            // entries.
            String cacheKeyInner = TextUtils.isEmpty(cacheKey) ? newCacheKey(path) : cacheKey;

            conductor.setParams(hotDogUrl, path, postData, Collections.EMPTY_MAP, cacheKeyInner, Collections.EMPTY_MAP);

            // Records a "reqSend" timestamp under the bizId and the callback's request id.
            if (enableTracking) {
                QHotDogTimingUtil.getInstance()
                        .putTiming(
                                bizId,
                                innerCallback.getRequestId(),
                                "reqSend",
                                String.valueOf(System.currentTimeMillis()));
            }

            // Cached requests get CACHE_DOB and uncached ones CANCELABLE; both are also marked
            // ADD_ONORDER.
            Ticket ticket = new Ticket(
                    cache ? Ticket.RequestFeature.CACHE_DOB : Ticket.RequestFeature.CANCELABLE,
                    Ticket.RequestFeature.ADD_ONORDER);

            ChiefGuard.getInstance().addTask(context, conductor, ticket);
            // The callback is linked and queued only after addTask returns. If anything above
            // throws, the callback is never queued and instead receives onError with code "-1".
            innerCallback.setHepler(this);
            synchronized (mCallbackQueue) {
                mCallbackQueue.add(innerCallback);
            }
        } catch (Throwable e) {
            Timber.e(e);
            innerCallback.onError(e.getMessage(), "-1");
        }
    }

    public void removeRequestByCallback(Callback callback) {
        synchronized (mCallbackQueue) {
            mCallbackQueue.remove(callback);
        }
    }

    /**
     * Cancels at most one request: the first queued callback whose id matches is removed and its
     * task cancelled. doOperater stops the loop's last-visited callback from being cancelled when
     * nothing matched. Empty or null ids are ignored.
     */
    public void removeRequestByRequestId(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        synchronized (mCallbackQueue) {
            boolean doOperater = false;

            Callback callback = null;
            Iterator<Callback> iterator = mCallbackQueue.iterator();
            while (iterator.hasNext()) {
                callback = iterator.next();
                if (requestId.equals(callback.getRequestId())) {
                    iterator.remove();
                    doOperater = true;
                    break;
                }
            }

            if (null != callback && doOperater) {
                ChiefGuard.getInstance().cancelTaskByCallback(callback, true);
            }
        }
    }

    private String newCacheKey(String path) {
        long now = System.currentTimeMillis();
        return path + now;
    }

    public void cancelAllWork() {
        synchronized (mCallbackQueue) {
            // Snapshots and clears the queue, then marks each callback intercepted before
            // cancelling it, so none of the four outcome methods runs for these callbacks
            // afterwards.
            Callback[] objs = new Callback[mCallbackQueue.size()];
            mCallbackQueue.toArray(objs);
            mCallbackQueue.clear();

            for (Callback callback : objs) {
                callback.mIntercept = true;
                ChiefGuard.getInstance().cancelTaskByCallback(callback, true);
            }
        }
    }

    /**
     * Adapts conductor messages to four outcomes and ignores request, start, end and progress
     * messages. Each outcome handler first removes the callback from its helper's queue, then
     * delivers nothing once mIntercept is set.
     */
    public static abstract class Callback extends PatchTaskCallback {
        private final static String MSG_HOTDOG_ERROR_WIDTH_CODE = "Hotdog has occurred error, errCode: %s.";
        private final static String MSG_HOTDOG_UNKNOWN_ERROR = "Hotdog has occurred unknown error.";
        private final static String MSG_HOTDOG_ERROR_CODE = "-1";

        /**
         * Set only by cancelAllWork.
         */
        private boolean mIntercept = false;
        private String mRequestId;
        private QHotDogHelper mHelper;

        public Callback(String requestId) {
            super(null);
            mRequestId = requestId;
        }

        public void setHepler(QHotDogHelper helper) {
            mHelper = helper;
        }

        public String getRequestId() {
            return mRequestId;
        }

        @Override
        public void onMsgRequest(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgStart(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgEnd(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgProgress(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgResult(AbsConductor conductor, boolean isCache) {
            removeCallbackSelf();
            if (!mIntercept) {
                // A result from any other conductor type is treated as an unknown error with code
                // "-1".
                if (!(conductor instanceof HotdogConductor)) {
                    onError(MSG_HOTDOG_UNKNOWN_ERROR, MSG_HOTDOG_ERROR_CODE);
                    return;
                }

                if (conductor.getStatus() == TaskCode.TASK_CANCEL) {
                    onCancel();
                } else {
                    try {
                        // The result must be a byte array. A failed cast, or an exception thrown
                        // from onSuccess, is logged and reported through onError.
                        byte[] result = (byte[]) conductor.getResult();
                        onSuccess(result);
                    } catch (Exception e) {
                        Timber.e(e);
                        onError(MSG_HOTDOG_UNKNOWN_ERROR, MSG_HOTDOG_ERROR_CODE);
                    }
                }
            }
        }

        @Override
        public void onMsgError(AbsConductor conductor, boolean isCache) {
            removeCallbackSelf();
            if (!mIntercept) {
                // The message starts as the formatted conductor error and is replaced from the raw
                // response when there is one. Code -1 with an exception uses the exception's
                // message; otherwise a non-null body is decoded with the default charset. For
                // example, a 500 response with a body gives errCode "500" and the body as errMsg.
                String errMsg = String.format(Locale.US, MSG_HOTDOG_ERROR_WIDTH_CODE, conductor.getError());
                String errCode = null;
                if (conductor instanceof HotdogConductor) {
                    NetResponse resp = ((HotdogConductor) conductor).getOriginResponse();
                    if (null != resp) {
                        int code = resp.code;
                        errCode = String.valueOf(code);
                        if (code == -1 && resp.e != null) {
                            errMsg = resp.e.getMessage();
                        } else if (null != resp.result) {
                            errMsg = new String(resp.result);
                        }
                    }
                }

                // Without a HotdogConductor or a response the code stays unset, so "-1" is used.
                if (null == errCode) {
                    errCode = MSG_HOTDOG_ERROR_CODE;
                }
                onError(errMsg, errCode);
            }
        }

        @Override
        public void onMsgCancel(AbsConductor conductor, boolean isCache) {
            removeCallbackSelf();
            if (!mIntercept) {
                onCancel();
            }
        }

        @Override
        public void onMsgCacheHit(AbsConductor conductor, boolean isCache) {
            removeCallbackSelf();
            if (!mIntercept) {
                try {
                    byte[] result = (byte[]) conductor.getResult();
                    // As with results, a payload that is not a byte array, or an exception thrown
                    // from onCacheHit, becomes an unknown error.
                    onCacheHit(result);
                } catch (Exception e) {
                    Timber.e(e);
                    onError(MSG_HOTDOG_UNKNOWN_ERROR, MSG_HOTDOG_ERROR_CODE);
                }
            }
        }

        private void removeCallbackSelf() {
            // mHelper is null when newRequest never linked this callback, and then there is no
            // queue entry to remove.
            if (null != mHelper) mHelper.removeRequestByCallback(this);
        }

        public abstract void onSuccess(byte[] result);

        public abstract void onCacheHit(byte[] cacheResult);

        public abstract void onError(String errMsg, String errCode);

        public abstract void onCancel();
    }
}
