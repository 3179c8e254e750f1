/*
 * Pairs a product name with the time it was last used, so that a list of these entries can be
 * sorted with the newest use first. The untyped compareTo first lets a Robust patch answer, then
 * casts and defers to the typed comparison.
 */
package ctrip.android.pkg;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DeleteShareWorkFileInfo implements Comparable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long lastUsedTime;
    private String productName;

    public DeleteShareWorkFileInfo() {
    }

    @Override
    public int compareTo(Object other) {
        // If a patch handles this method, its result is returned; otherwise the cast throws
        // ClassCastException for any other type.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 24603, new Class[]{Object.class});
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : compareTo((DeleteShareWorkFileInfo) other);
    }

    public DeleteShareWorkFileInfo(String name, long lastUsedTime) {
        this.productName = name;
        this.lastUsedTime = lastUsedTime;
    }

    // Orders by last used time, most recent first.
    public int compareTo(DeleteShareWorkFileInfo info) {
        // Example: this entry at 5 and the other at 9 gives 1, so this entry sorts after the newer
        // one.
        if (info.lastUsedTime > this.lastUsedTime) {
            return 1;
        }
        if (info.lastUsedTime < this.lastUsedTime) {
            return -1;
        }
        return 0;
    }

    public long getLastUsedTime() {
        return this.lastUsedTime;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
