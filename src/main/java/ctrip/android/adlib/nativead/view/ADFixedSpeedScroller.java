/*
 * A Scroller that runs startScroll animations for a fixed duration set through setDuration, not
 * the one the caller passes.
 */
package ctrip.android.adlib.nativead.view;

import android.content.Context;
import android.widget.Scroller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ADFixedSpeedScroller extends Scroller {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int scrollDuration;

    public ADFixedSpeedScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.scrollDuration = duration;
    }

    public int getScrollDuration() {
        return this.scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (PatchProxy.proxy(new Object[]{new Integer(startX), new Integer(startY), new Integer(dx), new Integer(dy), new Integer(duration)}, this, changeQuickRedirect, false, 5999, new Class[]{int.class, int.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        // The duration argument is ignored in favor of scrollDuration, which stays 0 until
        // setDuration is called, so it has to be set before scrolling starts.
        super.startScroll(startX, startY, dx, dy, this.scrollDuration);
    }
}
