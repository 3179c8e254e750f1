/*
 * Adds pull-to-refresh and scroll reporting to a RecyclerView. setAdapter wraps any adapter in an
 * LRecyclerViewAdapter and hands it refreshHeader, whose layout height onTouchEvent changes as the
 * user drags at the top of the list. A release past refreshHeight sets refreshing, holds the
 * header open and calls onRefresh; refreshComplete must be called afterwards, because touches skip
 * the pull logic while refreshing is true. A scroll listener forwards direction, offsets and
 * reaching the end to the LScrollListener.
 */
package ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of CRN lists: its adapter is wrapped in an LRecyclerViewAdapter whose first row
 * is a pull-to-refresh header. Pulling down at the top stretches the header; releasing past its
 * height starts refreshing (LScrollListener.onRefresh) until refreshComplete. The LScrollListener
 * also hears the scroll direction, offsets and reaching the bottom.
 */
public class LRecyclerView extends RecyclerView {

    /** Scroll and refresh events of the list. */
    public interface LScrollListener {
        /**
         * Called for a positive dy, i.e. the content moving toward later items.
         */
        void onScrollUp();

        void onScrollDown();

        /**
         * Receives the absolute scroll offsets, not the per-event deltas.
         */
        void onScrolled(int distanceX, int distanceY);

        void onBottom();

        /**
         * Called when a release passes the refresh threshold; the list stays refreshing until
         * refreshComplete.
         */
        void onRefresh();
    }

    /**
     * Finger travel is halved before it changes the header: a 100 px drag adds 50 px.
     */
    private static final float DRAG_RATE = 2f;

    private LScrollListener lScrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    /**
     * -1 means no drag in progress; the next MOVE then takes its own position as the starting
     * point.
     */
    private float lastY = -1;
    private final LinearLayout refreshHeader;
    private final ImageView arrowView;
    private final ProgressBar progressView;
    private final TextView statusView;
    /**
     * 56 dp in pixels, e.g. 168 px at density 3: the height a release has to exceed to refresh,
     * and the height the header holds while refreshing.
     */
    private final int refreshHeight;
    /**
     * Only stored; nothing here reads it.
     */
    private int refreshProgressStyle;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        refreshHeader = new LinearLayout(context);
        refreshHeader.setOrientation(LinearLayout.HORIZONTAL);
        refreshHeader.setGravity(Gravity.CENTER);
        arrowView = new ImageView(context);
        progressView = new ProgressBar(context);
        progressView.setVisibility(View.GONE);
        statusView = new TextView(context);
        statusView.setTextColor(0xFF999999);
        statusView.setText("下拉刷新");
        // Arrow and spinner are squares half the threshold height, e.g. 84 px when refreshHeight
        // is 168.
        int icon = refreshHeight / 2;
        refreshHeader.addView(arrowView, new LinearLayout.LayoutParams(icon, icon));
        refreshHeader.addView(progressView, new LinearLayout.LayoutParams(icon, icon));
        refreshHeader.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts at height 0, so the header row stays collapsed until it is dragged open.
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (lScrollListener == null) {
                    return;
                }
                if (dy > 0) {
                    lScrollListener.onScrollUp();
                } else if (dy < 0) {
                    lScrollListener.onScrollDown();
                }
                // Offsets count from the start of the content, so 0 vertically means the list is
                // at its top.
                lScrollListener.onScrolled(computeHorizontalScrollOffset(), computeVerticalScrollOffset());
                // Checked on every scroll event, so onBottom can fire more than once while the end
                // is reached.
                if (!canScrollVertically(1)) {
                    lScrollListener.onBottom();
                }
            }
        });
    }

    public void setLScrollListener(LScrollListener listener) {
        this.lScrollListener = listener;
    }

    /** Wraps the adapter (unless it already is an LRecyclerViewAdapter) and puts the refresh header first. */
    @Override
    public void setAdapter(Adapter adapter) {
        // An adapter that is already a wrapper is not wrapped again, so passing the wrapper back
        // does not nest it.
        if (adapter != null && !(adapter instanceof LRecyclerViewAdapter)) {
            adapter = new LRecyclerViewAdapter(getContext(), adapter);
        }
        if (adapter != null) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(refreshHeader);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
        // Turning it off collapses a header left open; turning it on changes nothing visible until
        // the next pull.
        if (!enabled) {
            setHeaderHeight(0);
        }
    }

    /** Kept for the spinner style id JS passes; the header uses the platform spinner. */
    public void setRefreshProgressStyle(int style) {
        this.refreshProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a refresh: the header closes. */
    public void refreshComplete() {
        refreshing = false;
        progressView.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        statusView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /** Lays the list out now, so positions asked right after a scroll are up to date. */
    public void fakeLayout() {
        // Measures and lays out at the current size right away instead of waiting for the next
        // layout pass.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private int headerHeight() {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        // 0 both when collapsed and when the header has no layout params.
        return lp == null ? 0 : lp.height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        // Clamped at 0, so pushing up past closed stops the header at height 0; missing params are
        // created first.
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
    }

    private boolean isOnTop() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            // With a linear layout, the first visible position must be 0 or 1 (the refresh header
            // or the row after it) and the list must be unable to scroll further up; other layout
            // managers check only the scroll.
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition() <= 1 && !canScrollVertically(-1);
        }
        return !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While refreshing, or with pulling disabled, touches go straight to normal scrolling, so
        // a header held open cannot be dragged.
        if (!pullRefreshEnabled || refreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded start begins the drag here with a delta of zero.
                if (lastY < 0) {
                    lastY = e.getRawY();
                }
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // The header follows the finger at the top, shrinking as well when pushed back up
                // while open; e.g. a 60 px drag down from closed opens it 30 px.
                if (isOnTop() && (deltaY > 0 || headerHeight() > 0)) {
                    setHeaderHeight(headerHeight() + (int) (deltaY / DRAG_RATE));
                    // The label switches from "pull to refresh" to "release to refresh" once the
                    // header is taller than refreshHeight.
                    statusView.setText(headerHeight() > refreshHeight ? "释放立即刷新" : "下拉刷新");
                    // Returning before super keeps RecyclerView from also scrolling the list while
                    // the header is open.
                    if (headerHeight() > 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // At density 3, releasing with a 200 px header (over 168) starts a refresh and
                // snaps to 168 px; releasing at 100 px only closes it.
                if (headerHeight() > refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    arrowView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    statusView.setText("正在刷新...");
                    if (lScrollListener != null) {
                        lScrollListener.onRefresh();
                    }
                } else if (headerHeight() > 0) {
                    setHeaderHeight(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
