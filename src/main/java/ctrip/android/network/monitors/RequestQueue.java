/*
 * Bounded FIFO list that keeps only the newest entries. add appends at the tail and then drops
 * entries from the head until the size is within the limit. add and the overridden remove methods
 * synchronise on the queue, and getLast returns null on an empty queue instead of throwing. Each
 * override first asks PatchProxy, and returns its result without running its own body when the
 * call is reported as supported.
 */
package ctrip.android.network.monitors;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;

/**
 * 此类为请求队列,负责记录网络请求状态信息
 * 超出最大装载数时移除最早的记录
 */
public class RequestQueue<E> extends LinkedList<E> {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * A limit of 0 or less makes add empty the list right after appending.
     */
    private int limit;//队列的最大装载数

    public RequestQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public synchronized boolean add(E e) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 12648, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        super.add(e);
        // super.remove() takes the head, the oldest entry; with a limit of 60, the 61st add drops
        // the first entry added.
        while (size() > limit) {
            super.remove();
        }
        // Reports success even when older entries were dropped.
        return true;
    }


    @Override
    public synchronized boolean remove(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 12649, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return super.remove(o);
    }


    @Override
    public synchronized E remove(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 12650, new Class[]{int.class});
        if (result.isSupported) {
            return (E) result.result;
        }

        return super.remove(index);
    }


    @Override
    public synchronized E removeLast() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12651, new Class[0]);
        if (result.isSupported) {
            return (E) result.result;
        }

        return super.removeLast();
    }


    @Override
    public E getLast() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12652, new Class[0]);
        if (result.isSupported) {
            return (E) result.result;
        }

        // Empty gives null rather than NoSuchElementException, which lets callers test the result
        // against null.
        if (super.isEmpty()) {
            return null;
        } else {
            return super.getLast();
        }
    }

}
