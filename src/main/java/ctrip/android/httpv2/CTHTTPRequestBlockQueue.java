/*
 * Holds HTTP requests and their callbacks while a shared block flag is on, then sends them all
 * through CTHTTPClient when the queue is released. One instance is shared through a holder class.
 * needBlock decides for each request, putIntoBlockQueue stores a request only when that check
 * passes, and swipeBlockQueue drains the stored items. Each method that calls PatchProxy returns
 * the proxy's result when the redirect supports the call.
 */
package ctrip.android.httpv2;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 公用请求缓存类
 */
public class CTHTTPRequestBlockQueue {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Copy-on-write, so putIntoBlockQueue can add items while swipeBlockQueue is iterating.
     */
    private List<RequestBlockItem> requestBlockItems = new CopyOnWriteArrayList<>();
    /**
     * Off by default and changed only by setNeedBlock; swipeBlockQueue leaves it as it is.
     */
    private boolean needBlock = false;

    public static class InstanceHolder {
        /**
         * Created when the holder class is first used, normally on the first getInstance call.
         */
        public static final CTHTTPRequestBlockQueue instance = new CTHTTPRequestBlockQueue();

        private InstanceHolder() {
        }
    }

    public static CTHTTPRequestBlockQueue getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取阻塞白名单
     * @return
     */
    private List<String> getDefaultBlockWhiteList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10560, new Class[0]);
        if (proxy.isSupported) {
            return (List<String>) proxy.result;
        }
        // A new list is built on each call. contains uses equals, so a request URL must match this
        // entry as a whole string to skip blocking.
        List<String> list = new ArrayList<>();
        list.add("18088/GetAppConfig.json");
        return list;
    }

    public boolean needBlock(CTHTTPRequest request) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 10561, new Class[]{CTHTTPRequest.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null request or an empty URL cannot be on the white list, so the result is just the
        // flag.
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return needBlock;
        }
        /**
         * 若请求url在白名单列表内，返回false
         */
        List<String> whiteList = getDefaultBlockWhiteList();
        // A white-listed URL is never blocked, whatever the flag says.
        if (whiteList != null && whiteList.size() > 0 && whiteList.contains(request.getUrl())) {
            return false;
        }
        return needBlock;
    }

    public void putIntoBlockQueue(CTHTTPRequest request, CTHTTPCallback callback) {
        if (PatchProxy.proxy(new Object[]{request, callback}, this, changeQuickRedirect, false, 10562, new Class[]{CTHTTPRequest.class, CTHTTPCallback.class}).isSupported) {
            return;
        }
        // The check is made again here, so a request that is not blocked is not stored, and this
        // method does nothing else with it.
        if (needBlock(request)) {
            requestBlockItems.add(new RequestBlockItem(request, callback));
        }
    }

    public void setNeedBlock(boolean needBlock) {
        this.needBlock = needBlock;
    }

    /**
     * 放行已经入队的请求，并清空队列
     */
    public void swipeBlockQueue() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10563, new Class[0]).isSupported) {
            return;
        }
        // The copy-on-write list iterates over a snapshot, so sendRequest may touch the queue
        // without a ConcurrentModificationException. Each item is removed from the list just
        // before it is sent, so items queued meanwhile stay in the list.
        for (RequestBlockItem item : requestBlockItems) {
            requestBlockItems.remove(item);
            // Each item is sent with its own callback, so the result goes back to the caller that
            // queued it.
            CTHTTPClient.getInstance().sendRequest(item.request, item.callback);
        }
    }

    @ProguardKeep
    public static class RequestBlockItem {
        CTHTTPRequest request;
        CTHTTPCallback callback;

        public RequestBlockItem(CTHTTPRequest request, CTHTTPCallback callback) {
            this.request = request;// 请求对象
            this.callback = callback; // 回调
        }
    }
}
