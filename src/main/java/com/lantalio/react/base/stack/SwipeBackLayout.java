/*
 * A FrameLayout that lets the user drag its child to the right from the left edge through
 * ViewDragHelper and reports when the child has moved its full width. Touch handling runs only
 * while the latest module of the stack manager's current view helper has swipe enabled. On
 * release, the child settles fully open or back at 0; reaching 100% calls
 * SwipeCallback.onShouldFinish. The background is transparent while dragging and turns white again
 * when idle, unless setFinished(true) was called.
 */
package com.lantalio.react.base.stack;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lantalio.react.base.QReactViewHelper;
import com.lantalio.react.base.QReactViewModule;

public class SwipeBackLayout extends FrameLayout {
    /**
     * Fraction of the child's width past which a release with zero velocity completes the swipe.
     */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    private ViewDragHelper mViewDragHelper;
    /**
     * Latest left offset divided by child width; the horizontal clamp keeps it between 0 and 1.
     */
    private float mScrollPercent;
    private float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private SwipeCallback mSwipeCallback;
    private boolean isFinished = false;


    public SwipeBackLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeBackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // A child is captured only for a pointer that touched the left edge and has not
                // passed the vertical touch slop, so vertical scrolls stay with the child.
                return mViewDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)
                        && !mViewDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_VERTICAL, pointerId);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Returning the current top locks vertical movement.
                return child.getTop();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the offset within [0, width]; with width 1080, a left of -20 becomes 0 and
                // 1200 becomes 1080.
                return Math.min(child.getWidth(), Math.max(left, 0));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return child.getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int childWidth = releasedChild.getWidth();
                int left = 0;
                // && binds tighter than ||: any rightward fling completes, a release with no
                // velocity completes only past the threshold, and a leftward fling returns. For
                // example, width 1000, threshold 0.3, released at 400 with xvel 0 gives 0.4 > 0.3,
                // so the child settles at 1000.
                if (xvel > 0 || xvel == 0 && mScrollPercent > mScrollThreshold) {
                    left = childWidth;
                }
                mViewDragHelper.settleCapturedViewAt(left, releasedChild.getTop());
                // Triggers drawing, which runs computeScroll to animate the settle.
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                mScrollPercent = Math.abs((float) left
                        / (changedView.getWidth()));
                invalidate();
                // Fires when the child reaches its full width, whether by dragging or by settling.
                if (mScrollPercent >= 1.0f && mSwipeCallback != null) {
                    mSwipeCallback.onShouldFinish();
                }
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    setBackgroundColor(Color.TRANSPARENT);
                } else if (state == ViewDragHelper.STATE_IDLE && !isFinished) {
                    setBackgroundColor(Color.WHITE);
                }
            }
        });
        mViewDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setSwipeCallback(SwipeCallback swipeCallback) {
        mSwipeCallback = swipeCallback;
    }

    public void setScrollThreshold(float scrollThreshold) {
        // The range is exclusive, so both 0 and 1.0 are rejected.
        if (scrollThreshold >= 1.0f || scrollThreshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        mScrollThreshold = scrollThreshold;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swipe disabled, interception falls back to plain FrameLayout behaviour.
        if (!isCurrentModuleEnableSwipe()) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            return mViewDragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception ignored) {
            return super.onInterceptTouchEvent(ev);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCurrentModuleEnableSwipe()) {
            return false;
        }
        try {
            mViewDragHelper.processTouchEvent(event);
        } catch (Exception ignored) {
        }
        // Consuming the event keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle animation and requests another frame until it stops.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     *
     * @param finished 如果已经被Finished，拖动结束后就不再恢复白色背景
     */
    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    /**
     * Reads the stack manager's global current helper rather than this layout's own activity; a
     * null helper or a null module disables swiping.
     */
    private boolean isCurrentModuleEnableSwipe() {
        QReactViewHelper currentViewHelper = QActivityStackManager.getInstance().getCurrentViewHelper();
        if (currentViewHelper == null) {
            return false;
        }
        QReactViewModule latestModule = currentViewHelper.getLatestModule();
        if (latestModule == null) {
            return false;
        }
        return latestModule.isEnableSwipe();
    }

    /**
     * Implemented by the hosting activity, which responds by going back through the stack manager.
     */
    interface SwipeCallback {
        void onShouldFinish();
    }
}
