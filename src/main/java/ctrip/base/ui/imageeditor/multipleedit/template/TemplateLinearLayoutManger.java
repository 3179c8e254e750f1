/*
 * Makes smoothScrollToPosition build a LinearSmoothScroller whose speed and alignment come from
 * two flags that setIsScrollCenter sets before each scroll. When centring, the target item's
 * midpoint moves to the list's midpoint; otherwise the item snaps to the start edge. Speed is 30
 * or 100 divided by densityDpi milliseconds per pixel, and long distances are capped so one
 * scroll's duration stays bounded.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义LinearLayoutManger,封装了滚动速度和时间
 */
public class TemplateLinearLayoutManger extends LinearLayoutManager {

    /**
     * Both flags are read while the scroller runs, not when it is built, so a later
     * setIsScrollCenter call also affects a scroll already in progress.
     */
    private boolean isScrollCenter;
    private boolean isFast;

    public TemplateLinearLayoutManger(Context context) {
        super(context);
    }

    /**
     * 设置是否将滚动item对齐到中心
     *
     * @param isCenter 是否对齐到中心点
     * @param isFast   支持快速路线
     */
    public void setIsScrollCenter(boolean isCenter, boolean isFast) {
        this.isScrollCenter = isCenter;
        this.isFast = isFast;
    }

    /**
     * 控制item到中间位置
     *
     * @param position     要置中的索引
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            //限制滑动速度
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 480 dpi, fast gives 0.0625 ms per pixel and slow about 0.208 ms, so fast is
                // about 3.3 times quicker.
                return isFast ? 30f / displayMetrics.densityDpi : 100f / displayMetrics.densityDpi;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                        int snapPreference) {
                if (isScrollCenter) {
                    // Example: box 0..1000 and view 100..300 give 500 - 200 = 300, moving the view
                    // 300 px so its centre lands at 500.
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
            }

            @Override
            public int getVerticalSnapPreference() {
                // It applies only when not centring, aligning a category's item to the start.
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            /**
             * 限制速度,可以控制快速滑动了的速度
             */
            @Override
            protected int calculateTimeForScrolling(int time) {
                // LinearSmoothScroller passes a distance in pixels here. A step of 300 px or less
                // clears isFast, which then stays false for later scrolls until setIsScrollCenter
                // sets it again.
                if (time <= 300) {
                    isFast = false;
                }
                if (time > 5000) {
                    // Distances above 5000 px are timed as 5000 px, so no single step takes longer
                    // than a 5000 px scroll.
                    time = 5000;
                }
                //可以重新定义速度
                return super.calculateTimeForScrolling(time);
            }

        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
