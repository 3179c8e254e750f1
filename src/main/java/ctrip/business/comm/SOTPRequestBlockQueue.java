/*
 * Holds requests, together with their callbacks, while blocking is switched on, and resends them
 * later through SOTPClient. setNeedBlock turns holding on or off, and needBlock decides per
 * request, with service code "18088" never held. putIntoBlockQueue stores a request only when
 * needBlock agrees, and swipeBlockQueue drains what was stored. needBlockCid is a separate flag
 * that this class only stores and returns.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.BusinessRequestEntity;
import ctrip.foundation.ProguardKeep;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SOTPRequestBlockQueue {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * CopyOnWriteArrayList lets swipeBlockQueue remove entries while iterating, because its for
     * loop walks a snapshot taken when the loop starts.
     */
    private List<RequestBlockItem> requestBlockItems = new CopyOnWriteArrayList();

    /**
     * False by default, so nothing is held until setNeedBlock(true) is called.
     */
    private boolean needBlock = false;
    private boolean needBlockCid = false;

    /**
     * 被拦截缓存的请求及其回调
     */
    @ProguardKeep
    public static class RequestBlockItem {
        final BusinessRequestEntity requestEntity;
        final SOTPClient.SOTPCallback sotpCallback;

        public RequestBlockItem(BusinessRequestEntity requestEntity,
                                SOTPClient.SOTPCallback sotpCallback) {
            this.requestEntity = requestEntity;
            this.sotpCallback = sotpCallback;
        }
    }

    public static class InstanceHolder {
        public static final SOTPRequestBlockQueue instance = new SOTPRequestBlockQueue();

        private InstanceHolder() {
        }
    }

    /**
     * The holder class creates the single instance on first call.
     */
    public static SOTPRequestBlockQueue getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isNeedBlockCid() {
        return needBlockCid;
    }

    /**
     * Returns false for HTTP service code "18088", compared ignoring case, even while blocking is
     * on. A null request, an empty code or any other code returns the needBlock flag; for example,
     * code "20001" with needBlock true gives true.
     */
    public boolean needBlock(BusinessRequestEntity requestEntity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { requestEntity }, this, changeQuickRedirect,
                false, 37582,
                new Class[] { BusinessRequestEntity.class });
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (requestEntity != null && !TextUtils.isEmpty(requestEntity.getHttpServiceCode())) {
            if ("18088".equalsIgnoreCase(requestEntity.getHttpServiceCode())) {
                return false;
            }
            return needBlock;
        }
        return needBlock;
    }

    /**
     * When needBlock returns false the request is not stored, and nothing else happens here.
     * Storing the same request twice means it is sent twice later.
     */
    public void putIntoBlockQueue(BusinessRequestEntity requestEntity, SOTPClient.SOTPCallback sotpCallback) {
        if (PatchProxy
                .proxy(new Object[] { requestEntity, sotpCallback }, this,
                        changeQuickRedirect, false, 37583,
                        new Class[] { BusinessRequestEntity.class, SOTPClient.SOTPCallback.class })
                .isSupported) {
            return;
        }
        if (needBlock(requestEntity)) {
            requestBlockItems.add(new RequestBlockItem(requestEntity, sotpCallback));
        }
    }

    public void setNeedBlock(boolean needBlock) {
        this.needBlock = needBlock;
    }

    public void setNeedBlockCid(boolean needBlockCid) {
        this.needBlockCid = needBlockCid;
    }

    /**
     * Resends the held requests in the order they were added. Each one leaves the queue just before
     * it is sent, so requests queued meanwhile stay in it.
     */
    public void swipeBlockQueue() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                37584, new Class[0]).isSupported) {
            return;
        }
        // swipeBlockQueue does not change needBlock, so a resent request can be held again if
        // blocking is still on.
        for (RequestBlockItem item : requestBlockItems) {
            // RequestBlockItem does not override equals, so this removes exactly this item by
            // identity.
            requestBlockItems.remove(item);
            SOTPClient.getInstance().sendSOTPRequest(item.requestEntity, item.sotpCallback);
        }
    }

}
