/*
 * Touch area that turns raw touches into two kinds of callback. ACTION_DOWN records the start
 * point. ACTION_UP compares the end point and elapsed time and reports either a tap or a
 * horizontal swipe, next or previous, to TouchScrollChangeListener. Other actions are ignored, and
 * every event is still passed to View.onTouchEvent for the return value.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 *屏蔽手势View
 */
public class CTFilterWidgetGesturesBlankView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    //定义>3秒表示无效的手势
    private final int SCROLL_TIMEOUT = 3000;
    private float downX;
    private float downY;
    private TouchScrollChangeListener mListener;
    /**
     * Tap limits: the distance on each axis must be at most 5 in event coordinates (pixels, not
     * dp), and the press must last less than 500 ms.
     */
    private int touchslop = 5; //距离不能超过5
    private int tapTimeout = 500; // 按住小于500

    public CTFilterWidgetGesturesBlankView(@NonNull Context context) {
        super(context);
    }

    public CTFilterWidgetGesturesBlankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CTFilterWidgetGesturesBlankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 33505, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                float endX = Math.abs(upX - downX);
                float endY = Math.abs(upY - downY);
                // Measured from the time of the down event, so it covers the whole press.
                long alltime = event.getEventTime() - event.getDownTime();
                if (endX <= touchslop && endY <= touchslop && alltime < tapTimeout) { //点击事件
                    if (mListener != null) {
                        mListener.onTopBlankViewClick();
                    }
                } else { //滑动事件
                    //向左滑动 50 ,上下偏移不能超过200，时间小于3s
                    if (downX - upX > 50 && endY < 200 && alltime < SCROLL_TIMEOUT) {
                        if (mListener != null) {
                            mListener.TopBlankTouchScrollChange(true);
                        }
                    }
                    //向右滑动
                    if (upX - downX > 50 && endY < 200 && alltime < SCROLL_TIMEOUT) {
                        if (mListener != null) {
                            mListener.TopBlankTouchScrollChange(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    public void setTouchScrollChangeListener(TouchScrollChangeListener listener) {
        mListener = listener;
    }

    public interface TouchScrollChangeListener {
        /**
         * 顶部条区域滑动监听
         *
         * @param next 是否是向下一个条目滑动
         */
        void TopBlankTouchScrollChange(boolean next);

        /**
         * 顶部区域点击监听
         */
        void onTopBlankViewClick();
    }


}
