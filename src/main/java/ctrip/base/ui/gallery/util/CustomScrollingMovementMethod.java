/*
 * Lets an optional listener see every touch on a scrolling TextView before the normal scrolling
 * handling runs. The listener only observes: its callback returns nothing, and the scrolling
 * handler's result is always what gets returned.
 */
package ctrip.base.ui.gallery.util;

import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CustomScrollingMovementMethod extends ScrollingMovementMethod {
    /**
     * Null until setOnTouchListener is called; while null, touches go straight to scrolling.
     */
    private TouchListener mOnTouchListener;
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        // When the patch proxy supplies an implementation, its boolean result is returned and
        // neither the listener nor scrolling runs.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, spannable, event}, this, changeQuickRedirect, false, 32865, new Class[]{TextView.class, Spannable.class, MotionEvent.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        TouchListener touchListener = this.mOnTouchListener;
        if (touchListener != null) {
            // Called before scrolling handles the event, so the listener sees the touch position
            // before any scroll it causes.
            touchListener.onTouch(textView, event);
        }
        return super.onTouchEvent(textView, spannable, event);
    }

    public void setOnTouchListener(TouchListener touchListener) {
        this.mOnTouchListener = touchListener;
    }

    public interface TouchListener {
        void onTouch(TextView textView, MotionEvent motionEvent);
    }
}
