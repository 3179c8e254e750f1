/*
 * A horizontal scroll view that tells a listener whether the user is dragging, the content is
 * still moving after release, or scrolling has stopped. Move events report TOUCH_SCROLL and cancel
 * any polling. Lifting the finger starts a poll every 50 ms, which reports FLING while scrollX
 * keeps changing and IDLE once two polls see the same position. Pending polls are cleared when the
 * view is detached from the window.
 */
package ctrip.base.ui.videoeditorv2.acitons.music.cut;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollStateHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = "ScrollStateHorizontalScrollView";
    private Handler mHandler = new Handler();

    /**
     * This two-argument constructor is the only one, so the view is built from layout XML. The
     * Handler is bound to the looper of the thread that runs the constructor.
     */
    public ScrollStateHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The last polled scroll position, and it is not reset between gestures. Its starting value
     * makes the first poll after the first lift report FLING unless the view sits at that
     * position.
     */
    private int currentX = -9999999;

    private ScrollState mCurrentScrollState = ScrollState.IDLE;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                mHandler.post(scrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // This is reported on every move event, so the listener receives TOUCH_SCROLL many
                // times during one drag.
                mCurrentScrollState = ScrollState.TOUCH_SCROLL;
                if (null != mOnScrollStateChangeListener) {
                    mOnScrollStateChangeListener.onScrollStateChanged(mCurrentScrollState);
                }
                mHandler.removeCallbacks(scrollRunnable);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Equal positions 50 ms apart mean the motion has stopped, so the poll ends here
            // without posting itself again.
            if (getScrollX() == currentX) {
                mCurrentScrollState = ScrollState.IDLE;
                if (null != mOnScrollStateChangeListener) {
                    mOnScrollStateChangeListener.onScrollStateChanged(mCurrentScrollState);
                }
                mHandler.removeCallbacks(this);
                return;
            } else {
                mCurrentScrollState = ScrollState.FLING;
                if (null != mOnScrollStateChangeListener) {
                    mOnScrollStateChangeListener.onScrollStateChanged(mCurrentScrollState);
                }
            }
            currentX = getScrollX();
            mHandler.postDelayed(this, 50);
        }
    };

    private OnScrollStateChangeListener mOnScrollStateChangeListener;

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener listener) {
        this.mOnScrollStateChangeListener = listener;
    }

    public interface OnScrollStateChangeListener {
        void onScrollStateChanged(ScrollState scrollState);
    }

    public static enum ScrollState {
        IDLE,  // 滚动闲置
        TOUCH_SCROLL,  // 触摸滚动
        FLING;    // 滚动惯性，自己滚动
    }
}
