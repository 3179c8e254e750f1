package ctrip.android.adlib.nativead.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The banner's ViewPager: slides at a fixed speed (ADFixedSpeedScroller), can be locked against
 * touch, and tells its banner when it becomes visible or hidden in the window.
 */
public class ADBannerViewPager extends ViewPager {

    /** Told when the pager's window visibility changes. */
    public interface WindowVisibilityChange {
        void onViewNoVisible();

        void onViewVisible();
    }

    private final WindowVisibilityChange visibilityChange;
    private ADFixedSpeedScroller scroller;
    /** When true, touches do not move the pager. */
    private boolean noTouch;

    public ADBannerViewPager(Context context, WindowVisibilityChange visibilityChange) {
        super(context);
        this.visibilityChange = visibilityChange;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new ADFixedSpeedScroller(context);
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /**
     * Time in ms of one slide.
     */
    public void setDuration(int duration) {
        if (scroller != null) {
            scroller.setDuration(duration);
        }
    }

    public void setViewTouchMode(boolean noTouch) {
        this.noTouch = noTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noTouch && super.onTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibilityChange == null) {
            return;
        }
        if (visibility == VISIBLE) {
            visibilityChange.onViewVisible();
        } else {
            visibilityChange.onViewNoVisible();
        }
    }
}
