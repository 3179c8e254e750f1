/*
 * Wraps HorizontalScrollView with no over-scroll effect and no scroll bars. It also tells one
 * optional listener about every touch move it receives, before the normal scroll handling runs.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ClipHorizontalScrollView extends HorizontalScrollView {
    public ClipHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public ClipHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClipHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Called once for each ACTION_MOVE event, so a single drag usually fires it many times.
     */
    public interface HorizontalScrollViewEventListener {
        void onScrollViewTouchMove();
    }

    /**
     * When null, move events are simply not reported.
     */
    private HorizontalScrollViewEventListener mListener;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mListener != null) {
                mListener.onScrollViewTouchMove();
            }
        }
        // Every event still goes to the superclass, so the listener cannot block or change
        // scrolling.
        return super.onTouchEvent(event);
    }

    public void setScrollViewEventListener(HorizontalScrollViewEventListener listener) {
        mListener = listener;
    }
}
