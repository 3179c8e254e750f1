/*
 * Tracks vertical scroll speed for a RecyclerView: each onScrolled after the first divides dy by
 * the milliseconds since the previous event, and getSpeed returns that value, its sign following
 * the scroll direction. When scrolling goes idle, the timestamp and speed reset so the next scroll
 * starts from zero.
 */
package ctrip.android.reactnative.views.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OnCRNScrollListener extends RecyclerView.OnScrollListener {
    /**
     * 0 means no scroll event has arrived since the last idle state.
     */
    private long previousEventTime = 0;
    public double speed = 0;

    public double getSpeed() {
        return this.speed;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 26780, new Class[]{RecyclerView.class, Integer.TYPE}).isSupported) {
            return;
        }
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is RecyclerView's idle state.
        if (newState == 0) {
            previousEventTime = 0;
            speed = 0;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 26781, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        if (previousEventTime == 0) {
            previousEventTime = System.currentTimeMillis();
        } else {
            long time = System.currentTimeMillis() - previousEventTime;
            previousEventTime = System.currentTimeMillis();
            // Two events in the same millisecond keep the previous speed rather than dividing by
            // zero. Example: dy 30 over 10 ms gives 3.0.
            if (time != 0) {
                // vertical pixels per millisecond since the previous scroll event
                speed = (double) dy / time;
            }
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
