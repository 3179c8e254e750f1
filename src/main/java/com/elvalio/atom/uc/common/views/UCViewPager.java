/*
 * A ViewPager that sizes its height to its tallest child and pages itself on a RunnableScheduler.
 * Pressing pauses auto paging, release or cancel resumes it, visibility changes start or stop it,
 * and a flag can block drag moves. Auto paging runs only with more than one real page; a looping
 * adapter is counted by its real page count and starts at a large aligned position.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvalio.atom.uc.common.views.adapter.LoopViewPagerAdapter;
import com.elvalio.atom.uc.utils.RunnableScheduler;

public class UCViewPager extends ViewPager {
    private RunnableScheduler autoScroller = new RunnableScheduler();
    private Runnable autoScrollTask;
    private boolean initialPositionSet = false;

    public UCViewPager(@NonNull Context context) {
        super(context);
    }

    public UCViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each child is measured with unconstrained height and the largest result becomes an exact
        // height: children of 120px and 180px give 180px.
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > maxHeight) maxHeight = h;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        } else if(ev.getAction() == MotionEvent.ACTION_MOVE && noSlidingByHand) {
            // With noSlidingByHand set, move events are consumed here and never reach the pager,
            // while down and up still pass through.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    private boolean noSlidingByHand = false;

    public void setNoSlidingByHand(boolean noSlidingByHand) {
        this.noSlidingByHand = noSlidingByHand;
    }

    public final void startAutoScroll() {
        // An existing task means paging is already running, so repeated calls do not stack extra
        // tasks.
        if (autoScrollTask != null) return;
        if (getDataSize() > 1) {
            if (!initialPositionSet && isLoopAdapter()) {
                // The jump happens once per view: with 4 real pages, 1073741823 % 4 is 3, giving
                // start position 1073741820, a multiple of 4.
                initialPositionSet = true;
                // start in the middle of the looping range, aligned to the first real page
                setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % getDataSize(), false);
            }

            // Each run advances one page and reschedules itself until stopAutoScroll clears the
            // task or the data shrinks to one page.
            autoScrollTask = new Runnable() {
                @Override
                public final void run() {
                    if (getDataSize() > 1) {
                        if (!isLoopAdapter()) {
                            if (getAdapter() != null) {
                                // Wraps to the first page using the adapter count to find the
                                // last position.
                                if (getCurrentItem() >= getAdapter().getCount() - 1) {
                                    // Jumps back to page 0 without animation, while normal steps
                                    // animate.
                                    setCurrentItem(0, false);
                                } else {
                                    setCurrentItem(getCurrentItem() + 1);
                                }
                            }
                        } else {
                            setCurrentItem(getCurrentItem() + 1);
                        }

                        // Skips rescheduling if the task was cleared while the page change ran.
                        if (autoScrollTask == null) return;
                        autoScroller.schedule(autoScrollTask);
                    } else {
                        // Clearing the field lets a later startAutoScroll build a fresh task once
                        // more pages exist.
                        autoScrollTask = null;
                        return;
                    }
                }
            };

            autoScroller.schedule(autoScrollTask);
        }
    }

    public final void stopAutoScroll() {
        if (autoScrollTask == null) return;
        autoScroller.cancel(autoScrollTask);
        autoScrollTask = null;
    }

    private int getDataSize() {
        if (getAdapter() == null) {
            return 0;
        }
        if (isLoopAdapter()) {
            // For a looping adapter the real item count is used, not getCount.
            return ((LoopViewPagerAdapter) getAdapter()).getRealCount();
        } else {
            return getAdapter().getCount();
        }
    }

    private boolean isLoopAdapter() {
        return getAdapter() != null && getAdapter() instanceof LoopViewPagerAdapter;
    }
}
