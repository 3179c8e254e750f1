/*
 * LinearLayoutManager whose smooth scrolls can centre the target item and run at one of two
 * speeds, both chosen through setIsScrollCenter before smoothScrollToPosition is called.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Package: ctrip.base.ui.videoeditorv2.acitons.music
 */
public class MusicSelectScrollLinearLayoutManger extends LinearLayoutManager {

    /**
     * Selects the faster speed; the scroller clears it after a short scroll, so it has to be set
     * again for the next fast scroll.
     */
    private boolean isFast;

    private boolean isScrollCenter;

    public MusicSelectScrollLinearLayoutManger(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setIsScrollCenter(boolean isScrollCenter, boolean isFast){
        this.isScrollCenter = isScrollCenter;
        this.isFast = isFast;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                if (isFast) {
                    // Milliseconds per pixel: at 480 dpi, fast gives 0.0625 and slow about 0.208,
                    // so fast scrolls cover distance about 3.3 times quicker.
                    return 30f / displayMetrics.densityDpi;
                }else {
                    return 100f/displayMetrics.densityDpi;
                }
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Centring moves the view's midpoint onto the box's midpoint, e.g. a box from 0 to
                // 1000 and a view from 100 to 300 give 500 - 200 = 300.
                if (isScrollCenter) {
                    return (boxStart + (boxEnd - boxStart) / 2)
                            - (viewStart + (viewEnd - viewStart) / 2);
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
            }

            @Override
            public int calculateTimeForScrolling(int dx) {
                // A distance of 300 px or less resets isFast; distances above 5000 px are timed as
                // 5000, which caps the scroll duration.
                if (dx <= 300) {
                    isFast = false;
                }
                return super.calculateTimeForScrolling(dx >= 5000 ? 5000 : dx);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
