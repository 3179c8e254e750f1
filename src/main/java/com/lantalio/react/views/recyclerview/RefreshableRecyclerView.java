/*
 * Hosts a RecyclerView with an optional pull-down RefreshControl header and a LoadControl footer,
 * which is found inside the last adapter item, on top of RefreshableView's drag handling. Children
 * are recognised as they are added. The base class reports drags, refresh starts and resets
 * through the on* callbacks, and these forward to whichever control matches the pull direction.
 * The pull direction is decided from the attached item views: the top counts only when position 0
 * is fully in place, and the bottom only when the last position is. Both controls report
 * completion through a listener that calls onRefreshComplete, and a scroll listener brings the
 * header back into view when scrolling settles during a refresh.
 */
package com.lantalio.react.views.recyclerview;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.uimanager.MeasureSpecAssertions;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.lantalio.react.views.recyclerview.loadcontrol.LoadControl;
import com.lantalio.react.views.recyclerview.refreshcontrol.RefreshControl;
import com.lantalio.react.views.refreshable.RefreshableView;

public class RefreshableRecyclerView extends RefreshableView {
    private RecyclerView mRecyclerView;
    /**
     * Header captured in addView; it stays null when no RefreshControl child is added.
     */
    private RefreshControl mRefreshControl;
    /**
     * Cached footer, which is not a direct child; getLoadControl refreshes it from the last
     * adapter item, so read it through that method rather than directly.
     */
    private LoadControl mLoadControl;

    public RefreshableRecyclerView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void addView(View child, int index) {
        // The controls are recorded before the child is attached; any other child type is attached
        // without being tracked.
        if (child instanceof RefreshControl) {
            setRefreshControl((RefreshControl) child);
        } else if (child instanceof RecyclerView) {
            setRecyclerView((RecyclerView) child);
        }
        super.addView(child, index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size handed down unchanged; the assertion requires both specs to be exact, so
        // this view never sizes itself from its children.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Does not position its children; the header is moved separately by the layout listener set in
     * setRefreshControl.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the base class claims the gesture, React Native is told a native gesture began, so
        // JavaScript touch handling lets go of it.
        if (super.onInterceptTouchEvent(ev)) {
            NativeGestureUtil.notifyNativeGestureStarted(this, ev);
            return true;
        }
        return false;
    }

    @Override
    public void onDrag(float offset, boolean toPullFromTop) {
        // Only top pulls move the header; bottom drags give no feedback here.
        if (toPullFromTop) {
            mRefreshControl.onPull(offset);
        }
    }

    @Override
    public void onRefreshing(boolean animated, boolean toPullFromTop) {
        // A bottom request, or a top request with no header, falls through to the footer branch;
        // calling getLoadControl there refreshes mLoadControl first.
        if (mRefreshControl != null && toPullFromTop) {
            mRefreshControl.refreshing();
            if (animated) {
                // Scrolling into negative space by the header's height brings the header, which
                // sits above the content, into view.
                smoothScrollTo(-mRefreshControl.getHeight());
            }
        } else if (getLoadControl() != null) {
            mLoadControl.loading();
            if (animated) {
                smoothScrollTo(0);
            }
        }
    }

    @Override
    public void onReset() {
        if (mRefreshControl != null) {
            if (mRefreshControl.isRefreshing()) {
                // The list is scrolled back before the header is reset, while isRefreshing still
                // reports true.
                resetRecyclerScrollOffset();
            }
            mRefreshControl.reset();
        }
        if (getLoadControl() != null) {
            mLoadControl.reset();
        }
    }

    @Override
    public void onContentToStartScrollDuringRefreshing() {
        dragTo(0);
    }

    @Override
    public void onContentToEndScrollDuringRefreshing() {
        // Runs when scrolling goes idle: while a refresh is running at the top, the content is
        // dragged back by the header's size so the header stays visible.
        if (isToPullFromTop() && mRefreshControl.isRefreshing()) {
            dragTo(-getRefreshThreshold(true));
        }
    }

    @Override
    public boolean isRefreshable() {
        // The footer only counts while the last item is attached, so this result can change as the
        // list scrolls.
        return mRefreshControl != null || getLoadControl() != null;
    }

    @Override
    public boolean isToPullFromTop() {
        RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || mRefreshControl == null) {
            return false;
        } else {
            // Position 0 must be the first attached child and its top must not sit above the
            // list's top, so a partly scrolled first item does not count.
            if (getIndexForFirstVisibleItem() == 0) {
                View topView = getRecyclerView().getChildAt(0);
                return topView.getTop() >= getRecyclerView().getTop();
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean isToPullFromBottom() {
        RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || getLoadControl() == null) {
            return false;
        } else {
            int itemCount = adapter.getItemCount();
            int lastPosition = getIndexForLastVisibleItem();
            int visibleCount = mRecyclerView.getChildCount();
            // Compares an adapter position with the last valid position, one below the item
            // count.
            if (lastPosition == itemCount - 1) {
                // The last attached child holds that position, so its bottom must lie within the
                // list's bottom.
                View bottomView = getRecyclerView().getChildAt(visibleCount - 1);
                return bottomView.getBottom() <= getRecyclerView().getBottom();
            } else {
                return false;
            }
        }
    }

    /**
     * Scrolls the list back to its start, and on the pull axis a non-zero offset is enlarged by
     * the header size. Example: vertical, scrollY 300, header 120 gives smoothScrollBy(-scrollX,
     * -420); with scrollY 0 the threshold is 0. The other axis is scrolled back by its plain
     * offset.
     */
    private void resetRecyclerScrollOffset() {
        int scrollX = mRecyclerView.computeHorizontalScrollOffset();
        int scrollY = mRecyclerView.computeVerticalScrollOffset();
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL: {
                scrollX += getRefreshThreshold(scrollX > 0);
                break;
            }
            case VERTICAL: {
                scrollY += getRefreshThreshold(scrollY > 0);
                break;
            }
        }
        mRecyclerView.smoothScrollBy(-scrollX, -scrollY);
    }

    public void startRefreshing() {
        // Ignored while a refresh or load is already running, so repeated prop updates start only
        // one cycle.
        if (!isRefreshing()) {
            setRefreshing(true);
            smoothScrollTo(0);
            onRefreshing(true, true);
        }
    }

    public void startLoading() {
        if (!isRefreshing()) {
            setRefreshing(true);
            // Moves to the end before the footer branch of onRefreshing; if the last item is not
            // attached, that branch finds no footer and does nothing more.
            smoothScrollTo(getMeasuredHeight());
            onRefreshing(true, false);
        }
    }

    /**
     * Header extent to hold while refreshing: the negated header width or height when this view is
     * scrolled into negative space, else 0. Example: scrollY -40 with a 120-pixel header gives
     * -120.
     */
    @Override
    public int getOffsetOfRefreshing() {
        int offsetOfRefreshing = 0;
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                offsetOfRefreshing = this.getScrollX() < 0 ? -mRefreshControl.getMeasuredWidth() : 0;
                break;
            default:
                offsetOfRefreshing = this.getScrollY() < 0 ? -mRefreshControl.getMeasuredHeight() : 0;

        }
        return offsetOfRefreshing;
    }

    protected View getLoadControl() {
        RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return null;
        } else {
            int lastPosition = getRecyclerView().getAdapter().getItemCount() - 1;
            // Looks up the attached view for the last adapter position, so this yields null
            // unless that item is attached.
            LoadControl loadControl = getInsideLoadControl(getRecyclerView().getLayoutManager().findViewByPosition(lastPosition));
            // Rebinding only on a change attaches the completion listener once per footer
            // instance; a detached last item sets the cache to null.
            if (mLoadControl != loadControl) {
                setLoadControl(loadControl);
            }
            return mLoadControl;
        }
    }

    /**
     * Depth-first search in child order: returns the view itself if it is a LoadControl, otherwise
     * the first match among its descendants, and null when none is found.
     */
    private LoadControl getInsideLoadControl(View view) {
        if (view == null) {
            return null;
        } else if (view instanceof LoadControl) {
            return (LoadControl) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LoadControl loadControl = getInsideLoadControl(((ViewGroup) view).getChildAt(i));
                if (loadControl != null) {
                    return loadControl;
                }
            }
            return null;
        }
        return null;
    }

    protected int getFooterOrHeaderSize(View view) {
        int size = 0;
        // Any direction other than the two handled yields 0.
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                size = view.getMeasuredWidth();
                break;
            case VERTICAL:
                size = view.getMeasuredHeight();
                break;
        }
        return size;
    }

    /**
     * Adapter position of the first attached child, or -1 when nothing is attached; the position
     * can also be RecyclerView.NO_POSITION.
     */
    private int getIndexForFirstVisibleItem() {
        View firstVisibleChild = mRecyclerView.getChildAt(0);
        if (firstVisibleChild != null) {
            return mRecyclerView.getChildAdapterPosition(firstVisibleChild);
        }
        return -1;
    }

    private int getIndexForLastVisibleItem() {
        int count = mRecyclerView.getChildCount();
        View lastVisibleChild = mRecyclerView.getChildAt(count - 1);
        if (lastVisibleChild != null) {
            return mRecyclerView.getChildAdapterPosition(lastVisibleChild);
        }
        return -1;
    }

    @Override
    public int getRefreshThreshold(boolean isTriggeredByUser) {
        // Only a user-triggered pull uses the header's size; any other caller gets 0.
        return isTriggeredByUser ? getFooterOrHeaderSize(mRefreshControl) : 0;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Each idle scroll state gives the header a chance to come back into view during a
        // refresh.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        onContentToEndScrollDuringRefreshing();
                        break;
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshControl(RefreshControl refreshControl) {
        mRefreshControl = refreshControl;
        mRefreshControl.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps the header's height but moves it so it ends at y 0, above the content.
                // Example: top 0, bottom 120 becomes top -120, bottom 0; the layout change that
                // follows maps -120..0 to the same frame, so the layout settles.
                mRefreshControl.layout(left, top - bottom, right, 0);
            }
        });
        mRefreshControl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefreshComplete(boolean isLoadComplete) {
                // The load-complete flag is dropped; completion from either control ends the cycle
                // the same way.
                RefreshableRecyclerView.this.onRefreshComplete();
            }
        });
    }

    public void setLoadControl(LoadControl loadControl) {
        mLoadControl = loadControl;
        // A null footer is stored to clear the cache, and no listener is attached to it.
        if (mLoadControl != null) {
            mLoadControl.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefreshComplete(boolean isLoadComplete) {
                    RefreshableRecyclerView.this.onRefreshComplete();
                }
            });
        }
    }
}
