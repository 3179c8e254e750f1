/*
 * Passes request lifecycle events (start, start of execution, finish) to registered listeners,
 * through one process-wide instance from INSTANCE(). Each perform method runs synchronously on the
 * caller's thread and calls every listener in the order it was added. The loop runs inside
 * wrapException, so an exception from a listener is logged and skips the listeners after it, but
 * never reaches the caller.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SOTPEventManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A plain ArrayList allows duplicates: a listener added twice is notified twice, and one
     * remove call drops only its first entry.
     */
    private List<SOTPEventListener> listeners = new ArrayList();

    /**
     * Runs the dispatch and logs any exception with desc in the message, for example "error when
     * performRequestStart,<message>".
     */
    private void wrapException(String desc, Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{desc, runnable}, this, changeQuickRedirect, false, 37578, new Class[]{String.class, Runnable.class}).isSupported) {
            return;
        }
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("SOTPConnection", "error when " + desc + "," + e.getMessage());
        }
    }

    /**
     * There is no null check; a null entry would throw when an event is dispatched, and
     * wrapException would catch it, skipping the listeners after it.
     */
    public void addSOTPEventListener(SOTPEventListener sotpEventListener) {
        if (PatchProxy.proxy(new Object[]{sotpEventListener}, this, changeQuickRedirect, false, 37573, new Class[]{SOTPEventListener.class}).isSupported) {
            return;
        }
        listeners.add(sotpEventListener);
    }

    /**
     * The holder class is initialized on first access, so the instance is created lazily and only
     * once.
     */
    public static SOTPEventManager INSTANCE() {
        return InstanceHolder.instance;
    }

    /**
     * Passes the request, response and error through to each listener unchanged, without
     * inspecting them.
     */
    public void performRequestFinish(final BusinessRequestEntity businessRequestEntity, final BusinessResponseEntity businessResponseEntity, final SOTPClient.SOTPError sotpError) {
        if (PatchProxy.proxy(new Object[]{businessRequestEntity, businessResponseEntity, sotpError}, this, changeQuickRedirect, false, 37577, new Class[]{BusinessRequestEntity.class, BusinessResponseEntity.class, SOTPClient.SOTPError.class}).isSupported) {
            return;
        }
        wrapException("performRequestFinish", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37581, new Class[0]).isSupported) {
                    return;
                }
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    ((SOTPEventListener) it.next()).performRequestFinish(businessRequestEntity, businessResponseEntity, sotpError);
                }
            }
        });
    }

    public void performRequestStart(final BusinessRequestEntity businessRequestEntity) {
        if (PatchProxy.proxy(new Object[]{businessRequestEntity}, this, changeQuickRedirect, false, 37575, new Class[]{BusinessRequestEntity.class}).isSupported) {
            return;
        }
        wrapException("performRequestStart", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37579, new Class[0]).isSupported) {
                    return;
                }
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    ((SOTPEventListener) it.next()).performRequestStart(businessRequestEntity);
                }
            }
        });
    }

    public void performRequestStartExecute(final BusinessRequestEntity businessRequestEntity) {
        if (PatchProxy.proxy(new Object[]{businessRequestEntity}, this, changeQuickRedirect, false, 37576, new Class[]{BusinessRequestEntity.class}).isSupported) {
            return;
        }
        wrapException("performRequestStartExecute", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37580, new Class[0]).isSupported) {
                    return;
                }
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    ((SOTPEventListener) it.next()).performRequestStartExecute(businessRequestEntity);
                }
            }
        });
    }

    /**
     * Removal uses equals, and removing a listener that was never added leaves the list unchanged.
     */
    public void removeSOTPEventListener(SOTPEventListener sotpEventListener) {
        if (PatchProxy.proxy(new Object[]{sotpEventListener}, this, changeQuickRedirect, false, 37574, new Class[]{SOTPEventListener.class}).isSupported) {
            return;
        }
        listeners.remove(sotpEventListener);
    }

    public static class InstanceHolder {
        public static SOTPEventManager instance = new SOTPEventManager();

        private InstanceHolder() {
        }
    }

    /**
     * Each method matches the perform method of the same name on the manager.
     */
    public interface SOTPEventListener {
        void performRequestFinish(BusinessRequestEntity businessRequestEntity, BusinessResponseEntity businessResponseEntity, SOTPClient.SOTPError sOTPError);

        void performRequestStart(BusinessRequestEntity businessRequestEntity);

        void performRequestStartExecute(BusinessRequestEntity businessRequestEntity);
    }
}
