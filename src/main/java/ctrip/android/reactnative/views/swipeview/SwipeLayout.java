/*
 * Lets the surface slide left under a ViewDragHelper while the right-edge view follows its right
 * side. How far it can go comes from maxRightLength if set, otherwise from the drag view's width.
 * Each position change goes through dispatchSwipeEvent. There the offset becomes a Close, Middle
 * or Open status, and listeners are called on transitions. onLayout puts the children back at the
 * position of the last status, and computeScroll drives settle animations until they end.
 */
package ctrip.android.reactnative.views.swipeview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A row whose content (the surface, the last child) can be dragged sideways to show the view
 * registered for an edge behind it (here the right edge: the buttons of a swipe-out row). Dragging
 * past half the hidden width, or flinging, opens it; otherwise it closes. Listeners hear the start,
 * end and progress of each open and close.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * getDragView reads the Right entry only.
     */
    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum Status {
        Close, Middle, Open
    }

    private final ViewDragHelper dragHelper;
    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    /**
     * A value above 0 replaces the drag view's width as the open distance, in pixels.
     */
    private float maxRightLength;
    private boolean autoClose = true;
    private Status lastStatus = Status.Close;

    public SwipeLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the surface can be grabbed, and only once a right-edge view is registered.
                return child == getSurfaceView() && getDragView() != null;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Limits left to the range from -distance to 0. With distance 200, -250 becomes
                // -200 and 30 becomes 0, so the surface only moves left.
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper take a horizontal move as a drag; with 0 it does
                // not.
                return getDragDistance();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener listener : swipeListeners) {
                    listener.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                int distance = getDragDistance();
                // Any leftward fling opens and any rightward fling closes. With no velocity, the
                // drag must pass half the distance: left -120 with distance 200 opens.
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > distance / 2);
                // The settle only advances through continueSettling in computeScroll, which the
                // invalidate triggers.
                dragHelper.settleCapturedViewAt(open ? -distance : 0, getPaddingTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                View dragView = getDragView();
                if (dragView != null) {
                    // Moves the drag view to x = width + left, so it stays against the surface's
                    // right edge.
                    dragView.offsetLeftAndRight(getWidth() + left - dragView.getLeft());
                }
                dispatchSwipeEvent(left, top);
                invalidate();
            }
        });
    }

    /** Registers the view shown when the surface is dragged away from that edge. */
    public void addDrag(DragEdge edge, View child) {
        dragEdges.put(edge, child);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setMaxRightLenght(float length) {
        this.maxRightLength = length;
    }

    public float getMaxRightLenght() {
        return maxRightLength;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void open(boolean smooth) {
        moveSurfaceTo(-getDragDistance(), smooth);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(0, smooth);
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            // smoothSlideViewTo returns false when the surface is already there, and then no frame
            // is requested.
            if (dragHelper.smoothSlideViewTo(surface, left, getPaddingTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // The non-smooth path moves both views at once and reports the new status itself,
            // since the helper callback is not used.
            surface.offsetLeftAndRight(left - surface.getLeft());
            View dragView = getDragView();
            if (dragView != null) {
                dragView.offsetLeftAndRight(getWidth() + left - dragView.getLeft());
            }
            dispatchSwipeEvent(left, surface.getTop());
        }
    }

    private View getSurfaceView() {
        // The last child is the surface and is drawn on top of the others.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getDragView() {
        return dragEdges.get(DragEdge.Right);
    }

    private int getDragDistance() {
        View dragView = getDragView();
        if (maxRightLength > 0) {
            return (int) maxRightLength;
        }
        // Before layout, or with no drag view, the distance is 0.
        return dragView == null ? 0 : dragView.getWidth();
    }

    private void dispatchSwipeEvent(int left, int top) {
        // 0 is Close, at least the full distance is Open, and anything between is Middle.
        Status status = left == 0 ? Status.Close : (-left >= getDragDistance() ? Status.Open : Status.Middle);
        // Start events fire when leaving Close or Open, before the update.
        if (lastStatus == Status.Close && status != Status.Close) {
            for (SwipeListener listener : swipeListeners) {
                listener.onStartOpen(this);
            }
        } else if (lastStatus == Status.Open && status != Status.Open) {
            for (SwipeListener listener : swipeListeners) {
                listener.onStartClose(this);
            }
        }
        for (SwipeListener listener : swipeListeners) {
            listener.onUpdate(this, left, top);
        }
        // onOpen and onClose fire only on reaching an end state different from the last one, not
        // while in Middle.
        if (status != lastStatus && status != Status.Middle) {
            for (SwipeListener listener : swipeListeners) {
                if (status == Status.Open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
        // Must be stored last, because the checks above compare against the previous status.
        lastStatus = status;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        View dragView = getDragView();
        if (surface == null || dragView == null || dragView == surface) {
            return;
        }
        // super.onLayout put the children back at their base positions, so the surface is moved
        // again to match the last status.
        int offset = lastStatus == Status.Open ? -getDragDistance() : 0;
        surface.offsetLeftAndRight(offset - surface.getLeft());
        int width = right - left;
        // The drag view keeps its own top and bottom and starts right after the surface's right
        // edge.
        dragView.layout(width + offset, dragView.getTop(), width + offset + dragView.getMeasuredWidth(), dragView.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consuming lets the helper see the whole gesture, including move and up.
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps asking for frames while a settle animation is still moving.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
