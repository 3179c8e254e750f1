/*
 * Keeps a view's content clear of the soft keyboard. It listens for global layouts and sets the
 * view's bottom padding to the screen height hidden below the visible window frame, minus an extra
 * margin given through setPadding. Instances come only from assist, which registers the listener.
 * removeLayoutListener unregisters it, and with a null view neither call does anything.
 */
package com.lantalio.pay.inner.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘兼容
 */
public class SoftKeyInputFixWidget {

    private View mChildOfContent;
    private int mPaddingBottom = 0;

    private SoftKeyInputFixWidget(View childView) {
        if (childView != null) {
            mChildOfContent = childView;
            // 获取ViewTreeObserver并注册GlobalLayoutListener
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    public static SoftKeyInputFixWidget assist(View childView) {
        return new SoftKeyInputFixWidget(childView);
    }

    public void setPadding(int bottom) {
        mPaddingBottom = bottom;
    }

    public void removeLayoutListener() {
        if (mChildOfContent != null && mGlobalLayoutListener != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener is already non-null
     * when the constructor registers it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public void onGlobalLayout() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);

            //计算出被遮挡部分的高度（减去额外的底部间距）
            int realHeight = mChildOfContent.getContext().getResources().getDisplayMetrics().heightPixels-r.bottom-mPaddingBottom;

            // 判断键盘是否可见
            if (realHeight > 0) {

            	if(mChildOfContent.getPaddingBottom()!=realHeight){
					// Padding is set only when it differs, since each change triggers another
					// layout pass. Left, top and right padding are reset to 0 here.
					mChildOfContent.setPadding(0, 0, 0, realHeight);
				}
            } else {
            	
				if (mChildOfContent.getPaddingBottom() != 0) {
					mChildOfContent.setPadding(0, 0, 0, 0);
				}
            }

        }
    };

}
