/*
 * ScrollView that, after the base class handles each scroll change, forwards the new and previous
 * horizontal and vertical offsets to one optional listener.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObserverScrollView extends ScrollView {
    private onScrollListener mScrollListener;
    public ObserverScrollView(Context context) {
        this(context, null);
    }

    public ObserverScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObserverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling works normally and nothing is forwarded.
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface onScrollListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollListener(onScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }
}
