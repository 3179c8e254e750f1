/*
 * Frame layout that can hold two children side by side for a slide-in. With pre-rendering off it
 * lays out like a plain FrameLayout. With pre-rendering on and two or more children, it places the
 * first child in view and the second one a width, or height, further along, and keeps the scroll
 * either at 0 or at the second child. slide2CorrectPosition starts a Scroller animation, and
 * computeScroll advances it frame by frame through scrollTo and postInvalidate until the Scroller
 * finishes. The hosting activity sets the slide direction and the pre-render switch before layout.
 */
package ctrip.android.view.h5v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class H5ContainerLayout extends FrameLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Duration in milliseconds passed to Scroller.startScroll by callers of slide2CorrectPosition.
     */
    public static final int SLIDE_DURATION = 350;

    private Scroller mScroller;

    private boolean mHorizontalSlide;

    private boolean mSupportPreRender;

    public H5ContainerLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public H5ContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 30065, new Class[]{Context.class}).isSupported) {
            return;
        }

        mScroller = new Scroller(context);
        // Defaults are horizontal with pre-rendering off, so onLayout acts as a plain FrameLayout
        // until setSupportPreRender(true) is called.
        mHorizontalSlide = true;
        mSupportPreRender = false;
    }

    @Override
    public void computeScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30067, new Class[0]).isSupported) {
            return;
        }

        super.computeScroll();
        // computeScrollOffset returns false once the animation ends, which stops the
        // postInvalidate loop.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{changed, left, top, right, bottom}, this, changeQuickRedirect, false, 30066, new Class[]{boolean.class, int.class, int.class, int.class, int.class}).isSupported) {
            return;
        }

        if (!mSupportPreRender) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        if (getChildCount() <= 1) {
            mSupportPreRender = true;
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        // Only the first two children are placed by this branch; any further children are not laid
        // out here.
        View firstView = getChildAt(0);
        if (firstView.getVisibility() == View.GONE) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        //预渲染的布局显示
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        View secondView = getChildAt(1);
        if (mHorizontalSlide) {
            //水平滑动
            firstView.layout(0, 0, width - 1, height);
            secondView.layout(width - 1, 0, width * 2 - 1, height);
            // Scroll 0 (before sliding) and width-1 (after sliding) are kept; any other value,
            // such as one seen by a relayout mid-animation, snaps to the end position.
            if (getScrollX() != 0 && getScrollX() != width - 1) {
                scrollTo(width - 1, 0);
            }
        } else {
            //垂直滑动
            firstView.layout(0, 0, width, height - 1);
            secondView.layout(0, height - 1, width, height * 2 - 1);
            if (getScrollY() != 0 && getScrollY() != height - 1) {
                scrollTo(0, height - 1);
            }
        }
    }

    public void setHorizontalSlide(boolean horizontalSlide) {
        mHorizontalSlide = horizontalSlide;
    }

    public void setSupportPreRender(boolean supportPreRender) {
        mSupportPreRender = supportPreRender;
    }

    //把布局偏移到偏移正确的地方
    public void slide2CorrectPosition(int duration) {
        if (PatchProxy.proxy(new Object[]{duration}, this, changeQuickRedirect, false, 30068, new Class[]{int.class}).isSupported) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mHorizontalSlide) {
            // Always starts from 0 and scrolls by width-1 or height-1, the same offset onLayout
            // uses for the second child. It relies on the view having been measured, since an
            // unmeasured width of 0 gives a distance of -1. invalidate() triggers the first
            // computeScroll.
            mScroller.startScroll(0, 0, width - 1, 0, duration);
        } else {
            mScroller.startScroll(0, 0, 0, height - 1, duration);
        }
        invalidate();
    }
}
