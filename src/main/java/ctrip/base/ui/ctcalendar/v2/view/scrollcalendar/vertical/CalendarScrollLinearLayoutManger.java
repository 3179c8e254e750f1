/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a custom LinearSmoothScroller instead of
 * the default. The scroller lines the target item up with the start edge of the list, caps the
 * distance used to compute the scroll duration at 4000, and takes its direction vector from this
 * layout manager. Each overridden method first asks PatchProxy whether changeQuickRedirect handles
 * the call; if so, it returns the patched result and skips its own body.
 */
package ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.vertical;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CalendarScrollLinearLayoutManger extends LinearLayoutManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    public CalendarScrollLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // When the redirect reports the call as supported, no scroller is created and no scroll
        // starts.
        if (PatchProxy.proxy(new Object[]{recyclerView, state, new Integer(position)}, this, changeQuickRedirect, false, 31504, new Class[]{RecyclerView.class, RecyclerView.State.class, Integer.TYPE}).isSupported) {
            return;
        }
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(dx)}, this, changeQuickRedirect, false, 31506, new Class[]{Integer.TYPE});
                        if (proxy.isSupported) {
                            return (Integer) proxy.result;
                        }
                        // The distance used for timing is capped, so very long jumps take no
                        // longer than a 4000-pixel scroll: dx of 10000 is timed as 4000, while dx
                        // of 1200 is passed on unchanged.
                        return super.calculateTimeForScrolling(dx>=4000 ? 4000: dx);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(targetPosition)}, this, changeQuickRedirect, false, 31505, new Class[]{Integer.TYPE});
                        if (proxy.isSupported) {
                            return (PointF) proxy.result;
                        }
                        // The vector comes from the enclosing layout manager rather than from the
                        // scroller, so the scroll direction follows this manager's orientation and
                        // layout direction.
                        return CalendarScrollLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    public int getHorizontalSnapPreference() {
                        // SNAP_TO_START aligns the target item's left edge with the list's left
                        // edge, even when the item is already partly visible.
                        return SNAP_TO_START;
                    }

                    @Override
                    public int getVerticalSnapPreference() {
                        // Likewise aligns the target item's top with the list's top instead of
                        // scrolling it only until it is fully visible.
                        return SNAP_TO_START;
                    }
                };
        // The target must be set before startSmoothScroll, which starts the scroll toward that
        // position.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
