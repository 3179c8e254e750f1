package ctrip.android.adlib.http.toolbox;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.http.base.RequestQueue;
import ctrip.android.adlib.util.AdFileUtil;

import java.io.File;

public class ADVolley {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Overwritten by every call to newRequestQueue, so it holds only the most recently created
     * queue.
     */
    public static RequestQueue requestQueue;

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param stack HttpStack 网络实现，为空时使用 HurlStack
     * @param isCrossThread 不使用
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(HttpStack stack, boolean isCrossThread) {
        // When a Robust patch handles this method, its result is returned and the body below is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stack, new Byte(isCrossThread ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5089, new Class[]{HttpStack.class, boolean.class});
        if (result.isSupported) {
            return (RequestQueue) result.result;
        }
        File cacheDir = new File(AdFileUtil.FOLDER_VOLLEY);
        // A null stack falls back to HurlStack.
        if (stack == null) {
            stack = new HurlStack();
        }

        BasicNetwork network = new BasicNetwork(stack);

        // The disk cache in FOLDER_VOLLEY is capped at MAX_VOLLEY_SIZE bytes.
        DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir, AdFileUtil.MAX_VOLLEY_SIZE);
        requestQueue = new RequestQueue(diskBasedCache, network);

        // Each call builds and starts a new queue; earlier queues are not stopped here.
        requestQueue.start();

        return requestQueue;
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5090, new Class[0]);
        if (result.isSupported) {
            return (RequestQueue) result.result;
        }
        return newRequestQueue(null, false);
    }
}
