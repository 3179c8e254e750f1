/*
 * Layout manager for the filter list whose smooth scrolls can center the target item and run at a
 * fast or a slow per-pixel speed. setIsScrollCenter sets both flags, and smoothScrollToPosition
 * builds a LinearSmoothScroller that reads them while it runs. The scroller also writes isFast
 * back, so the flags are state shared between the manager and each scroll.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTFilterScrollLinearLayoutManger extends LinearLayoutManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When true, calculateDtToFit aligns the item's center with the list's center and ignores the
     * snap preference.
     */
    private boolean isScrollCenter;
    /**
     * Selects the faster per-pixel speed; the scroller clears it once it times a distance of 300
     * px or less, and it stays off until setIsScrollCenter is called again.
     */
    private boolean isFast;

    public CTFilterScrollLinearLayoutManger(Context context) {
        super(context);
    }

    public void setIsScrollCenter(boolean isScrollCenter, boolean isFast) {
        this.isScrollCenter = isScrollCenter;
        this.isFast = isFast;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        if (PatchProxy.proxy(new Object[]{recyclerView, state, position}, this, changeQuickRedirect, false, 33407, new Class[]{RecyclerView.class, RecyclerView.State.class, Integer.TYPE}).isSupported) {
            return;
        }
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateTimeForScrolling(int dx) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dx}, this, changeQuickRedirect, false, 33409, new Class[]{Integer.TYPE});
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                if (dx <= 300) {
                    isFast = false;
                }
                // Distances above 5000 px are timed as 5000, which caps the duration of long
                // jumps.
                int diff = dx >= 5000 ? 5000 : dx;
                return super.calculateTimeForScrolling(diff);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{displayMetrics}, this, changeQuickRedirect, false, 33408, new Class[]{DisplayMetrics.class});
                if (proxyResult.isSupported) {
                    return (Float) proxyResult.result;
                }
                // Milliseconds per pixel scaled by density: at 480 dpi, fast gives 30/480 = 0.0625
                // ms/px and slow gives 100/480 ≈ 0.208 ms/px, so 1000 px takes about 63 ms or 208
                // ms.
                float distance = isFast ? 30f / displayMetrics.densityDpi : 100f / displayMetrics.densityDpi;
                // 返回每像素滑动耗时(ms)
                return distance;
            }

            @Override
            public int getVerticalSnapPreference() {
                // Snapping to start matters only when isScrollCenter is false, because centering
                // never uses snapPreference.
                return SNAP_TO_START;
            }

            @Override
            public int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int
                    snapPreference) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewStart, viewEnd, boxStart, boxEnd, snapPreference}, this, changeQuickRedirect, false, 33410, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                if (isScrollCenter) {
                    // Center of the box minus center of the view; e.g. box 0..1080 and view
                    // 100..300 give 540 - 200 = 340, moving the item 340 px so its center lands on
                    // 540. Integer division can drop half a pixel on odd widths.
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
