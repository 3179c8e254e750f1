/*
 * On each touch event, decides whether ancestors may intercept the gesture, based on the drag
 * direction since the finger went down.
 */
package ctrip.business.share.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the share panel's horizontal channel list. It lets the inner RecyclerView keep
 * horizontal drags: the parent is asked not to intercept while the user scrolls sideways.
 */
public class CTShareRVScrollLayout extends FrameLayout {
    private float mDownX;
    private float mDownY;

    public CTShareRVScrollLayout(Context context) {
        super(context);
    }

    public CTShareRVScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTShareRVScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Interception is blocked at once on down, so the list sees the start of the
                // gesture before any direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case android.view.MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Ties count as horizontal: dx 10 and dy 10 keep the parent out, while dx 4 and dy
                // 12 hand the vertical drag back to it.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            default:
                // Up, cancel and pointer events release the block, so the next gesture starts
                // fresh.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
