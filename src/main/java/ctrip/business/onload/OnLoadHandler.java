/*
 * Merges identical requests that are in flight at the same time, keyed by
 * DefaultMemCachePolicy.cacheKeyWrap. In requestOnLoad, the first request for a key registers an
 * empty waiting list and returns false, and later requests with that key are queued and return
 * true. When the sent request completes, invokeOnLoadCallbacks takes that key's list and gives
 * each waiter the sender's network details and its own response copy, then fires the waiter's
 * callback.
 */
package ctrip.business.onload;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.cache.DefaultMemCachePolicy;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.SOTPClient;
import ctrip.business.comm.Task;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnLoadHandler {

    /**
     * Maps a cache key to the waiters queued behind the request in flight for it; an empty list
     * means one request is out with nobody waiting yet. Compound get-then-put and remove steps are
     * also synchronized on the map itself.
     */
    private Map<String, List<OnLoadDate>> onLoadMap = new ConcurrentHashMap<>();

    /**
     * 将task 的一些属性赋给新的task
     */
    public void copyOnRoadTaskPropsFromOriginTask(Task task, Task newTask) {
        if (PatchProxy.proxy(new Object[]{task, newTask}, this, changeQuickRedirect, false, 39117, new Class[]{Task.class, Task.class}).isSupported) {
            return;
        }
        // Does nothing if either task is null. Copies connection, failure, exception and response
        // data so the waiter's task reports the same outcome as the task actually sent.
        if (task != null && newTask != null) {
            newTask.setIpForLog(task.getIpForLog());
            newTask.setPortForLog(task.getPortForLog());
            newTask.setConnectionID(task.getConnectionID());
            newTask.setFailType(task.getFailType());
            newTask.setException(task.getException());
            newTask.setResponseLength(task.getResponseLength());
            newTask.setResponseData(task.getResponseData());
            newTask.setServerIpFrom(task.getServerIpFrom());
            newTask.setRealIpForLog(task.getRealIpForLog());
        }

    }

    /**
     * 调用所有onload 的请求的callback
     */
    public void invokeOnLoadCallbacks(final BusinessRequestEntity requestEntity, BusinessResponseEntity responseEntity, Task task) {
        if (PatchProxy.proxy(new Object[]{requestEntity, responseEntity, task}, this, changeQuickRedirect, false, 39116, new Class[]{BusinessRequestEntity.class, BusinessResponseEntity.class, Task.class}).isSupported) {
            return;
        }
        //把请求结果分发给所有等待同一个请求的onload请求
        String cacheKey = DefaultMemCachePolicy.cacheKeyWrap(requestEntity);
        // containsKey outside the lock is only a quick check; the list is removed under the lock,
        // and a null result means another call already took it.
        if (!TextUtils.isEmpty(cacheKey) && this.onLoadMap.containsKey(cacheKey)) {
            List<OnLoadDate> onLoadList;
            synchronized (this.onLoadMap) {
                onLoadList = this.onLoadMap.remove(cacheKey);
            }
            if (onLoadList == null) {
                return;
            }
            for (OnLoadDate date : onLoadList) {
                // Runs once per waiter, null entries included, and always uses the sender's cache
                // config.
                if (requestEntity.getCacheConfig().removeCacheWhenUsedOnce) {
                    CommConfig.getInstance().getCacheHandler().removeCache(requestEntity.getCacheConfig().cacheKey);
                }
                if (date == null) {
                    continue;
                }
                //copy数据给onload请求的task
                copyOnRoadTaskPropsFromOriginTask(task, date.task);
                BusinessResponseEntity copyResponse = null;
                // Each waiter gets its own clone marked as from the road; if the sender got no
                // response, every waiter receives null.
                if (responseEntity != null) {
                    copyResponse = responseEntity.cloneInternal();
                    copyResponse.setFromRoad(true);
                }
                date.callback.invokeCallback(date.task, copyResponse, date.requestEntity);
            }
        }
    }

    public boolean requestOnLoad(Task task, BusinessRequestEntity requestEntity, SOTPClient.WrapSOTPCallback callback){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task, requestEntity,callback}, this, changeQuickRedirect, false, 39115, new Class[]{Task.class, BusinessRequestEntity.class, SOTPClient.WrapSOTPCallback.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Requests with no entity, no bean or an empty key are never merged and leave nothing in
        // the map.
        if (requestEntity == null || requestEntity.getRequestBean() == null) {
            return false;
        }
        String cacheKey = DefaultMemCachePolicy.cacheKeyWrap(requestEntity);
        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }

        synchronized (this.onLoadMap) {
            List<OnLoadDate> tmp = this.onLoadMap.get(cacheKey);

            //加入等待队列
            if (tmp != null) {
                // Flags the waiter's task as onLoad before queuing it; returning true tells the
                // caller the request was queued.
                task.setOnLoad(true);
                CommLogUtil.e("SOTPClient-OnLoad-SOTP", requestEntity.getToken());
                tmp.add(new OnLoadDate(task, requestEntity, callback));
                return true;
            }
            // Reached only when no waiting list exists for this key. This request becomes the one
            // that is sent, and its empty list lets later duplicates queue behind it. Waiters are
            // added only under this lock while the list is in the map, and invokeOnLoadCallbacks
            // iterates it only after removing it under the same lock.
            this.onLoadMap.put(cacheKey, new CopyOnWriteArrayList<OnLoadDate>());
        }
        return false;
    }

    /**
     * One queued waiter: its own task, request and callback, used when the shared response
     * arrives.
     */
    public static class OnLoadDate {
        Task task;
        BusinessRequestEntity requestEntity;
        SOTPClient.WrapSOTPCallback callback;
        public OnLoadDate(Task task, BusinessRequestEntity requestEntity, SOTPClient.WrapSOTPCallback callback) {
            this.task = task;
            this.requestEntity = requestEntity;
            this.callback = callback;
        }
    }


    public static ChangeQuickRedirect changeQuickRedirect;
}
