/* Stand-in for Chris Banes' Android-PullToRefresh library (com.handmark.pulltorefresh, private fork), not served by a registry: called members only. It stacks the header above the refreshable view and runs the state callbacks when asked; there is no touch-driven pulling. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    private Mode mode = Mode.PULL_FROM_START;
    private LoadingLayout headerLayout;
    protected T refreshableView;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    /**
     * The animation style is ignored here, while the library keeps it to choose the kind of
     * loading layout.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, null);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new LoadingLayout(context, mode);
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public LoadingLayout getmHeaderLoadingView() {
        return headerLayout;
    }

    protected void onPullToRefresh() {
        headerLayout.pullToRefresh();
    }

    protected void onReleaseToRefresh() {
        headerLayout.releaseToRefresh();
    }

    /**
     * doScroll is ignored and only the label changes, while the library also scrolls the header
     * into view when it is set.
     */
    protected void onRefreshing(boolean doScroll) {
        headerLayout.refreshing();
    }

    protected void onReset() {
        headerLayout.reset();
    }

    /**
     * Scrolls to the value as given, while the library first clamps it to the maximum pull
     * distance.
     */
    protected void setHeaderScroll(int value) {
        scrollTo(0, value);
    }
}
