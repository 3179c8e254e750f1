/*
 * Extends the standard scrolling movement for a TextView so that an optional listener sees every
 * touch event before the normal scroll handling runs.
 */
package ctrip.base.ui.videoplayer.widget.gallery.expandtext;

import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GalleryScrollingMovementMethod extends ScrollingMovementMethod {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TouchListener mOnTouchListener;


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{widget, buffer, event}, this, changeQuickRedirect,
                false, 36765, new Class[]{TextView.class, Spannable.class, MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The listener runs first and cannot change the outcome; super still scrolls the text, and
        // its return value is the result.
        if (mOnTouchListener != null)
            mOnTouchListener.onTouch(widget, event);
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Holds one listener, replacing any earlier one; null stops the callbacks.
     */
    public void setOnTouchListener(TouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }

    public static interface TouchListener {
        void onTouch(TextView widget, MotionEvent event);
    }
}
