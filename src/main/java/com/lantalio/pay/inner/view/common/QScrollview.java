/*
 * ScrollView whose touch handling can be switched off with setScroll, and which forwards each
 * scroll offset change to an optional listener.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class QScrollview extends ScrollView {
    private OnScrollChangedLister mScrollChangedLister;
    private boolean mCanScroll = true;

    public QScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QScrollview(Context context) {
        this(context, null);
    }

    public QScrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scroll changes are simply not forwarded.
        if (mScrollChangedLister != null) {
            mScrollChangedLister.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setScrollChangedLister(OnScrollChangedLister lister) {
        mScrollChangedLister = lister;
    }

    public interface OnScrollChangedLister {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scrolling is off, super is never called and false is returned, so the ScrollView
        // neither handles nor consumes touch events that reach it here; scrolling from code is not
        // governed by this flag.
        return this.mCanScroll && super.onTouchEvent(event);
    }

    public void setScroll(boolean canScroll) {
        this.mCanScroll = canScroll;
    }
}
