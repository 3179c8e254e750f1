/*
 * Adds pull-to-refresh gestures to a LinearLayout by scrolling the whole layout past its content
 * edge. On ACTION_DOWN, touch handling records whether the content sits at its top or bottom edge.
 * It intercepts the gesture once a move passes the touch slop along the pull axis, then scrolls
 * the layout by half the finger distance. On release it either starts a refresh through
 * onRefreshing or animates back to 0 or to the refreshing offset through SmoothScrollRunnable.
 * Subclasses supply the edge checks, thresholds, offsets and the drag, refresh and reset
 * callbacks, and must call init so the touch slop is set.
 */
package com.lantalio.react.views.refreshable;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public abstract class RefreshableView extends LinearLayout {
    /**
     * Axis along which the pull moves; the field default is VERTICAL.
     */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Callback that receives whether a refresh ended in success.
     */
    public interface OnRefreshListener {
        void onRefreshComplete(boolean success);
    }

    // ===========================================================
    // Constants
    // ===========================================================
    private final static int SMOOTH_SCROLL_DURATION_MS = 200;
    /**
     * Divisor applied to finger travel, so 200 px of finger movement scrolls the layout 100 px.
     */
    private final static float FRICTION = 2.0f;

    // ===========================================================
    // Fields
    // ===========================================================
    private Orientation mOrientation = Orientation.VERTICAL;

    // Used to cache the touch slop from the ViewConfiguration
    private int mTouchSlop;

    /**
     * True from the moment a move qualifies as a pull until the finger lifts or the gesture is
     * cancelled; while true, every event after ACTION_DOWN is intercepted.
     */
    private boolean mIsDragging = false;

    /**
     * Whether a refresh is in progress
     */
    private boolean mIsRefreshing = false;

    //scrollable when refreshing
    private boolean mScrollableDuringRefreshing = false;

    // ===========================================================
    // Motion Variables
    // ===========================================================
    private float mLastMotionX;
    private float mLastMotionY;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Edge state captured on each ACTION_DOWN; a pull in a direction is only accepted if the
     * content was at that edge when the finger touched down.
     */
    private boolean mIsToPullFromTop = false;
    private boolean mIsToPullFromBottom = false;


    // ===========================================================
    // Animation Variables
    // ===========================================================
    private Interpolator mScrollAnimationInterpolator;
    /**
     * Marks a scroll started by doReset, so onReset fires once when that scroll lands, or at once
     * if the layout is already at 0.
     */
    private boolean mIsToReset = false;


    // ===========================================================
    // Constructors
    // ===========================================================
    public RefreshableView(Context context) {
        super(context);
    }

    public RefreshableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true once this layout should take the gesture from its children. Up and cancel
        // end any drag. While refreshing without mScrollableDuringRefreshing, every move is
        // swallowed. Otherwise a move counts only when the main-axis distance exceeds both the
        // slop and the cross-axis distance. A positive distance (finger moving down or right)
        // starts a top pull, a negative one a bottom pull, and during a refresh any other
        // qualifying move is reported to onContentToStartScrollDuringRefreshing.
        if (!isRefreshable()) return false;
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsDragging = false;
            return false;
        }

        if (action != MotionEvent.ACTION_DOWN && mIsDragging) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (mIsRefreshing && !mScrollableDuringRefreshing) {
                    //如果还在刷新中，滚动消费事件
                    return true;
                }
                if (mIsToPullFromTop || mIsToPullFromBottom || mIsRefreshing) {
                    float[] diff = getDistanceFromInitialMotion(event);
                    final float absDiff = Math.abs(diff[0]);
                    if (absDiff > mTouchSlop && absDiff > Math.abs(diff[1])) {
                        if (diff[0] >= 1f && mIsToPullFromTop) {
                            mIsDragging = true;
                        } else if (diff[0] <= -1f && mIsToPullFromBottom) {
                            // Clearing the top flag makes later drag and threshold calls use the
                            // bottom edge's threshold.
                            mIsToPullFromTop = false;
                            mIsDragging = true;
                        } else if (mIsRefreshing) {
                            onContentToStartScrollDuringRefreshing();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                mIsToPullFromTop = isToPullFromTop();
                mIsToPullFromBottom = isToPullFromBottom();
                if (mIsToPullFromTop || mIsToPullFromBottom) {
                    // Positions are recorded only when an edge is reachable, so the distance
                    // checked on a later move is measured from this touch-down point.
                    mInitialMotionY = mLastMotionY = event.getY();
                    mInitialMotionX = mLastMotionX = event.getX();
                    mIsDragging = false;
                }
                break;
            }
            default:
                break;
        }

        return mIsDragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isRefreshable()) return false;

        if (mIsRefreshing && !mScrollableDuringRefreshing) {
            //如果还在刷新中，滚动消费事件
            return true;
        }
        // A touch-down that starts on a screen edge, with non-zero edge flags, is not handled
        // here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (mIsDragging) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    doDrag();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Claiming the down event when an edge pull is possible keeps the rest of the
                // gesture coming to this view.
                if (mIsToPullFromTop || mIsToPullFromBottom) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mIsDragging) {
                    mIsDragging = false;
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    // Strictly past the threshold, a refresh starts in place; below it, the layout
                    // animates back to 0. A drag made during a refresh settles at the refreshing
                    // offset instead, and that branch returns false.
                    if (hasReachedRefreshThreshold() && !mIsRefreshing) {
                        doRefresh(true);
                        return true;
                    } else if (!mIsRefreshing) {
                        smoothScrollTo(0);
                        return true;
                    } else if (mIsRefreshing) {
                        smoothScrollTo(getOffsetOfRefreshing());
                    }
                }
            }
        }

        return false;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    protected void init(Context context) {
        // Must run before touch handling. Until then the slop is 0, so any main-axis movement
        // larger than the cross-axis movement qualifies as a pull.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Example: initial Y 100 and current Y 300 give a move distance of -100, and with a threshold
     * of 200 onDrag gets ratio 0.5 while the layout scrolls to -100. While refreshing, the
     * distance is added to getOffsetOfRefreshing so the drag continues from the parked position,
     * and onDrag is not called. A zero distance outside a refresh changes nothing.
     */
    private void doDrag() {
        int newScrollValue = getMoveDistance();
        int refreshThreshold = getRefreshThreshold(mIsToPullFromTop);
        float onDragRatio = (float) Math.abs(newScrollValue) / refreshThreshold;

        if (newScrollValue != 0 && !mIsRefreshing) {
            dragTo(newScrollValue);
            onDrag(onDragRatio, mIsToPullFromTop);
        } else if (mIsRefreshing) {
            dragTo(newScrollValue + getOffsetOfRefreshing());
        }
    }


    /**
     * Applies the value to the pull axis only, leaving the other scroll coordinate at 0.
     */
    protected void dragTo(int scrollValue) {
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                scrollTo(scrollValue, 0);
                break;
            case VERTICAL:
                scrollTo(0, scrollValue);
                break;
        }
    }

    /**
     * Only sets the flag and notifies the subclass; this method does not scroll.
     */
    private void doRefresh(boolean byUser) {
        mIsRefreshing = true;
        onRefreshing(byUser, mIsToPullFromTop);
    }

    /**
     * Has no effect unless a refresh is in progress. Otherwise it clears the flag and animates
     * back to 0, and onReset follows when that animation ends.
     */
    public void onRefreshComplete() {
        if (mIsRefreshing) {
            mIsRefreshing = false;
            doReset();
        }
    }

    private void doReset() {
        mIsDragging = false;
        mIsToReset = true;
        smoothScrollTo(0);
    }

    /**
     * Starts at once, using getPullToRefreshScrollDuration, which is 200 ms by default.
     */
    public void smoothScrollTo(int scrollValue) {
        this.smoothScrollTo(scrollValue, getPullToRefreshScrollDuration(), 0);
    }

    /**
     * Stops any running animation first, so an older runnable does not keep moving the scroll. The
     * interpolator is created before the runnable because the runnable copies it in its
     * constructor. When the target equals the current position no animation runs, but a pending
     * reset still calls onReset right away.
     */
    private void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
        if (null != mCurrentSmoothScrollRunnable) {
            mCurrentSmoothScrollRunnable.stop();
        }

        final int oldScrollValue;
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                oldScrollValue = getScrollX();
                break;
            case VERTICAL:
            default:
                oldScrollValue = getScrollY();
                break;
        }

        if (oldScrollValue != newScrollValue) {
            if (null == mScrollAnimationInterpolator) {
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }
            mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration);

            if (delayMillis > 0) {
                postDelayed(mCurrentSmoothScrollRunnable, delayMillis);
            } else {
                post(mCurrentSmoothScrollRunnable);
            }
        } else if (mIsToReset) {
            this.onReset();
            mIsToReset = false;
        }
    }


    /**
     * Uses a strict comparison, so a pull exactly at the threshold does not trigger a refresh.
     */
    private boolean hasReachedRefreshThreshold() {
        int scrollDist = Math.abs(getMoveDistance());
        int refreshThreshold = getRefreshThreshold(mIsToPullFromTop);
        return scrollDist > refreshThreshold;
    }

    /**
     * Returns main-axis then cross-axis travel since the last recorded position; before a drag
     * starts, that position is the touch-down point.
     */
    private float[] getDistanceFromInitialMotion(MotionEvent event) {
        float eventY = event.getY();
        float eventX = event.getX();
        float dimen1;
        float dimen2;

        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                dimen1 = eventX - mLastMotionX;
                dimen2 = eventY - mLastMotionY;
                break;
            case VERTICAL:
            default:
                dimen1 = eventY - mLastMotionY;
                dimen2 = eventX - mLastMotionX;
                break;
        }

        return new float[]{dimen1, dimen2};
    }

    /**
     * Start minus current, divided by friction and rounded. Pulling down from the top therefore
     * gives a negative scroll that moves the content down by that amount. Example: start 100,
     * current 300 gives round(-200 / 2) = -100.
     */
    protected int getMoveDistance() {
        float dimen1;
        float dimen2;

        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                dimen1 = mInitialMotionX;
                dimen2 = mLastMotionX;
                break;
            case VERTICAL:
            default:
                dimen1 = mInitialMotionY;
                dimen2 = mLastMotionY;
                break;
        }

        return Math.round((dimen1 - dimen2) / getFriction());
    }

    /**
     * isFromStart is the top-pull flag; the result is compared against the friction-scaled move
     * distance.
     */
    public abstract int getRefreshThreshold(boolean isFromStart);

    public abstract boolean isToPullFromTop();

    public abstract boolean isToPullFromBottom();

    public abstract void onReset();

    public abstract void onContentToStartScrollDuringRefreshing();

    public abstract void onContentToEndScrollDuringRefreshing();

    public abstract void onRefreshing(boolean doScroll, boolean isPullFromStart);


    public abstract void onDrag(float onDragRatio, boolean isPullFromStart);

    /**
     * Scroll value at which the layout rests during a refresh; drags made during a refresh are
     * offset from it.
     */
    public abstract int getOffsetOfRefreshing();

    public abstract boolean isRefreshable();

    protected Orientation getPullToRefreshScrollDirection() {
        return mOrientation;
    }

    protected int getPullToRefreshScrollDuration() {
        return SMOOTH_SCROLL_DURATION_MS;
    }

    protected float getFriction() {
        return FRICTION;
    }

    public void setScrollableDuringRefreshing(boolean scrollableDuringRefreshing) {
        mScrollableDuringRefreshing = scrollableDuringRefreshing;
    }

    /**
     * Sets the flag directly, with no scrolling and no onRefreshing or onReset callback.
     */
    public void setRefreshing(boolean isRefresh) {
        this.mIsRefreshing = isRefresh;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public final class SmoothScrollRunnable implements Runnable {
        /**
         * Positions lie along whichever axis getPullToRefreshScrollDirection returns, since dragTo
         * picks the axis.
         */
        private final Interpolator mInterpolator;
        private final int mScrollToY;
        private final int mScrollFromY;
        private final long mDuration;

        private boolean mContinueRunning = true;
        /**
         * -1 marks that no frame has run yet; the first run only records the start time and
         * reposts.
         */
        private long mStartTime = -1;
        private int mCurrentY = -1;

        public SmoothScrollRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mInterpolator = mScrollAnimationInterpolator;
            mDuration = duration;
        }

        @Override
        public void run() {
            // Only set mStartTime if this is the first time we're starting,
            // else actually calculate the Y delta
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // We do do all calculations in long to reduce software float
                // calculations. We use 1000 as it gives us good accuracy and
                // small rounding errors
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // Clamping to 0..1000 makes late frames land exactly on the target. Example: a
                // reset from -100 to 0 over 200 ms, checked 100 ms in, gives normalizedTime 500.
                // DecelerateInterpolator maps 0.5 to 0.75, so deltaY is round(-100 × 0.75) = -75
                // and the layout scrolls to -25.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                dragTo(mCurrentY);
            }

            // If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                // Reposts on the next animation frame until the target is reached or stop() is
                // called; after that, a pending reset fires onReset once.
                ViewCompat.postOnAnimation(RefreshableView.this, this);
            } else if (mIsToReset) {
                RefreshableView.this.onReset();
                mIsToReset = false;
            }
        }

        /**
         * Removes a posted frame and prevents further reposting; a frame already running still
         * finishes its scroll step.
         */
        public void stop() {
            mContinueRunning = false;
            RefreshableView.this.removeCallbacks(this);
        }
    }

    /**
     * The animation currently posted; every smoothScrollTo that needs to move stops it and
     * replaces it.
     */
    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;
}
