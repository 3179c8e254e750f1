/*
 * A ScrollView that reports its vertical scroll offset to a registered listener and can be
 * switched into two touch-blocking modes. setLoading(true) makes dispatchTouchEvent consume every
 * touch before the view or its children see it. setInterceptTouch(true) makes
 * onInterceptTouchEvent claim each gesture, so children never get it and the scroll view handles
 * it itself. Each overridden method first asks PatchProxy whether the call is handled elsewhere
 * and, if so, returns that result instead of running its own body.
 */
package ctrip.android.pay.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 带有滚动监听事件的scrollview
 */
public class PayTypeContentScrollView extends ScrollView {
    /**
     * Passed to each PatchProxy.proxy call below; when the returned result is supported, the
     * method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 计算滚动范围
     */
    @Override
    public int computeVerticalScrollRange() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23163, new Class[0]);
        if (result.isSupported)
            return ((Integer) result.result).intValue();
        return super.computeVerticalScrollRange();
    }

    /**
     * 接口回调，获取滚动距离
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;
    private boolean isLoading = false;

    private boolean mInterceptTouch = false;

    public PayTypeContentScrollView(Context context) {
        this(context, null);
    }

    public PayTypeContentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTypeContentScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 23165, new Class[]{MotionEvent.class});
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        // While loading, the event is reported as consumed and never dispatched, so neither
        // scrolling nor taps on children happen.
        if (isLoading) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public boolean isInterceptTouch() {
        return mInterceptTouch;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 23167, new Class[]{MotionEvent.class});
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        // Returning true here takes the gesture away from child views, and the remaining events of
        // that gesture go to this view's onTouchEvent.
        if (mInterceptTouch) {
            return true;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (PatchProxy.proxy(new Object[]{l, t, oldl, oldt}, this, changeQuickRedirect, false, 23164, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE})
                .isSupported)
            return;
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new vertical offset t is forwarded: scrolling from 0 to 120 px calls
        // onScroll(120), and the horizontal values are dropped.
        if (null != onScrollListener) {
            onScrollListener.onScroll(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 23166, new Class[]{MotionEvent.class});
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        try {
            return super.onTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setInterceptTouch(boolean mInterceptTouch) {
        this.mInterceptTouch = mInterceptTouch;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }


    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
