/*
 * Keeps one static list of page-name and H5Fragment pairs that all callers share, oldest first.
 * pushH5PageToList renames the entries that hold the given fragment, or appends a new pair when
 * none does. popH5PageFromList removes the newest entry for a fragment. getH5PageList hands out
 * the live list itself, not a copy, so H5PagePlugin.backToPage can scan it and cut entries
 * straight from it.
 */
package ctrip.android.view.h5.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5.view.H5Fragment;

import java.util.ArrayList;

public class H5PageManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static ArrayList<H5PageObject> h5PageList = new ArrayList<>();

    /**
     * 插入或更新页面名称
     */
    public static void pushH5PageToList(String pageName, H5Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{pageName, fragment}, null, changeQuickRedirect, true, 28917, new Class[]{String.class, H5Fragment.class}).isSupported) {
            return;
        }
        boolean mark = false;
        // Scans from newest to oldest and never breaks, matching by reference. If the same
        // fragment was pushed more than once, every matching entry gets the new name. The set call
        // stores the same object back.
        for (int i = h5PageList.size() - 1; i >= 0; i--) {
            H5PageObject h5Page = h5PageList.get(i);
            if (h5Page.h5Container == fragment) {
                h5Page.pageName = pageName;
                h5PageList.set(i, h5Page);
                mark = true;
            }
        }
        if (!mark) {
            H5PageObject h5PageObject = new H5PageObject(pageName, fragment);
            h5PageList.add(h5PageObject);
        }
    }

    /**
     * 删除最后一个匹配的页面
     */
    public static void popH5PageFromList(H5Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 28918, new Class[]{H5Fragment.class}).isSupported) {
            return;
        }
        for (int i = h5PageList.size() - 1; i >= 0; i--) {
            H5PageObject h5PageObject = h5PageList.get(i);
            if (h5PageObject.h5Container.equals(fragment)) {
                h5PageList.remove(i);
                break;
            }
        }
    }

    public static ArrayList<H5PageObject> getH5PageList() {
        return h5PageList;
    }

    public static int getPageListSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28919, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return h5PageList != null ? h5PageList.size() : 0;
    }
}
