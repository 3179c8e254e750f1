/*
 * Groups the callbacks of in-flight requests that share a wrapped cache key into one list per key.
 * requestOnLoad registers a request and reports whether one was already pending.
 * getOnLoadCallbacks takes the whole list for a key, isOnLoad checks whether a key is present, and
 * cancelOnLoad drops lists by request tag. requestOnLoad and getOnLoadCallbacks both lock on
 * onLoadMap.
 */
package ctrip.android.httpv2.onroad;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient.RequestDetail;
import ctrip.android.httpv2.cache.CacheKeyProvider;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CTHTTPOnLoadHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    //请求回调
    @ProguardKeep
    public static class OnLoadData {
        public CTHTTPCallback callback;
        public RequestDetail requestDetail;

        public OnLoadData(CTHTTPCallback callback, RequestDetail requestDetail) {
            this.callback = callback;
            this.requestDetail = requestDetail;
        }
    }

    /**
     * Maps each wrapped cache key to its pending callbacks. The first registered request is itself
     * the first entry of the list.
     */
    private Map<String, List<OnLoadData>> onLoadMap = new ConcurrentHashMap<>();

    /**
     * 取消在路中请求
     */
    public void cancelOnLoad(String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 10643, new Class[]{String.class}).isSupported) {
            return;
        }
        if (null == onLoadMap) {
            return;
        }
        // ConcurrentHashMap iteration tolerates removal during the loop. A tag match removes the
        // whole key entry, including other requests sharing that key. The break ends only the scan
        // of that list; other keys are still checked.
        for (Map.Entry<String, List<OnLoadData>> entry : onLoadMap.entrySet()) {
            for (OnLoadData data : entry.getValue()) {
                if (StringUtil.equals(data.requestDetail.requestTag, tag)) {
                    onLoadMap.remove(entry.getKey());
                    LogUtil.e("CTHTTPClient:请求取消" + data.requestDetail.url + "," + entry.getKey() + "," + tag);
                    break;
                }
            }
        }
    }

    /**
     * 是否开启在路控制
     *
     * @return 在路控制模块/缓存模块决定是否开启
     */
    public boolean enableOnLoad(RequestDetail requestDetail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestDetail}, this, changeQuickRedirect, false, 10640, new Class[]{RequestDetail.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null enableRoad defers to cacheConfig.enableCache. True still needs a non-null
        // cacheConfig, and false always disables. Callers read cacheConfig only after this returns
        // true, which guarantees it is non-null.
        Boolean enableRoad = requestDetail.enableRoad;
        if (enableRoad == null) {
            return requestDetail.cacheConfig != null && requestDetail.cacheConfig.enableCache;
        } else {
            return enableRoad && requestDetail.cacheConfig != null;
        }
    }

    /**
     * 获取在路中的请求
     */
    public List<OnLoadData> getOnLoadCallbacks(RequestDetail requestDetail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestDetail}, this, changeQuickRedirect, false, 10644, new Class[]{RequestDetail.class});
        if (result.isSupported) {
            return (List<OnLoadData>) result.result;
        }
        if (!enableOnLoad(requestDetail)) {
            return null;
        }
        String cacheKey = CacheKeyProvider.cacheKeyWrap(requestDetail.cacheConfig.cacheKey, requestDetail);
        // remove hands the whole list to one caller, so each waiting callback is returned once. It
        // returns null if nothing is pending. Example: A then B with key K gives [A, B], and K is
        // gone afterwards.
        synchronized (onLoadMap) {
            return onLoadMap.remove(cacheKey);
        }
    }

    /**
     * 是否在加载中
     */
    public boolean isOnLoad(String cacheKey) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 10642, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return onLoadMap.containsKey(cacheKey);
    }

    /**
     * 制作在路控制
     */
    public boolean requestOnLoad(RequestDetail requestDetail, CTHTTPCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestDetail, callback}, this, changeQuickRedirect, false, 10641, new Class[]{RequestDetail.class, CTHTTPCallback.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!enableOnLoad(requestDetail)) {
            return false;
        }

        String cacheKey = CacheKeyProvider.cacheKeyWrap(requestDetail.cacheConfig.cacheKey, requestDetail);

        if (!TextUtils.isEmpty(cacheKey)) {
            boolean added = false;
            // The lock makes get-then-put atomic. Without it, two first requests could each create
            // a separate list, and one would be lost.
            synchronized (onLoadMap) {
                List<OnLoadData> list = onLoadMap.get(cacheKey);
                if (list == null) {

                    list = new CopyOnWriteArrayList<>();
                    onLoadMap.put(cacheKey, list);
                } else {
                    // A list already exists, so this request queues behind an earlier one and the
                    // method returns true. The first request under a key returns false.
                    added = true;
                }
                list.add(new OnLoadData(callback, requestDetail));
                String logValue = "创建空在途队列";
                if (added) {
                    logValue = "请求放入在途队列";
                }

                LogUtil.e("CTHTTPClient-OnLoad-HTTP:" + requestDetail.url + "," + cacheKey + ", " + logValue);

            }
            return added;
        } else {
            // An empty key means nothing is tracked, and the request is treated as not pending.
            return false;
        }

    }
}
