/*
 * Reuses the result of doTask through a process-wide map keyed by the task's key. onExcute, on the
 * worker thread, returns a stored value younger than cacheTime or else runs doTask and stores its
 * result. endExcute hands the result to onResult on the handler thread.
 */
package ctrip.android.basebusiness.task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

public abstract class CachedTask<Params, Result> extends BaseTask<Params, Result> {

    public static enum CacheType {
        Memory;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static class MemoryCacheObject<Result> {
        public Result data;
        public long storeTime;

        private MemoryCacheObject() {
        }
    }

    /**
     * Static, so entries are shared by every CachedTask of any subclass and stay until a later run
     * with the same key replaces them.
     */
    private static ConcurrentMap<String, MemoryCacheObject> cacheData = new ConcurrentHashMap();
    private long cacheTime;
    private CacheType cacheType;
    private String key;
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract Result doTask();

    public abstract void onResult(Result result);

    @Override // ctrip.android.basebusiness.task.BaseTask
    public void onCancelled() {
    }

    @Override // ctrip.android.basebusiness.task.BaseTask
    public void preExcute() {
    }

    /**
     * A null key throws; a null timeUnit means j is already in milliseconds, otherwise it is
     * converted, so 30 SECONDS gives 30000.
     */
    public CachedTask(String str, long j, TimeUnit timeUnit, CacheType cacheType) {
        if (str != null) {
            this.key = str;
            if (timeUnit != null) {
                this.cacheTime = timeUnit.toMillis(j);
            } else {
                this.cacheTime = j;
            }
            this.cacheType = cacheType;
            return;
        }
        throw new RuntimeException("Key is null");
    }

    @Override // ctrip.android.basebusiness.task.BaseTask
    public void endExcute(Result result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7176, new Class[]{Object.class}).isSupported) {
            return;
        }
        onResult(result);
    }

    @Override // ctrip.android.basebusiness.task.BaseTask
    public Result onExcute(Params... paramsArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{paramsArr}, this, changeQuickRedirect, false, 7175, new Class[]{Object[].class});
        if (proxy.isSupported) {
            return (Result) proxy.result;
        }
        MemoryCacheObject memoryCacheObject = cacheData.get(this.key);
        // A hit needs an entry, a positive cacheTime and an age of at most cacheTime. With 30000
        // and an entry stored at t, a run at t+20000 reuses it and a run at t+31000 calls doTask.
        // A stored null also counts as a hit.
        if (memoryCacheObject != null && this.cacheTime > 0 && System.currentTimeMillis() - memoryCacheObject.storeTime <= this.cacheTime) {
            return (Result) memoryCacheObject.data;
        }
        Result result = doTask();
        MemoryCacheObject memoryCacheObject2 = new MemoryCacheObject();
        memoryCacheObject2.data = result;
        memoryCacheObject2.storeTime = System.currentTimeMillis();
        cacheData.put(this.key, memoryCacheObject2);
        return result;
    }
}
