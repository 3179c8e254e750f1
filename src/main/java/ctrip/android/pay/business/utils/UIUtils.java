/*
 * Answers two layout questions: the default display's height in pixels, and whether a view is
 * clipped, hidden or overlapped. isViewCovered first compares the view's on-screen visible
 * rectangle with its measured size, then climbs the parent chain, using indexOfViewInParent at
 * each level to find the siblings that come after the current node. Each method first asks
 * PatchProxy, via changeQuickRedirect, whether a patch handles the call, and returns that result
 * when isSupported is set.
 */
package ctrip.android.pay.business.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UIUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getSreenHeight(Activity act) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{act}, null, changeQuickRedirect, true, 15553, new Class[]{Activity.class});
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    private static int indexOfViewInParent(View view, ViewGroup parent) {
        Object[] objArr = {view, parent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {View.class, ViewGroup.class};
        PatchProxyResult patchProxyResult = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 15555, clsArr);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        int index = 0;
        // Scans the children in order; if view is not a child, the loop ends at getChildCount(),
        // so the caller's sibling loop from index+1 runs no iterations.
        while (index < parent.getChildCount() && parent.getChildAt(index) != view) {
            index++;
        }
        return index;
    }

    public static boolean isViewCovered(View view) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 15554, new Class[]{View.class});
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        } else if (view == null) {
            return false;
        } else {
            Rect viewRect = new Rect();
            boolean isVisible = view.getGlobalVisibleRect(viewRect);
            // Example: a view measured at 200 high with only 150 rows on screen gives 150 < 200,
            // so it counts as covered.
            boolean isHeightCover = viewRect.bottom - viewRect.top >= view.getMeasuredHeight();
            boolean isWidthCover = viewRect.right - viewRect.left >= view.getMeasuredWidth();
            if (!isVisible || !isHeightCover || !isWidthCover) {
                return true;
            }
            // Walk up the hierarchy: any later sibling of the view or of an ancestor that overlaps the view draws over it
            View current = view;
            while (true) {
                if (!(current.getParent() instanceof ViewGroup)) {
                    break;
                }
                ViewGroup currentParent = (ViewGroup) current.getParent();
                // An INVISIBLE or GONE ancestor hides the view.
                if (currentParent.getVisibility() != View.VISIBLE) {
                    return true;
                }
                int start = indexOfViewInParent(current, currentParent);
                // Only children after current are checked, because later children draw on top of
                // earlier ones.
                for (int i = start + 1; i < currentParent.getChildCount(); i++) {
                    Rect viewRect1 = new Rect();
                    view.getGlobalVisibleRect(viewRect1);
                    Rect otherViewRect = new Rect();
                    View otherView = currentParent.getChildAt(i);
                    // 0 is View.VISIBLE; the sibling must be visible, have some on-screen area and
                    // overlap the view's visible rectangle.
                    if (otherView.getVisibility() == 0 && otherView.getGlobalVisibleRect(otherViewRect) && Rect.intersects(viewRect1, otherViewRect)) {
                        return true;
                    }
                }
                current = currentParent;
            }
            return false;
        }
    }
}
