/*
 * A LinkedList that keeps at most limit elements: each add appends at the tail and then drops
 * elements from the head until the size fits, so the newest entries survive. getQueueString gives
 * the contents as comma-separated text without brackets.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;

public class SotpLimitedQueue<E> extends LinkedList<E> {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    private int limit;

    /**
     * With a limit of 0, every added element is removed straight away.
     */
    public SotpLimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public synchronized boolean add(E o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 37594, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        super.add(o);
        while (size() > limit) {
            super.remove();
        }
        return true;
    }

    /**
     * Strips the first and last characters of the collection's toString, turning "[a, b]" into "a,
     * b" and "[]" into "". On any exception it returns the raw string instead.
     */
    public String getQueueString() {
        String result = "";
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37595, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String temp = "";
        try {
            temp = this.toString();
            if (!TextUtils.isEmpty(temp)) {
                result = temp.substring(1, temp.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = temp;
        }
        return result;
    }
}
