/*
 * Measures how far a ScrollView, ListView or RecyclerView is scrolled down from its top or how
 * much content is left below it, and tests whether it has reached the bottom. Both methods first
 * let a Robust patch answer through changeQuickRedirect, then branch on the view's concrete type.
 * List positions are estimated from one visible row's height, assuming every row is that tall.
 * Unrecognised view types give 0 or true.
 */
package ctrip.android.map.slidingPanel;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ScrollableViewHelper {
    /**
     * Robust hot-patch hook checked at the start of every method; when PatchProxy reports
     * isSupported, the patched result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * scrollView滚动到底部的滚动位置
     *
     * @param scrollableView
     * @param isFromStart
     * @return
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isFromStart) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{scrollableView, new Byte(isFromStart ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12322, new Class[]{View.class, boolean.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // A null view counts as not scrolled in either direction.
        if (scrollableView == null) {
            return 0;
        }

        if (scrollableView instanceof ScrollView) {
            if (isFromStart) {
                // The distance from the top is the ScrollView's own scroll offset.
                return scrollableView.getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) scrollableView;
                // The first child is taken as the scrolled content, and the space left is its
                // bottom minus the bottom of the viewport in content coordinates; e.g. child
                // bottom 2000, height 800, scrollY 700 gives 500 px still below, and 0 or less
                // means the end is reached.
                int offset = scrollView.getChildAt(0).getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                return offset;
            }
        }
        // A laid-out child is required because the row height is sampled from a visible child.
        if (scrollableView instanceof ListView && ((ListView) scrollableView).getChildCount() >
                0) {
            if (((ListView) scrollableView).getAdapter() == null) {
                return 0;
            }
            if (isFromStart) {
                final View item = ((ListView) scrollableView).getChildAt(0);
                // Estimated offset is the first visible position times the first child's height,
                // minus its top; e.g. position 3, height 100, top -40 gives 340. Rows of differing
                // heights make this approximate.
                return ((ListView) scrollableView).getFirstVisiblePosition() * item.getHeight() - item.getTop();
            } else {
                final View item = ((ListView) scrollableView).getChildAt(((ListView) scrollableView).getChildCount() - 1);
                // Rows after the last visible one, times its height, plus how far that child's
                // bottom passes the list's bottom; e.g. 20 items, last visible 15, height 100,
                // child bottom 900, list bottom 850 gives 4*100+900-850 = 450.
                final int scrolledY = (((ListView) scrollableView).getAdapter().getCount() - ((ListView) scrollableView).getLastVisiblePosition() - 1) * item.getHeight() + item.getBottom() - ((ListView) scrollableView).getBottom();
                return scrolledY;
            }
        }
        if (scrollableView instanceof RecyclerView && ((RecyclerView) scrollableView).getChildCount() >
                0) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            // The layout manager supplies decorated sizes, which include item decoration insets,
            // so spacing between rows is counted.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (recyclerView.getAdapter() == null) {
                return 0;
            }
            if (isFromStart) {
                final View item = recyclerView.getChildAt(0);
                // Same estimate as for ListView, using the child's adapter layout position and its
                // decorated height and top.
                return recyclerView.getChildLayoutPosition(item) * layoutManager.getDecoratedMeasuredHeight(item) - layoutManager.getDecoratedTop(item);
            } else {
                final View item = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                // Same as the ListView case, using the adapter item count and decorated height and
                // bottom of the last child.
                final int scrolledY = (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(item) - 1) * layoutManager.getDecoratedMeasuredHeight(item) + layoutManager.getDecoratedBottom(item) - recyclerView.getBottom();
                return scrolledY;
            }
        }
        // Other view types, and lists with no children, report 0.
        return 0;
    }


    /**
     * scrollableView滚动到底部
     *
     * @param scrollableView
     * @return
     */
    public boolean isSlidingToBottomView(View scrollableView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{scrollableView}, this, changeQuickRedirect, false, 12323, new Class[]{View.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (scrollableView == null) {
            // A null view is treated as being at the bottom.
            return true;
        }


        if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            // This compares the content bottom with the view height plus the scroll position. It
            // is true once nothing is left to scroll.
            final int scrolledY = scrollView.getChildAt(0).getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
            return scrolledY > 0 ? false : true;
        }

        if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            // A ListView with no visible children counts as at the bottom.
            if (listView.getChildCount() == 0) {
                return true;
            }
            final View lastItem = listView.getChildAt(listView.getChildCount() - 1);
            // Only the last visible child is compared with the list's bottom edge; a positive gap
            // means that child still extends below, so the answer is false.
            final int scrolledY = lastItem.getBottom() - listView.getBottom();
            return scrolledY > 0 ? false : true;
        }
        if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // A RecyclerView with no adapter, or none of its children laid out, counts as at the
            // bottom.
            if (recyclerView.getAdapter() == null) {
                return true;
            }
            if (recyclerView.getChildCount() == 0) {
                return true;
            }
            final View lastItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            // The decorated bottom is used so that any bottom inset on the last child is included.
            final int scrolledY = layoutManager.getDecoratedBottom(lastItem) - recyclerView.getBottom();
            return scrolledY > 0 ? false : true;
        }
        // View types that are not handled above are reported as at the bottom.
        return true;
    }
}
