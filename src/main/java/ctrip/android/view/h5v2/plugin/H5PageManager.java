/*
 * Tracks open H5 pages in one static list, each entry pairing a page name with its H5Fragment.
 * Pushing renames existing entries for a fragment or appends a new one, popping removes the newest
 * match, and the size method counts entries. Each method first asks PatchProxy to handle the call
 * and runs its own body only when that result is not supported.
 */
package ctrip.android.view.h5v2.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5v2.view.H5Fragment;

import java.util.ArrayList;

public class H5PageManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every caller; entries keep push order, so the end holds the newest page.
     */
    private static ArrayList<H5PageObject> h5PageList = new ArrayList<>();

    public static ArrayList<H5PageObject> getH5PageList() {
        return h5PageList;
    }

    public static int getPageListSize() {
        // When a patch supports this call, its boxed Integer result is returned instead of the
        // list size.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29827, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (h5PageList != null) {
            return h5PageList.size();
        }
        return 0;
    }

    public static void popH5PageFromList(H5Fragment h5Fragment) {
        if (!PatchProxy.proxy(new Object[]{h5Fragment}, null, changeQuickRedirect, true, 29826, new Class[]{H5Fragment.class}).isSupported) {
            // Scanning from the end removes only the most recent entry whose container equals the
            // fragment; with no match the list is left unchanged.
            for (int i = h5PageList.size() - 1; i >= 0; i--) {
                if (h5PageList.get(i).h5Container.equals(h5Fragment)) {
                    h5PageList.remove(i);
                    return;
                }
            }
        }
    }

    public static void pushH5PageToList(String pageName, H5Fragment h5Fragment) {
        if (!PatchProxy.proxy(new Object[]{pageName, h5Fragment}, null, changeQuickRedirect, true, 29825, new Class[]{String.class, H5Fragment.class}).isSupported) {
            // Rename entries already holding this fragment; append a new one otherwise
            boolean changed = false;
            // Entries are matched by reference, and every match is renamed: two entries holding
            // fragment F both take the new pageName.
            for (int i = h5PageList.size() - 1; i >= 0; i--) {
                H5PageObject h5PageObject = h5PageList.get(i);
                if (h5PageObject.h5Container == h5Fragment) {
                    h5PageObject.pageName = pageName;
                    h5PageList.set(i, h5PageObject);
                    changed = true;
                }
            }
            // Appending only when nothing matched keeps a re-pushed fragment at its original
            // position.
            if (!changed) {
                h5PageList.add(new H5PageObject(pageName, h5Fragment));
            }
        }
    }
}
