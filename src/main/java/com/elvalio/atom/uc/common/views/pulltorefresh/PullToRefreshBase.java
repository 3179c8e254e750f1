/*
 * Lays out a vertical LinearLayout of the header above the refreshable view, and hides the header
 * by giving itself a top padding of minus the header height; raising that padding as the finger
 * moves reveals it. onInterceptTouchEvent watches each gesture until it becomes a downward pull at
 * the top, then onTouchEvent takes over, updating label and padding, and on release either starts
 * a refresh or snaps back. The refreshing flag blocks all touch handling until onRefreshComplete
 * runs, called by the listener or by completeRunnable after AUTO_COMPLETE_MS.
 */
package com.elvalio.atom.uc.common.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view (T, made by createRefreshableView) that can be pulled down at its top to refresh: a
 * header above it follows the pull, showing the pull / release / refreshing label; releasing past
 * the header height calls the OnRefreshListener. The header hides on onRefreshComplete, or by
 * itself a moment after the refresh started. Children given in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Told when the user pulled far enough and let go. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header moves half the finger's distance.
     */
    private static final float FRICTION = 2f;
    /**
     * After this delay the header hides even if nobody calls onRefreshComplete.
     */
    private static final long AUTO_COMPLETE_MS = 1000;

    private final T refreshableView;
    private final TextView headerView;
    private final int headerHeight;
    private final int touchSlop;
    private CharSequence pullLabel = "";
    private CharSequence releaseLabel = "";
    private CharSequence refreshingLabel = "";
    private OnRefreshListener<T> onRefreshListener;
    private float initialY;
    private boolean dragging;
    private boolean refreshing;

    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            onRefreshComplete();
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(0xFF999999);
        // Added through super so the header lands in this layout and not in the refreshable view.
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the refreshable view fill all height left below the header.
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Shifts the contents up by the header height so the header sits above the visible top; at
        // density 3.0 the 56dp header gives -168px.
        setPadding(0, -headerHeight, 0, 0);
    }

    /** Makes the view that scrolls and is refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is at its top, so a downward pull starts a refresh pull. */
    protected abstract boolean isReadyForPull();

    /** Adds content given in XML (or later) to the refreshable view. */
    protected void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable view can't hold children");
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Calls before the refreshable view exists, and the header or the refreshable view itself,
        // go to this layout; every other child is routed into the refreshable view.
        if (refreshableView == null || child == headerView || child == refreshableView) {
            super.addView(child, index, params);
        } else {
            addViewInternal(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** The header's labels (this view has only a top header). */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Each call returns a new proxy, but all of them write the same three label fields, which
        // are read on the next move or release; both flags are not read.
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                pullLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                releaseLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                refreshingLabel = label;
            }
        };
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Hides the header after a refresh. */
    public void onRefreshComplete() {
        // Cancels a pending auto-complete so an older runnable cannot hide the header during a
        // later refresh.
        removeCallbacks(completeRunnable);
        refreshing = false;
        setPadding(0, -headerHeight, 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh nothing is intercepted, so touches reach the children.
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move of more than the touch slop, while the view is at its top,
                // turns the gesture into a pull; upward moves never do.
                if (isReadyForPull() && event.getY() - initialY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                // Up, cancel and any other action end the pull.
                dragging = false;
                break;
        }
        // Returning true takes the gesture from the children, so the rest goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                // A down arriving here means no child took it; the gesture is claimed only when
                // the view is at its top.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE: {
                // Example: a finger 300px below initialY gives a pull of 150; with a 168px header
                // the pull label shows and the padding becomes -18. Upward moves clamp to 0.
                int pull = (int) Math.max(0, (event.getY() - initialY) / FRICTION);
                headerView.setText(pull >= headerHeight ? releaseLabel : pullLabel);
                setPadding(0, -headerHeight + pull, 0, 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int pull = (int) Math.max(0, (event.getY() - initialY) / FRICTION);
                dragging = false;
                // A cancel never starts a refresh, however far the pull went.
                if (pull >= headerHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    headerView.setText(refreshingLabel);
                    // Zero padding keeps the whole header visible during the refresh.
                    setPadding(0, 0, 0, 0);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                    // If the listener finishes sooner, its onRefreshComplete removes this
                    // runnable.
                    postDelayed(completeRunnable, AUTO_COMPLETE_MS);
                } else {
                    onRefreshComplete();
                }
                return true;
            }
            default:
                return false;
        }
    }
}
