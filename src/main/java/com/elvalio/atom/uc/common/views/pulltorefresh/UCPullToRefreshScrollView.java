/*
 * Supplies a ScrollView as the refreshable view; its onScrollChanged override forwards each new
 * scroll y to the listener and checks whether the content's bottom is in view. isReadyForPull lets
 * a refresh pull start only when that ScrollView is scrolled to its very top.
 */
package com.elvalio.atom.uc.common.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh ScrollView of the user-center home, which also reports its scroll position and
 * when it reaches the bottom.
 */
public class UCPullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /** Told of every scroll (the new scroll y) and when the content's bottom is reached. */
    public interface ScrollViewListener {
        void onScrollChanged(int y);

        void onScrollAlreadyBottom(int y);
    }

    private ScrollViewListener scrollViewListener;

    public UCPullToRefreshScrollView(Context context) {
        super(context);
    }

    public UCPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Without a listener, scrolls are not reported.
                if (scrollViewListener == null) {
                    return;
                }
                scrollViewListener.onScrollChanged(t);
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                // The bottom is reached when scroll y plus the visible height covers the child's
                // measured height; t=1200, height 800 and child 2000 gives 2000, so it is
                // reported, and again on every scroll while there.
                if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
                    scrollViewListener.onScrollAlreadyBottom(t);
                }
            }
        };
        // Stretches short content to the ScrollView's full height.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() == 0;
    }
}
