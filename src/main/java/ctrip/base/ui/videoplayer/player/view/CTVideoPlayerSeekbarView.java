/*
 * A SeekBar that can be frozen. While canMove is false it refuses every touch; while true it
 * consumes the whole gesture and keeps the parent from intercepting it. Apart from the
 * constructors and setCanMove, each method first calls PatchProxy.proxy and returns its result
 * when isSupported is set.
 */
package ctrip.base.ui.videoplayer.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 自定义Seekbar
 */

public class CTVideoPlayerSeekbarView extends AppCompatSeekBar {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Toggled by setCanMove and read on every touch event by both dispatchTouchEvent and
     * onTouchEvent.
     */
    private boolean canMove = true;
    public CTVideoPlayerSeekbarView(Context context) {
        super(context);
    }

    public CTVideoPlayerSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTVideoPlayerSeekbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 36619, new Class[]{MotionEvent.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // A frozen bar returns false, so the event is left unhandled here for others to use.
        // Otherwise the event is passed on and always reported as consumed, whatever super
        // returned.
        if (!canMove){
            return false;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 36618, new Class[]{MotionEvent.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (!canMove){
            return false;
        }

        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture from touch-down, so a scrolling parent cannot take over a
                // drag. The claim is released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }
}
