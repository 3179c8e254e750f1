/*
 * Scrolling movement method for a TextView that reports each touch event to an optional registered
 * listener before the standard scrolling handling processes it.
 */
package ctrip.base.commoncomponent.util;

import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomTextViewScrollingMovementMethod extends ScrollingMovementMethod {
    private TouchListener touchListener;

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (this.touchListener != null) {
            this.touchListener.onTouch(widget, event);
        }
        // The listener only observes the event, so the return value and scrolling behaviour are
        // unchanged.
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface TouchListener {
        void onTouch(TextView textView, MotionEvent motionEvent);
    }
}
