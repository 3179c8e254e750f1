package ctrip.base.ui.videoeditor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontal strip of the cut page's frame thumbnails. Item views come from a ListAdapter and are
 * laid out in one row; the strip scrolls when they are wider than the view. Every scroll step is
 * reported with its state and the pixels moved since the last report (negative towards the start).
 */
public class VideoFrameHorizontalListView extends HorizontalScrollView {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState newState, int scrolledOffset);
    }

    /**
     * ArrayAdapter for the strip; subclasses supply getView.
     */
    public abstract static class CompatArrayAdapter<T> extends ArrayAdapter<T> {
        public CompatArrayAdapter(Context context, int resource) {
            super(context, resource);
        }
    }

    private final LinearLayout row;
    private ListAdapter adapter;
    private OnScrollStateChangedListener scrollListener;
    private boolean touching;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (scrollListener != null && !touching) {
                scrollListener.onScrollStateChanged(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE, 0);
            }
        }
    };

    public VideoFrameHorizontalListView(Context context) {
        this(context, null);
    }

    public VideoFrameHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Current horizontal scroll position in pixels.
     */
    public int getCurrentX() {
        return getScrollX();
    }

    private void fillRow() {
        // Existing item views are handed back to the adapter for reuse.
        int count = adapter != null ? adapter.getCount() : 0;
        View[] old = new View[row.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = row.getChildAt(i);
        }
        row.removeAllViews();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, row);
            row.addView(child);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            removeCallbacks(idleCheck);
            postDelayed(idleCheck, 100);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null || l == oldl) {
            return;
        }
        scrollListener.onScrollStateChanged(touching ? OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL
                : OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING, l - oldl);
        if (!touching) {
            // A fling ends when no scroll step has come for a short while.
            removeCallbacks(idleCheck);
            postDelayed(idleCheck, 100);
        }
    }
}
