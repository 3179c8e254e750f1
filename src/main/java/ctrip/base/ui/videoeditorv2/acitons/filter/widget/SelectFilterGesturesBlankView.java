/*
 * Turns touches on an otherwise blank view into either a tap or a horizontal swipe and reports
 * them to one TouchScrollChangeListener. Only ACTION_DOWN and ACTION_UP are used: the down
 * position is stored, and the up event decides the gesture.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;

public class SelectFilterGesturesBlankView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * In milliseconds. Swipes that last this long or longer report nothing.
     */
    private final int SCROLL_TIMEOUT = 3000;
    private float downX;
    private float downY;
    private TouchScrollChangeListener listener;
    /**
     * Movement limit for a tap, in pixels converted from 5dp. The 50 and 200 swipe limits below
     * are raw pixels.
     */
    private int touchslop = DeviceUtil.getPixelFromDip(5);
    private int tapTimeout = 500;

    public SelectFilterGesturesBlankView(@NonNull Context context) {
        super(context);
    }

    public SelectFilterGesturesBlankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectFilterGesturesBlankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 35014, new Class[]{MotionEvent.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        int actionIndex = event.getActionMasked();
        switch (actionIndex) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                float moveX = Math.abs(upX - downX);
                float moveY = Math.abs(upY - downY);
                long touchTime = event.getEventTime() - event.getDownTime();
                // A gesture is a tap only when it moved at most touchslop on both axes and lasted
                // under 500 ms. Anything else is checked as a swipe.
                if (moveX > touchslop || moveY > touchslop || touchTime >= tapTimeout) {
                    // A swipe needs more than 50 px of horizontal travel, under 200 px vertical
                    // and under 3000 ms. Example: down at x=300 and up at x=200, with 30 px
                    // vertical in 400 ms, gives downX - upX = 100, so it reports true. The reverse
                    // motion reports false, and a slow or mostly vertical drag reports nothing.
                    if (downX - upX > 50 && moveY < 200 && touchTime < SCROLL_TIMEOUT && listener != null) {
                        listener.TopBlankTouchScrollChange(true);
                    }
                    if (upX - downX > 50 && moveY < 200 && touchTime < SCROLL_TIMEOUT && listener != null) {
                        listener.TopBlankTouchScrollChange(false);
                    }
                } else {
                    if (listener != null) {
                        listener.onTopBlankViewClick();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface TouchScrollChangeListener {
        //执行手势左右滑别，回调前一项，还是后一项
        void TopBlankTouchScrollChange(boolean preOrNext);

        //点击事件的回调
        void onTopBlankViewClick();
    }

    public void setTouchScrollChangeListener(TouchScrollChangeListener listener) {
        this.listener = listener;
    }

}
