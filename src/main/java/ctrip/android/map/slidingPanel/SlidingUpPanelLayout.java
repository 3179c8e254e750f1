/*
 * The slide position is one number, mSlideOffset, scaled by the slide range that onMeasure
 * computes; onLayout turns it into the panel's top through panelTop(). setPanelState and finger
 * drags both go through setSlideOffset, which relayouts and fires onPanelSlide, and through
 * changeState, which fires onPanelStateChanged only on a real change. onInterceptTouchEvent claims
 * a move once past the touch slop; onTouchEvent then shifts the offset and, on release, snaps to
 * the nearest resting state.
 */
package ctrip.android.map.slidingPanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout with two children: the main content (first child) and a panel (second child) that
 * slides up over it from the bottom. Collapsed, only panelHeight of the panel shows; anchored, it
 * is raised to the anchor point (a fraction of its slide range); expanded, it is fully raised.
 * The panel is dragged by touch and snaps to the nearest of those states; a tap on it is reported
 * through OnDragViewClick. While expanded, a drag that the scrollable view can still take (it is
 * not scrolled to the top) goes to that view.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /** Where the panel rests. */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /** Told while the panel slides and when its state changes. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /** Told when the panel is tapped. */
    public interface OnDragViewClick {
        void onDragViewClick(View v);
    }

    private final List<PanelSlideListener> mPanelSlideListeners = new CopyOnWriteArrayList<>();
    private final ScrollableViewHelper mScrollableViewHelper = new ScrollableViewHelper();
    /**
     * System distance a finger must move before a touch counts as a drag rather than a tap.
     */
    private final int mTouchSlop;

    private int mPanelHeight;
    /**
     * Starts at 1, which nearestState treats as no anchor.
     */
    private float mAnchorPoint = 1.0f;
    /** 0 = collapsed, 1 = expanded, below 0 = hidden. */
    private float mSlideOffset;
    /**
     * Pixels between the collapsed and expanded panel tops; recomputed on each measure and 0
     * before the first.
     */
    private int mSlideRange;
    private PanelState mPanelState = PanelState.COLLAPSED;
    /**
     * The state to return to when a drag is cancelled; never DRAGGING.
     */
    private PanelState mLastNotDraggingState = PanelState.COLLAPSED;
    private View mScrollableView;
    private OnDragViewClick mOnDragViewClick;

    /**
     * mInitialY is the down position used for the slop test; mLastY is the previous position, from
     * which each move's delta is taken.
     */
    private float mInitialY;
    private float mLastY;
    private boolean mIsDragging;
    /**
     * Set at each down; later moves and the tap test act only when the down hit the panel.
     */
    private boolean mTouchOnPanel;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPanelHeight = Math.round(68 * context.getResources().getDisplayMetrics().density);
    }

    private View getSlideableView() {
        // The second child is the panel; with fewer than two children this is null, listeners
        // receive null and no touch counts as on the panel.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        // Null and repeat registrations are ignored; the copy-on-write list lets a listener remove
        // itself from inside a callback.
        if (listener != null && !mPanelSlideListeners.contains(listener)) {
            mPanelSlideListeners.add(listener);
        }
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListeners.remove(listener);
    }

    public void setOnDragViewClick(OnDragViewClick onDragViewClick) {
        mOnDragViewClick = onDragViewClick;
    }

    public void setScrollableView(View scrollableView) {
        mScrollableView = scrollableView;
    }

    public int getPanelHeight() {
        return mPanelHeight;
    }

    /** The collapsed (visible) height of the panel, in px. */
    public void setPanelHeight(int panelHeight) {
        if (panelHeight == mPanelHeight) {
            return;
        }
        mPanelHeight = panelHeight;
        requestLayout();
    }

    public float getAnchorPoint() {
        return mAnchorPoint;
    }

    /** The anchor as a fraction (0..1] of the slide range; 1 means there is no anchor. */
    public void setAnchorPoint(float anchorPoint) {
        // Values at or below 0 or above 1 are ignored and the old anchor stays.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            mAnchorPoint = anchorPoint;
            // Only a panel already anchored moves at once; in other states the new anchor applies
            // on the next change to ANCHORED.
            if (mPanelState == PanelState.ANCHORED) {
                setSlideOffset(mAnchorPoint);
            }
        }
    }

    /** Sets the anchor once the panel has been laid out, so that its slide range is known. */
    public void setAnchorPointAfterLayout(final float anchorPoint) {
        post(new Runnable() {
            @Override
            public void run() {
                setAnchorPoint(anchorPoint);
            }
        });
    }

    public PanelState getPanelState() {
        return mPanelState;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING is entered only by touches in onTouchEvent, so callers cannot set it; null is
        // ignored.
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        switch (state) {
            case EXPANDED:
                setSlideOffset(1.0f);
                break;
            case ANCHORED:
                setSlideOffset(mAnchorPoint);
                break;
            case HIDDEN:
                // This offset puts the panel's top on the bottom edge: panelHeight 200 and range
                // 800 give -0.25, and panelTop subtracts round(-0.25 × 800) = -200, cancelling the
                // collapsed height.
                setSlideOffset(mSlideRange > 0 ? -(float) mPanelHeight / mSlideRange : -1f);
                break;
            default:
                setSlideOffset(0f);
                break;
        }
        // The offset is set first, so listeners get onPanelSlide before onPanelStateChanged.
        changeState(state);
    }

    private void changeState(PanelState newState) {
        PanelState old = mPanelState;
        if (old == newState) {
            return;
        }
        mPanelState = newState;
        if (newState != PanelState.DRAGGING) {
            mLastNotDraggingState = newState;
        }
        View panel = getSlideableView();
        for (PanelSlideListener l : mPanelSlideListeners) {
            l.onPanelStateChanged(panel, old, newState);
        }
    }

    private void setSlideOffset(float offset) {
        // No clamping here; setPanelState passes a negative offset for HIDDEN, and the touch path
        // clamps to 0..1 itself.
        mSlideOffset = offset;
        requestLayout();
        View panel = getSlideableView();
        for (PanelSlideListener l : mPanelSlideListeners) {
            l.onPanelSlide(panel, mSlideOffset);
        }
    }

    private int panelTop() {
        // With a measured height of 1000, no padding, panelHeight 200 and range 600, offsets 0,
        // 0.5 and 1 put the top at 800, 500 and 200.
        return getMeasuredHeight() - getPaddingBottom() - mPanelHeight - Math.round(mSlideOffset * mSlideRange);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec;
            // A fixed-height panel is capped to the inner height and a wrap_content panel may come
            // out shorter; a match_parent panel and all other children fill the inner height
            // exactly.
            if (i == 1 && lp != null && lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, innerHeight), MeasureSpec.EXACTLY);
            } else if (i == 1 && lp != null && lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), childHeightSpec);
        }
        View panel = getSlideableView();
        // A panel measured at 800 px with panelHeight 200 gives a range of 600; a panel shorter
        // than panelHeight gives 0, which stops drags from moving it.
        mSlideRange = panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - mPanelHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childTop = i == 1 ? panelTop() : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    private boolean isOnPanel(float y) {
        View panel = getSlideableView();
        return panel != null && panel.getVisibility() == VISIBLE && y >= panel.getTop() && y <= panel.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                mIsDragging = false;
                mTouchOnPanel = isOnPanel(ev.getY());
                // Never intercepts the down itself, so children still receive it and can handle
                // taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mTouchOnPanel) {
                    return false;
                }
                float dy = ev.getY() - mInitialY;
                if (Math.abs(dy) > mTouchSlop) {
                    // While expanded with a scrollable view, an upward drag, or any drag while the
                    // content is scrolled away from its top, stays with that view.
                    if (mPanelState == PanelState.EXPANDED && mScrollableView != null) {
                        boolean scrolled = mScrollableViewHelper.getScrollableViewScrollPosition(mScrollableView, true) > 0;
                        if (dy < 0 || scrolled) {
                            return false;
                        }
                    }
                    mIsDragging = true;
                    // Resetting mLastY here makes the first drag delta start from this point
                    // instead of jumping by the slop distance.
                    mLastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                mTouchOnPanel = isOnPanel(ev.getY());
                mIsDragging = false;
                // Claims the gesture only when the down lands on the panel, so later events for it
                // come here.
                return mTouchOnPanel;
            case MotionEvent.ACTION_MOVE:
                if (!mTouchOnPanel) {
                    return false;
                }
                if (!mIsDragging && Math.abs(ev.getY() - mInitialY) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging && mSlideRange > 0) {
                    // Moving the finger up lowers y and raises the offset: with range 600, a 60 px
                    // upward move adds 0.1; the clamp below keeps a drag from hiding the panel.
                    float delta = mLastY - ev.getY();
                    float offset = Math.max(0f, Math.min(1f, mSlideOffset + delta / mSlideRange));
                    // changeState ignores repeats, so listeners hear DRAGGING once per drag but
                    // onPanelSlide on every move.
                    changeState(PanelState.DRAGGING);
                    setSlideOffset(offset);
                }
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mTouchOnPanel && !mIsDragging) {
                    if (mOnDragViewClick != null) {
                        mOnDragViewClick.onDragViewClick(getSlideableView());
                    }
                } else if (mIsDragging) {
                    setPanelState(nearestState());
                }
                mIsDragging = false;
                return mTouchOnPanel;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    setPanelState(mLastNotDraggingState);
                }
                mIsDragging = false;
                return false;
            default:
                return mTouchOnPanel;
        }
    }

    private PanelState nearestState() {
        // Ties go to the anchor first and then to collapsed: with anchor 0.6, offset 0.75 snaps to
        // ANCHORED (0.15 against 0.25); with no anchor, offset 0.5 snaps to COLLAPSED.
        boolean hasAnchor = mAnchorPoint < 1.0f;
        float toCollapsed = Math.abs(mSlideOffset);
        float toExpanded = Math.abs(1f - mSlideOffset);
        float toAnchor = hasAnchor ? Math.abs(mAnchorPoint - mSlideOffset) : Float.MAX_VALUE;
        if (toAnchor <= toCollapsed && toAnchor <= toExpanded) {
            return PanelState.ANCHORED;
        }
        return toExpanded < toCollapsed ? PanelState.EXPANDED : PanelState.COLLAPSED;
    }
}
