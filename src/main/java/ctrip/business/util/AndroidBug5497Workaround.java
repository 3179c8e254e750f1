/*
 * Resizes an activity's content child to the visible window area so the soft keyboard does not
 * cover it. The constructor finds the first child of android.R.id.content and registers a
 * global-layout listener on it. On each layout pass, possiblyResizeChildOfContent compares the
 * newly computed usable height with the previous one. When the height has changed, it sets the
 * child's layout height to either the usable height or the full content height, then requests a
 * layout.
 */
package ctrip.business.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AndroidBug5497Workaround {

    public static ChangeQuickRedirect changeQuickRedirect;

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private FrameLayout content;
    /**
     * Package-private; if the content frame or its first child is missing, no listener is
     * registered and the fields stay null.
     */
    AndroidBug5497Workaround(Activity activity){
        content = (FrameLayout) activity.findViewById(android.R.id.content);
        if(content!=null&&content.getChildAt(0)!=null){
            mChildOfContent = content.getChildAt(0);

            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGlobalLayout() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42156, new Class[0]).isSupported)
                        return;
                    possiblyResizeChildOfContent();
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }
    }

    private int computeUsableHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42155, new Class[0]);
        if (result.isSupported)
            return (Integer) result.result;
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int statusBarHeight = ImmersiveStatusBarUtils.getStatusBarHeight(mChildOfContent.getContext());
        // Visible frame height plus status bar height, minus the child's top offset; for example,
        // a visible frame from 0 to 1200, a status bar of 60 and a top of 0 give 1260.
        return (r.bottom - r.top + statusBarHeight - mChildOfContent.getTop());
    }

    private void possiblyResizeChildOfContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42154, new Class[0]).isSupported)
            return;
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int height = content.getHeight()- content.getPaddingTop();
            int heightDifference = height - usableHeightNow;
            // The keyboard is treated as open when more than a quarter of the content height is
            // hidden: with a height of 2000 and a usable height of 1200, the difference of 800
            // exceeds 500, so the child shrinks to 1200.
            if (heightDifference > (height / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightNow;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = height;
            }
            mChildOfContent.requestLayout();
            // Updated only on a change, so repeated layout passes with the same height do no work;
            // it starts at 0, so the first pass with a non-zero height always resizes.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
