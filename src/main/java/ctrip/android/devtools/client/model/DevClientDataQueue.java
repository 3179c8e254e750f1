/*
 * A bounded first-in-first-out list: add appends, then drops elements from the head until the size
 * is back within limit, so the oldest entries are evicted first. The mutating overrides are
 * synchronized on the queue instance. getLast returns null instead of throwing on an empty list.
 * Each override first offers the call to PatchProxy, and when a patch reports it supported, the
 * patch's result replaces the method body.
 */
package ctrip.android.devtools.client.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;

public class DevClientDataQueue<E> extends LinkedList<E> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /**
     * Maximum size kept after each add; with a limit of 0, every add leaves the list empty.
     */
    private int limit;

    public DevClientDataQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public synchronized boolean add(E e) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 9507, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        super.add(e);
        // Evicts from the head. With limit 3 and [a, b, c], adding d gives [b, c, d].
        while (size() > limit) {
            super.remove();
        }
        // Reports true even when the new element itself was evicted.
        return true;
    }

    @Override
    public synchronized boolean remove(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 9508, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return super.remove(o);
    }

    @Override
    public synchronized E remove(int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 9509, new Class[]{int.class});
        if (proxyResult.isSupported) {
            return (E) proxyResult.result;
        }
        return super.remove(index);
    }

    @Override
    public synchronized E removeLast() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9510, new Class[0]);
        if (proxyResult.isSupported) {
            return (E) proxyResult.result;
        }
        return super.removeLast();
    }

    @Override
    public E getLast() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9511, new Class[0]);
        if (proxyResult.isSupported) {
            return (E) proxyResult.result;
        }
        // An empty list yields null rather than NoSuchElementException, so callers cannot tell an
        // empty queue from a stored null.
        if (super.isEmpty()) {
            return null;
        } else {
            return super.getLast();
        }
    }
}
