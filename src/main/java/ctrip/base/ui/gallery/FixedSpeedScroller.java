/*
 * A Scroller whose scrolls run for one fixed duration, unless PatchProxy handles the call. Both
 * startScroll overloads drop any duration the caller asks for and pass mDuration to the superclass
 * instead. setFixedDuration changes the length only for scrolls started after it; a scroll already
 * running keeps the length it began with.
 */
package ctrip.base.ui.gallery;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FixedSpeedScroller extends Scroller {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Scroll length in milliseconds for every startScroll call. It is 250 unless setFixedDuration
     * replaces it.
     */
    private int mDuration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        Object[] objArr = {new Integer(startX), new Integer(startY), new Integer(dx), new Integer(dy), new Integer(duration)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Integer.TYPE;
        // When PatchProxy reports the call as supported, no scroll is started here at all.
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 31999, new Class[]{cls, cls, cls, cls, cls}).isSupported) {
            return;
        }
        // The requested duration is ignored: a request for 600 ms still scrolls in 250 ms by
        // default.
        super.startScroll(startX, startY, dx, dy, this.mDuration);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        Object[] objArr = {new Integer(startX), new Integer(startY), new Integer(dx), new Integer(dy)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Integer.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 32000, new Class[]{cls, cls, cls, cls}).isSupported) {
            return;
        }
        // Without a duration argument, the scroll also takes mDuration, so both entry points move
        // at the same pace.
        super.startScroll(startX, startY, dx, dy, this.mDuration);
    }

    public int getFixedDuration() {
        return this.mDuration;
    }

    public void setFixedDuration(int mDuration) {
        this.mDuration = mDuration;
    }
}
