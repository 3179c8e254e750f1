/*
 * A process-wide singleton that relays CRN page mount and unmount events to every registered
 * lifecycle callback. Listeners register and remove themselves, and a notifier hands the same page
 * info object to each callback in registration order. Each public method first asks PatchProxy
 * whether a patch handles the call, and skips its own body when it does.
 */
package ctrip.android.reactnative.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class CRNPageEventManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The copy-on-write list lets a callback add or remove listeners mid-notification without a
     * concurrent modification error. Iteration sees a snapshot of the list. Duplicates are kept: a
     * callback registered twice is notified twice, and remove drops only its first occurrence.
     */
    private List<CRNPageLifecycleCallback> lifecycleCallbacks = new CopyOnWriteArrayList();

    /**
     * The holder defers creating the singleton until its class is first touched, and the class
     * loader makes that creation happen once.
     */
    public static class InstanceHolder {
        public static CRNPageEventManager INSTANCE = new CRNPageEventManager();

        private InstanceHolder() {
        }
    }

    private CRNPageEventManager() {
    }

    public static CRNPageEventManager INSTANCE() {
        return InstanceHolder.INSTANCE;
    }

    public void notifyCRNPageDidMount(CRNPageInfo crnPageInfo) {
        // When a patch reports the call as supported, no listener is notified here.
        if (!PatchProxy.proxy(new Object[]{crnPageInfo}, this, changeQuickRedirect, false, 25847, new Class[]{CRNPageInfo.class}).isSupported) {
            Iterator it = this.lifecycleCallbacks.iterator();
            while (it.hasNext()) {
                ((CRNPageLifecycleCallback) it.next()).onPageDidMount(crnPageInfo);
            }
        }
    }

    public void notifyCRNPageWillUnmount(CRNPageInfo crnPageInfo) {
        if (!PatchProxy.proxy(new Object[]{crnPageInfo}, this, changeQuickRedirect, false, 25848, new Class[]{CRNPageInfo.class}).isSupported) {
            Iterator it = this.lifecycleCallbacks.iterator();
            while (it.hasNext()) {
                ((CRNPageLifecycleCallback) it.next()).onPageWillUnmount(crnPageInfo);
            }
        }
    }

    public void registerCRNPageLifecycleCallback(CRNPageLifecycleCallback callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 25845, new Class[]{CRNPageLifecycleCallback.class}).isSupported) {
            this.lifecycleCallbacks.add(callback);
        }
    }

    public void removeCRNPageLifecycleCallback(CRNPageLifecycleCallback callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 25846, new Class[]{CRNPageLifecycleCallback.class}).isSupported) {
            this.lifecycleCallbacks.remove(callback);
        }
    }

    @ProguardKeep
    public static class CRNPageInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String firstRenderTime;
        public String pageContextId;
        public String pageId;
        public String pageName;
        public String productName;

        public boolean equals(Object obj) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 25849, new Class[]{Object.class});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CRNPageInfo)) {
                return false;
            }
            // Only pageContextId counts, so infos with different names or times but the same
            // context id are equal, and two null ids are equal too.
            return Objects.equals(this.pageContextId, ((CRNPageInfo) obj).pageContextId);
        }

        public int hashCode() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25850, new Class[0]);
            // Hashing only pageContextId keeps hashCode consistent with equals. A null id hashes
            // to 31, since Objects.hash hashes a one-element array.
            return proxy.isSupported ? ((Integer) proxy.result).intValue() : Objects.hash(this.pageContextId);
        }
    }

    public interface CRNPageLifecycleCallback {
        void onPageDidMount(CRNPageInfo pageInfo);

        void onPageWillUnmount(CRNPageInfo pageInfo);
    }
}
