/*
 * Wraps a ScrollView in a ViewGroup that adds a pull-down refresh header and a pull-up load
 * footer. Three FrameLayout containers hold the header, footer and content, and every visible
 * offset is made with scrollBy on them. A header scrollY below zero or a footer scrollY above zero
 * means that decorator is showing. dispatchTouchEvent watches vertical drags at the content's
 * edges and passes deltas to trackMotionScroll, which moves the containers and drives mScrollState
 * through pull, release, loading and finish, notifying ScrollHeader or ScrollFooter. On release,
 * FlingRunnable either rebounds to the loading or rest position or runs a fling whose frame deltas
 * take the same path, and settleScrollDone ends loading.
 */
package ctrip.android.reactnative.views.scrollview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

/**
 * 封装一个自定义ScrollView，后自定义Header和Footer头部
 */
public class CustomScrollView extends ViewGroup {
    /**
     * 正常
     */
    public static final int SCROLL_STATE_REST = 1;
    /**
     * 下拉
     */
    public static final int SCROLL_STATE_PULL = 2;
    /**
     * 释放
     */
    public static final int SCROLL_STATE_RELEASE = 3;
    /**
     * 刷新
     */
    public static final int SCROLL_STATE_LOADING_HEADER = 4;
    /**
     * 完成
     */
    public static final int SCROLL_STATE_FINISH = 5;

    /**
     * 加载
     */
    public static final int SCROLL_STATE_LOADING_FOOTER = 6;

    /**
     * Touch modes held in mTouchMode: REST is idle, DOWN is pressed but not yet moving the
     * decorators, SCROLL is the finger dragging them, FLING is the scroller driving a fling, and
     * RESCROLL is a rebound running or loading holding its position; MOVE handling is skipped
     * while the mode is INVALID.
     */
    public static final int   TOUCH_MODE_INVALID = 1;
    public static final int   TOUCH_MODE_REST    = 2;
    public static final int   TOUCH_MODE_DOWN    = 3;
    public static final int   TOUCH_MODE_SCROLL  = 4;
    public static final int   TOUCH_MODE_FLING   = 5;
    public static final int   TOUCH_MODE_RESCROLL   = 6;
    /**
     * Static redirect target passed to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Screen density, cached in initViews to turn rebound distances into dp for their duration.
     */
    private              float mDensity;
    /**
     * 最大传递给FlingRunnable的距离值
     */
    private              int   mScrollHeight;

    /*
     * 按下及上次的xy坐标
     */
    private int mDownEvY;
    /**
     * Down coordinates stay fixed for the gesture; on UP they give the total displacement that
     * decides whether the gesture was vertical enough to fling.
     */
    private int mDownEvX;
    /**
     * Last coordinates are replaced on every MOVE, so each dy is the change since the previous
     * event, not since the press.
     */
    private int mLastEvX;
    private int mLastEvY;
    /**
     * 参见{@link android.view.ViewConfiguration#getScaledTouchSlop()}
     */
    private int mTouchSlop;
    /*
     * 记录上一次刷新头部和加载底部的位移
     */
    private int mLastHeaderOffset;
    /**
     * Last absolute offsets reported to the header and footer; a callback fires only when the new
     * value differs from these.
     */
    private int mLastFooterOffset;
    /**
     * Shared driver for flings and rebounds, created in initViews and recreated on UP if it is
     * null.
     */
    private FlingRunnable mFlingRunnable;
    /**
     * Pointer whose Y velocity is read on UP; reset to INVALID_POINTER_ID after every UP or
     * CANCEL.
     */
    private int           mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * 触摸状态标记，分为正常（无触摸和结束都算正常），下拉，释放，刷新，结束
     */
    private int           mScrollState     = SCROLL_STATE_REST;
    /**
     * Holds one of the TOUCH_MODE_ values, starting at REST in initViews.
     */
    private int           mTouchMode;
    /**
     * Fling bounds in pixels per second from ViewConfiguration: the maximum caps
     * computeCurrentVelocity, and a release must exceed the minimum to start a fling.
     */
    private int           mMaximumVelocity;
    private int           mMinimumVelocity;
    /**
     * Obtained on DOWN, fed every DOWN and MOVE event, and recycled on UP or CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * header的索引，用于getChildViewAt和removeChildView
     */
    private int mHeaderIndex;
    /**
     * content的索引
     */
    private int mScrollIndex;
    /**
     * Index passed in with setFooter; getChildViewAt and removeChildView treat any index other
     * than the header and content indices as the footer.
     */
    private int mFooterIndex;
    /**
     * 头部处理组件
     */
    private ScrollHeader    mScrollHeader;
    /**
     * 底部上拉加载组件
     */
    private ScrollFooter    mScrollFooter;
    /**
     * 刷新头部
     */
    private FrameLayout     mHeaderLayout;
    /**
     * 底部上拉加载
     */
    private FrameLayout     mFooterLayout;
    /**
     * 刷新内容
     */
    private FrameLayout     mContentLayout;
    /**
     * 真正滚动的ScrollView
     */
    private ScrollView      mScrollView;


    /**
     * initViews builds the three containers here, before any setter can fill them.
     */
    public CustomScrollView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 判断下拉刷新头部是否可见
     *
     * @return true 刷新头部可见
     */
    private boolean hasPullScrollDown() {
        // Each method opens with this PatchProxy.proxy call: when the result reports isSupported,
        // its value is returned and the body below is skipped; otherwise the body runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27242, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The header container's scrollY goes negative as the header is pulled into view, so any
        // negative value means the header shows.
        return mContentLayout != null && mHeaderLayout.getScrollY() < 0;
    }

    /**
     * 判断上拉加载底部是否可见
     *
     * @return true 上拉加载底部可见
     */
    private boolean hasDragScrollUp() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27243, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The footer container's scrollY goes positive as the footer is dragged into view.
        return mContentLayout != null && mFooterLayout.getScrollY() > 0;
    }

    /**
     * 根据滚动位移更新头部和底部的位移及状态
     *
     * @param dy            滚动位移
     * @param freshOrAutoFresh 是否由惯性滚动触发
     * @return true 已超过最大下拉或上拉高度，不再位移
     */
    private boolean trackMotionScroll(int dy, boolean freshOrAutoFresh) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dy), new Byte(freshOrAutoFresh ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 27245, new Class[]{int.class, boolean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        //判断此时内容是否还需要继续向上滚动，向下滚动，以此判断两个头部同时显示的场景
        boolean canUp = mScrollView != null && mScrollView.canScrollVertically(-1);
        boolean canDown = mScrollView != null && mScrollView.canScrollVertically(1);

        // Offsets are read before this step is applied, so every state and limit decision below
        // uses the position prior to dy.
        final int headerScrollY = mHeaderLayout.getScrollY();
        final int footerScrollY = mFooterLayout.getScrollY();
        // The header moves when refresh is enabled and either the content is at its top with the
        // header not past rest, or the header already shows during an animated step, which may
        // move it even though the content could scroll.
        final boolean offsetHeader =
                allowRefresh() && (headerScrollY <= 0 && canUp == false || headerScrollY < 0 && freshOrAutoFresh);
        // The footer follows the mirrored rule, but only if the content can scroll in at least one
        // direction, so content shorter than the view never moves the footer here.
        final boolean offsetFooter =
                allowDrag() && (footerScrollY >= 0 && canDown == false || footerScrollY > 0 && freshOrAutoFresh)
                        && (canUp || canDown);

        // With no decorator to move, a pending PULL falls back to REST; offsetChildrenTopAndBottom
        // then recomputes the same flags and moves nothing, and false tells the caller no limit
        // was hit.
        if (!offsetHeader && !offsetFooter) {
            if (mScrollState == SCROLL_STATE_PULL) {
                onStateChanged(SCROLL_STATE_REST);
            }
            offsetChildrenTopAndBottom(dy, freshOrAutoFresh);
            invalidate();
            return false;
        }

        //判断是否满足刷新头部超过头部刷新高度，刷新头部视图出现大部分后，稍微偏移一点位置即可
        if (mTouchMode == TOUCH_MODE_SCROLL) {
            //阻尼：位移除以1.7
            dy = (int) (dy / 1.7f);
            //头部：根据位移切换下拉或释放状态
            if (offsetHeader && mScrollState != SCROLL_STATE_LOADING_FOOTER) {
                //移动总位移 头部视图标准显示大小，推算对应该位移应该是超出了多少限度
                final int headerMeasuredHeight = (int) (mHeaderLayout.getMeasuredHeight() * 0.75);
                // Crossing the release threshold turns PULL or FINISH into RELEASE; below it,
                // REST, PULL, RELEASE or FINISH become PULL, so backing off after reaching RELEASE
                // returns to PULL. Loading states are left alone, and the header branch is skipped
                // while the footer is loading.
                final int maxReleasedHeight = mScrollHeader != null ?
                        mScrollHeader.getReleaseHeight() : headerMeasuredHeight;
                if (Math.abs(headerScrollY) >= maxReleasedHeight) {
                    if (mScrollState == SCROLL_STATE_PULL || mScrollState == SCROLL_STATE_FINISH) {
                        onStateChanged(SCROLL_STATE_RELEASE);
                    }
                } else {
                    if (mScrollState == SCROLL_STATE_REST || mScrollState == SCROLL_STATE_PULL ||
                            mScrollState == SCROLL_STATE_RELEASE || mScrollState == SCROLL_STATE_FINISH) {
                        onStateChanged(SCROLL_STATE_PULL);
                    }
                }
            }

            //底部：根据位移切换上拉或释放状态
            if (offsetFooter && (mScrollState != SCROLL_STATE_LOADING_HEADER)) {
                // The footer uses the same rules with its own release height, and is skipped while
                // the header is loading, just as the header is skipped while the footer loads.
                final int headerMeasuredHeight = (int) (mHeaderLayout.getMeasuredHeight() * 0.75);
                final int maxReleasedHeight = mScrollFooter != null ?
                        mScrollFooter.getReleaseHeight() : headerMeasuredHeight;
                if (Math.abs(footerScrollY) >= maxReleasedHeight) {
                    if (mScrollState == SCROLL_STATE_PULL || mScrollState == SCROLL_STATE_FINISH) {
                        onStateChanged(SCROLL_STATE_RELEASE);
                    }
                } else {
                    if (mScrollState == SCROLL_STATE_REST || mScrollState == SCROLL_STATE_PULL ||
                            mScrollState == SCROLL_STATE_RELEASE || mScrollState == SCROLL_STATE_FINISH) {
                        onStateChanged(SCROLL_STATE_PULL);
                    }
                }
            }
        }

        // During a fling each step is damped by 1.7 as well, so a 34px frame delta becomes 20px.
        // The header limit applies whenever the content is at its top; the footer limit applies
        // only when the content is at its bottom and the header isn't showing. Returning true
        // reports the limit without moving anything.
        if (mTouchMode == TOUCH_MODE_FLING) {
            if (!canUp) {
                dy = (int) (dy / 1.7f);
                final int headerHeight = mHeaderLayout.getMeasuredHeight();
                final int maxPull = mScrollHeader != null ?
                        mScrollHeader.getMaxPullHeight() : headerHeight;
                if (Math.abs(headerScrollY) > maxPull) {
                    return true;
                }
            } else if (!canDown && headerScrollY >= 0) {
                dy = (int) (dy / 1.7f);
                final int footerHeight = mFooterLayout.getMeasuredHeight();
                final int maxDrag = mScrollFooter != null ?
                        mScrollFooter.getMaxDragHeight() : footerHeight;
                if (Math.abs(footerScrollY) > maxDrag) {
                    return true;
                }
            }
        } else {
            // Outside a fling, meaning a drag or a rebound, the direction picks the limit: a
            // positive dy, finger moving down, is checked against the header's maximum pull, and a
            // negative dy against the footer's maximum drag while the header isn't showing.
            // Because the check uses the offset before this step, the last accepted step can carry
            // the offset past the limit.
            if (dy > 0) {
                final int headerHeight = mHeaderLayout.getMeasuredHeight();
                final int maxPull = mScrollHeader != null ?
                        mScrollHeader.getMaxPullHeight() : headerHeight;
                if (Math.abs(headerScrollY) > maxPull) {
                    return true;
                }
            } else if (dy < 0 && headerScrollY >= 0) {
                final int footerHeight = mFooterLayout.getMeasuredHeight();
                final int maxDrag = mScrollFooter != null ?
                        mScrollFooter.getMaxDragHeight() : footerHeight;
                if (Math.abs(footerScrollY) > maxDrag) {
                    return true;
                }
            }
        }
        offsetChildrenTopAndBottom(dy, freshOrAutoFresh);
        invalidate();
        return false;
    }

    /**
     * Applies dy to the header or the footer container and to the content container together, so
     * the decorator and the content move as one. A positive dy, finger moving down, reveals the
     * header or hides the footer.
     */
    private void offsetChildrenTopAndBottom(int dy, boolean freshOrAutoFresh) {
        if (PatchProxy.proxy(new Object[]{new Integer(dy), new Byte(freshOrAutoFresh ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 27246, new Class[]{int.class, boolean.class}).isSupported) {
            return;
        }
        boolean canUp = mScrollView != null && mScrollView.canScrollVertically(-1);
        boolean canDown = mScrollView != null && mScrollView.canScrollVertically(1);
        final int headerScrollY = mHeaderLayout.getScrollY();
        final int footerScrollY = mFooterLayout.getScrollY();
        final boolean offsetHeader =
                allowRefresh() && (headerScrollY <= 0 && canUp == false || headerScrollY < 0 && freshOrAutoFresh);
        final boolean offsetFooter =
                allowDrag() && (footerScrollY >= 0 && canDown == false || footerScrollY > 0 && freshOrAutoFresh)
                        && (canUp || canDown);

        // Uses the same movement flags as trackMotionScroll; when both flags are set, only the
        // header moves.
        if (offsetHeader) { //刷新
            int offLimit = 0;
            // A retracting step is clipped so the header stops exactly at rest: with header
            // scrollY -30 and dy -50, dy becomes -30 and scrollBy(0, 30) brings it back to 0.
            if (dy <= offLimit && (Math.abs(dy) > Math.abs(headerScrollY))) {
                dy = -Math.abs(headerScrollY);
            }
            int realOff = -dy;
            mHeaderLayout.scrollBy(0, realOff);
            mContentLayout.scrollBy(0, realOff);
            onHeaderOffsetChange();
        } else if (offsetFooter) { //上拉加载
            int offLimit = 0;
            // The footer clip mirrors this: with footer scrollY 20 and dy 35, dy becomes 20 and
            // scrollBy(0, -20) brings it back to 0.
            if (dy >= offLimit && (Math.abs(dy) > Math.abs(footerScrollY))) {
                dy = Math.abs(footerScrollY);
            }
            int realOff = -dy;
            mFooterLayout.scrollBy(0, realOff);
            mContentLayout.scrollBy(0, realOff);
            onFooterOffsetChange();
        }
    }

    /**
     * Reports the footer's absolute offset only when it changed; allowDrag also ensures
     * mScrollFooter is not null before the call.
     */
    private void onFooterOffsetChange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27241, new Class[0]).isSupported) {
            return;
        }
        int scrollY = Math.abs(mFooterLayout.getScrollY());
        if (scrollY != mLastFooterOffset) {
            mLastFooterOffset = scrollY;
            if (allowDrag()) {
                mScrollFooter.onFooterOffsetChange(mLastFooterOffset);
            }
        }
    }


    /**
     * Same pattern as the footer: absolute header offset, sent only on change and only when
     * refresh is enabled.
     */
    private void onHeaderOffsetChange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27240, new Class[0]).isSupported) {
            return;
        }
        int scrollY = Math.abs(mHeaderLayout.getScrollY());
        if (scrollY != mLastHeaderOffset) {   //防止过于频繁的回调
            mLastHeaderOffset = scrollY;

            if (allowRefresh()) {
                mScrollHeader.onHeaderOffsetChange(mLastHeaderOffset);
            }
        }
    }

    /**
     * 触摸状态改变后，通知到头部或底部
     */
    private void onStateChanged(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 27239,
                new Class[]{int.class}).isSupported) {
            return;
        }
        //头部刷新和底部加载之间不能直接切换
        if ((state == SCROLL_STATE_LOADING_FOOTER && mScrollState == SCROLL_STATE_LOADING_HEADER)
                || (state == SCROLL_STATE_LOADING_HEADER && mScrollState == SCROLL_STATE_LOADING_FOOTER)
        ) {
            return;
        }
        // Visibility is sampled before the state is stored, so which decorator gets notified
        // depends on the current offsets, not on the requested state.
        boolean overHeader = hasPullScrollDown();
        boolean overFooter = hasDragScrollUp();

        // A repeated state does nothing. A PULL request is dropped unless a decorator shows, and
        // in that case nobody is notified either, since both visibility flags are false.
        if (state != mScrollState) {
            //下拉状态只有在头部或底部可见时才生效
            if (state != SCROLL_STATE_PULL || (overFooter || overHeader)) {
                mScrollState = state;
            }
            // LOADING_FOOTER is reported as LOADING_HEADER, so ScrollHeader and ScrollFooter both
            // see one loading value; the header is notified if it shows, otherwise the footer.
            int scrollState = mScrollState;
            if (scrollState == SCROLL_STATE_LOADING_FOOTER) {
                scrollState = SCROLL_STATE_LOADING_HEADER;
            }
            if (overHeader && allowRefresh()) {
                mScrollHeader.onHeaderStateChange(scrollState);
            } else if (overFooter && allowDrag()) {
                mScrollFooter.onFooterStateChange(scrollState);
            }
        }
    }

    /**
     * Requests a new layout pass of this view.
     */
    public void update(int headerIndex, int scrollIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(headerIndex), new Integer(scrollIndex)}, this, changeQuickRedirect,
                false, 27229, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        requestLayout();
    }

    /**
     * Refresh needs a header view that reports enableRefresh; the header callbacks check this
     * first, which also keeps them off a null mScrollHeader.
     */
    private boolean allowRefresh() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27236, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mScrollHeader != null && mScrollHeader.enableRefresh();
    }

    /**
     * Loading more needs a footer view that reports enableDrag; the footer callbacks rely on this
     * null check the same way.
     */
    private boolean allowDrag() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27237, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mScrollFooter != null && mScrollFooter.enableDrag();
    }


    /**
     * Content fills the view. The header container spans from minus its height down to the bottom,
     * so its TOP-aligned header sits just above the visible area; the footer container spans from
     * the top down to the bottom plus its height, so its BOTTOM-aligned footer sits just below.
     * For a 1000px view with a 120px header, the header container runs from -120 to 1000.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t),
                        new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 27235,
                new Class[]{boolean.class, int.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        final int width = r - l;
        // This height also bounds each fling frame's delta in FlingRunnable.run.
        mScrollHeight = b - t;
        mContentLayout.layout(0, 0, width, mScrollHeight);

        final int offsetHeader = mHeaderLayout.getMeasuredHeight();
        mHeaderLayout.layout(0, 0 - offsetHeader, width, mScrollHeight);

        final int offsetFooter = mFooterLayout.getMeasuredHeight();
        mFooterLayout.layout(0, 0, width, mScrollHeight + offsetFooter);

    }

    /**
     * Each container gets the full width. The header and footer containers are sized exactly to
     * their decorator's last measured height, or measured UNSPECIFIED when that height is 0, for
     * example before the decorator's first measure, so the container wraps it instead.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                changeQuickRedirect, false, 27234, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (mContentLayout != null) {
            mContentLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        if (mHeaderLayout != null) {
            int offset = mScrollHeader != null ? mScrollHeader.getMeasuredHeight() : 0;
            mHeaderLayout.measure(MeasureSpec
                            .makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(offset, offset > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
        }

        if (mFooterLayout != null) {
            int offset = mScrollFooter != null ? mScrollFooter.getMeasuredHeight() : 0;
            mFooterLayout.measure(MeasureSpec
                            .makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(offset, offset > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * Maps an index given to the setters back to its view; any index matching neither the header
     * nor the content returns the footer, which may be null.
     */
    public View getChildViewAt(int childIndex) {
        //结合index，返回对应的view
        if (mHeaderIndex == childIndex) {
            return mScrollHeader;
        } else if (mScrollIndex == childIndex) {
            return mScrollView;
        } else {
            return mScrollFooter;
        }
    }

    /**
     * Empties the matching container and drops the reference; once the header or footer is gone,
     * allowRefresh or allowDrag turns false and that edge stops reacting to drags.
     */
    public void removeChildView(int childIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(childIndex)}, this, changeQuickRedirect, false, 27233,
                new Class[]{int.class}).isSupported) {
            return;
        }
        //结合index，释放某一外观风格View
        if (mHeaderIndex == childIndex) {
            if (mHeaderLayout != null) {
                mHeaderLayout.removeAllViews();
            }
            mScrollHeader = null;
        } else if (mScrollIndex == childIndex) {
            if (mContentLayout != null) {
                mContentLayout.removeAllViews();
            }
            mScrollView = null;
        } else {
            if (mFooterLayout != null) {
                mFooterLayout.removeAllViews();
            }
            mScrollFooter = null;
        }
    }

    /**
     * Stores the header and index even when the header is null, but only replaces the container's
     * content when a header is given. TOP gravity, together with the container's negative top from
     * onLayout, keeps the header just above the content.
     */
    public void setHeader(ScrollHeader header, int headerIndex) {
        if (PatchProxy.proxy(new Object[]{header, new Integer(headerIndex)}, this, changeQuickRedirect, false,
                27230, new Class[]{ScrollHeader.class, int.class}).isSupported) {
            return;
        }
        this.mScrollHeader = header;
        this.mHeaderIndex = headerIndex;
        if (mScrollHeader == null || mHeaderLayout == null) {
            return;
        }
        mHeaderLayout.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;

        mHeaderLayout.addView(mScrollHeader, lp);

        requestLayout();
    }

    /**
     * Mirror of setHeader: BOTTOM gravity, together with the footer container extending below the
     * view, keeps the footer just under the content.
     */
    public void setFooter(ScrollFooter footer, int footerIndex) {
        if (PatchProxy.proxy(new Object[]{footer, new Integer(footerIndex)}, this, changeQuickRedirect, false,
                27231, new Class[]{ScrollFooter.class, int.class}).isSupported) {
            return;
        }
        this.mScrollFooter = footer;
        this.mFooterIndex = footerIndex;
        if (mScrollFooter == null || mFooterLayout == null) {
            return;
        }
        mFooterLayout.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;

        mFooterLayout.addView(mScrollFooter, lp);

        requestLayout();
    }

    /**
     * Replaces the content container's child with the ScrollView, filling it; trackMotionScroll
     * and the touch code ask this view whether it can still scroll.
     */
    public void setScrollContent(ScrollView scrollContent, int contentIndex) {
        if (PatchProxy.proxy(new Object[]{scrollContent, new Integer(contentIndex)}, this, changeQuickRedirect, false,
                27232, new Class[]{ScrollView.class, int.class}).isSupported) {
            return;
        }
        this.mScrollView = scrollContent;
        this.mScrollIndex = contentIndex;
        if (mScrollView == null || mContentLayout == null) {
            return;
        }
        mContentLayout.removeAllViews();
        mContentLayout.addView(mScrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        requestLayout();
    }

    /**
     * 判断滚动的速度，速度大的话就直接处理fling，否则只处理拖拽位移
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Custom handling needs a content ScrollView and at least one enabled edge; otherwise
        // every event goes straight to the children.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 27244,
                new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (mScrollView != null && (allowRefresh() || allowDrag())) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    mLastEvX = x;
                    mLastEvY = y;
                    mDownEvX = x;
                    mDownEvY = y;
                    // Each press restarts velocity tracking and takes the first pointer as the
                    // active one.
                    mActivePointerId = ev.getPointerId(0);
                    initOrResetVelocityTracker();
                    mVelocityTracker.addMovement(ev);
                    /**
                     * 如果此时正在fling或回弹，按下后直接进入滚动模式
                     */
                    if (mTouchMode == TOUCH_MODE_FLING || mTouchMode == TOUCH_MODE_RESCROLL) {
                        mTouchMode = TOUCH_MODE_SCROLL;
                    } else {
                        mTouchMode = TOUCH_MODE_DOWN;
                    }
                    // The press is always forwarded to the children and always consumed, so later
                    // MOVE and UP events for the gesture keep arriving here.
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mTouchMode != TOUCH_MODE_INVALID) {

                        final int dx = x - mLastEvX;
                        final int dy = y - mLastEvY;
                        final int adx = Math.abs(dx);
                        final int ady = Math.abs(dy);
                        mLastEvX = x;
                        mLastEvY = y;

                        initVelocityTrackerIfNotExists();
                        mVelocityTracker.addMovement(ev);

                        // Once a decorator shows, every MOVE is handled here. Otherwise a move
                        // counts only when vertical travel exceeds the touch slop and more than
                        // twice the horizontal: dy 12 and dx 5 with slop 8 qualifies, since 12 > 8
                        // and 12 > 10.
                        final boolean handleDecorator = hasPullScrollDown() || hasDragScrollUp();
                        if (handleDecorator || ady > mTouchSlop && ady > (adx << 1)) {
                            //判断此时内容是否还需要继续向上滚动，向下滚动，以此判断两个头部同时显示的场景
                            boolean canUp = mScrollView != null && mScrollView.canScrollVertically(-1);
                            boolean canDown = mScrollView != null && mScrollView.canScrollVertically(1);

                            final int headerScrollY = mHeaderLayout.getScrollY();
                            final int footerScrollY = mFooterLayout.getScrollY();

                            // From DOWN, the gesture switches to SCROLL once the content can't
                            // scroll further up or further down, with the matching decorator not
                            // past rest; while the content can scroll both ways, MOVEs reach the
                            // ScrollView untouched.
                            if (mTouchMode == TOUCH_MODE_DOWN) {
                                if (!canUp && !canDown) {
                                    //内容无法滚动
                                    mTouchMode = TOUCH_MODE_SCROLL;
                                }
                                if (headerScrollY <= 0 && canUp == false) {
                                    //内容已到顶部
                                    mTouchMode = TOUCH_MODE_SCROLL;
                                }
                                if (footerScrollY >= 0 && canDown == false) {
                                    //内容已到底部
                                    mTouchMode = TOUCH_MODE_SCROLL;
                                }
                            }
                            // If the active pointer is missing from this event, the first pointer
                            // becomes active so the velocity read on UP still has a pointer.
                            if (mTouchMode == TOUCH_MODE_SCROLL) {
                                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                                if (pointerIndex == -1) {
                                    mActivePointerId = ev.getPointerId(0);
                                }

                                // The raw per-event delta goes in; trackMotionScroll damps it and
                                // may refuse it at a limit.
                                trackMotionScroll(dy, false);
                            }

                            if (handleDecorator) {
                                //当下拉刷新或者底部加载出来时，子元素不响应事件
                                return true;
                            }
                        }
                    }
                    // Moves that weren't consumed above still reach the ScrollView, so the content
                    // can scroll in the same move in which a decorator starts to appear.
                    return super.dispatchTouchEvent(ev);
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // On release, a visible decorator is rebounded first; a fling is considered
                    // only when neither decorator shows.
                    if (mFlingRunnable == null) {
                        mFlingRunnable = new FlingRunnable();
                    }
                    if (!mFlingRunnable.scrollToAdjustViewsUpOrDown()) {
                        int deltaYUp = y - mDownEvY;
                        int xDeltaVelocity = x - mDownEvX;
                        //滑动位移以y轴为主时才处理fling
                        if (Math.abs(xDeltaVelocity) <= Math.abs(deltaYUp)) {
                            // Velocity is in pixels per second, capped at the maximum. It is
                            // negated for startScroll, so a downward flick with positive Y
                            // velocity arrives there as negative and moves toward the header.
                            int velocity = 0;
                            if (mVelocityTracker != null) {
                                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                                velocity = (int) mVelocityTracker.getYVelocity(mActivePointerId);
                            }
                            if (Math.abs(velocity) > mMinimumVelocity) {
                                if (mFlingRunnable == null) {
                                    mFlingRunnable = new FlingRunnable();
                                }
                                mFlingRunnable.startScroll(-velocity);
                            } else {
                                // A slow release settles in REST; endFling switches that to
                                // RESCROLL if loading is under way.
                                mTouchMode = TOUCH_MODE_REST;

                                if (mFlingRunnable != null) {
                                    mFlingRunnable.endFling();
                                }
                            }
                        }
                    }
                    // After a release the tracker is recycled and the event still falls through to
                    // the children below.
                    recycleVelocityTracker();
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Containers are added in the order header, footer, content. Content is added last, so it
     * draws above both decorators, which show only where the content has been moved aside.
     */
    private void initViews(@NonNull Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 27228,
                new Class[]{Context.class}).isSupported) {
            return;
        }
        mTouchMode = TOUCH_MODE_REST;
        mScrollState = SCROLL_STATE_REST;
        // Cached here for the rebound duration in scrollToAdjustViewsUpOrDown.
        mDensity = getResources().getDisplayMetrics().density;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mFlingRunnable = new FlingRunnable();

        // These determine the minimum/maximum velocity.
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        mHeaderLayout = new FrameLayout(context);
        addView(mHeaderLayout);

        mFooterLayout = new FrameLayout(context);
        addView(mFooterLayout);

        mContentLayout = new FrameLayout(context);
        mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        addView(mContentLayout, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * DOWN reuses an existing tracker after clearing it, rather than obtaining a new one.
     */
    private void initOrResetVelocityTracker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27247, new Class[0]).isSupported) {
            return;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    /**
     * Obtains a tracker only when none exists, so MOVE keeps the samples collected since DOWN.
     */
    private void initVelocityTrackerIfNotExists() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27248, new Class[0]).isSupported) {
            return;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker with recycle and clears the field, so the next DOWN obtains a fresh one.
     */
    private void recycleVelocityTracker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27249, new Class[0]).isSupported) {
            return;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 惯性滚动及回弹处理
     */
    public  class FlingRunnable implements Runnable {
        /**
         * Static redirect target for the PatchProxy.proxy calls inside FlingRunnable.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The Scroller eases with (t-1)^5+1, fast at first and slow at the end: at t=0.5 the
         * output is 0.96875, so most of the distance is covered in the first half of the time.
         */
        private Scroller mScroller = new Scroller(getContext(), new Interpolator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public float getInterpolation(float input) {
                input -= 1.0f;
                return input * input * input * input * input + 1.0f;
            }
        });
        /**
         * 记录上次Scroller回调的y值，用于计算每帧的位移
         */
        private int mLastFlingY;

        private FlingRunnable() {
        }

        /**
         * Starts a fling. A negative velocity, toward the header, starts Y at 250dp and moves it
         * down; a positive one starts at 0 and moves it up, with the final Y kept between 0 and
         * 200dp. At density 2 that is a start of 500px and bounds of 0 to 400px. run turns falling
         * or rising Y into positive or negative frame deltas.
         */
        void startScroll(int velocity) {
            if (PatchProxy.proxy(new Object[]{new Integer(velocity)}, this, changeQuickRedirect, false, 27258,
                    new Class[]{int.class}).isSupported) {
                return;
            }
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastFlingY = velocity < 0 ? (int) (FoundationContextHolder.context.getResources().getDisplayMetrics().density * 250.0f) : 0;
            mScroller.fling(0, mLastFlingY, 0, velocity, 0, Integer.MAX_VALUE, 0, (int) (200.0f * FoundationContextHolder.context.getResources().getDisplayMetrics().density));
            mTouchMode = TOUCH_MODE_FLING;
            // Frames are scheduled with postOnAnimation; run reposts itself for as long as the
            // scroller reports more.
            ViewCompat.postOnAnimation(CustomScrollView.this, this);
        }

        /**
         * Animates by distance over duration. A negative distance starts at Integer.MAX_VALUE and
         * a positive one at 0, so the scroller's Y moves away from the start without leaving int
         * range. The mode set here is FLING, which scrollToAdjustViewsUpOrDown replaces with
         * RESCROLL right after the call.
         */
        void startScroll(int distance, int duration) {
            if (PatchProxy.proxy(new Object[]{new Integer(distance), new Integer(duration)}, this, changeQuickRedirect,
                    false, 27257, new Class[]{int.class, int.class}).isSupported) {
                return;
            }
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastFlingY = distance < 0 ? Integer.MAX_VALUE : 0;
            mScroller.startScroll(0, mLastFlingY, 0, distance, duration);
            mTouchMode = TOUCH_MODE_FLING;
            ViewCompat.postOnAnimation(CustomScrollView.this, this);
        }

        /**
         * Stops the animation, leaving RESCROLL while loading so the decorator stays held, or REST
         * otherwise. A rebound follows if the ended mode was a fling, or a drag that was left in
         * RELEASE.
         */
        void endFling() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27259, new Class[0]).isSupported) {
                return;
            }
            final int oldMode = mTouchMode;
            if (mScrollState == SCROLL_STATE_LOADING_HEADER
                    || mScrollState == SCROLL_STATE_LOADING_FOOTER) {
                mTouchMode = TOUCH_MODE_RESCROLL;
            } else {
                mTouchMode = TOUCH_MODE_REST;
            }
            removeCallbacks(this);

            mScroller.abortAnimation();

            if (oldMode == TOUCH_MODE_FLING || oldMode == TOUCH_MODE_SCROLL && mScrollState == SCROLL_STATE_RELEASE) {
                scrollToAdjustViewsUpOrDown();
            }
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27261, new Class[0]).isSupported) {
                return;
            }
            // Runs one animation frame per call, choosing what to do from mTouchMode.
            final int touchMode = mTouchMode;
            switch (touchMode) {
                // A finger landing during a fling or rebound switches the mode to SCROLL; frames
                // then fall through into the FLING case below until the scroller finishes, after
                // which nothing is reposted.
                case TOUCH_MODE_SCROLL:
                    if (mScroller.isFinished()) {
                        return;
                    }
                case TOUCH_MODE_FLING:
                case TOUCH_MODE_RESCROLL:
                    final Scroller scroller = mScroller;
                    boolean more = scroller.computeScrollOffset();
                    final int y = scroller.getCurrY();
                    // The delta is the drop in the scroller's Y, clamped to one pixel under the
                    // view height, so a 1000px view allows at most 999 per frame.
                    int delta = mLastFlingY - y;
                    // Pretend that each frame of a fling scroll is a touch scroll
                    // 限制单帧位移不超过可滚动高度
                    if (delta > 0) {
                        delta = Math.min(mScrollHeight - 1, delta);
                    } else {
                        delta = Math.max(-(mScrollHeight - 1), delta);
                    }

                    // Frames take the same trackMotionScroll path as drags, with the animated flag
                    // set so a decorator that already shows keeps moving.
                    final boolean atEdge = trackMotionScroll(delta, true);
                    // The animation stops when a limit was hit with a real delta; a zero delta at
                    // the limit lets the scroller run on.
                    boolean endFling = atEdge && delta != 0;
                    // The mode is read before endFling resets it, so the rebound request below
                    // still knows whether the frame ran as FLING.
                    final int touchModeStatus = mTouchMode;
                    if (endFling) {
                        endFling();
                        if (touchModeStatus == TOUCH_MODE_FLING) {
                            scrollToAdjustViewsUpOrDown();
                        }
                    } else if (more) {
                        mLastFlingY = y;
                        ViewCompat.postOnAnimation(CustomScrollView.this, this);
                    } else {
                        endFling();
                        if (touchModeStatus == TOUCH_MODE_FLING) {
                            scrollToAdjustViewsUpOrDown();
                        }
                    }
                    break;
                // Any other mode, such as REST, DOWN or INVALID, stops the runnable.
                default:
                    endFling();
            }
        }

        /**
         * 根据头部或底部的位移回弹到刷新/加载位置或原位
         *
         * @return false 头部和底部都没有显示
         */
        boolean scrollToAdjustViewsUpOrDown() {
            // From RELEASE it switches to loading and rebounds to the release height; when already
            // loading and opened beyond that height, it rebounds to it; otherwise the decorator
            // returns to rest. Header example: scrollY -150, release height 100, state RELEASE
            // gives LOADING_HEADER, a target of -50, and startScroll(50, 225ms at density 2),
            // leaving the header 100px open.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27260,
                    new Class[0]);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            //回弹位移判定以及释放动画
            if (mScrollView != null) {
                int headerScrollY = mHeaderLayout.getScrollY();
                int footerScrollY = mFooterLayout.getScrollY();

                if (headerScrollY < 0) {
                    int maxReleasedHeight = mHeaderLayout.getMeasuredHeight();
                    if (mScrollHeader != null) {
                        maxReleasedHeight = mScrollHeader.getReleaseHeight();
                    }
                    //需要回弹的情况：maxReleasedHeight
                    if (mScrollState == SCROLL_STATE_RELEASE) {
                        onStateChanged(SCROLL_STATE_LOADING_HEADER);
                        headerScrollY += maxReleasedHeight;
                    } else if (mScrollState == SCROLL_STATE_LOADING_HEADER) {
                        if (Math.abs(headerScrollY) > maxReleasedHeight) {
                            headerScrollY += maxReleasedHeight;
                        }
                    }

                    // Duration is 200ms plus 1ms per dp of travel; RESCROLL replaces the FLING
                    // mode that startScroll just set.
                    startScroll(-headerScrollY, 200 + (int) (Math.abs(headerScrollY / mDensity)));
                    mTouchMode = TOUCH_MODE_RESCROLL;
                } else if (footerScrollY > 0) {
                    // The footer mirrors the header with the opposite sign: scrollY 120, release
                    // height 80 and state RELEASE give a distance of -40, and the footer settles
                    // 80px open.
                    int distanceToTop = -footerScrollY;
                    int maxReleasedHeight = mFooterLayout.getMeasuredHeight();
                    if (mScrollFooter != null) {
                        maxReleasedHeight = mScrollFooter.getReleaseHeight();
                    }
                    if (mScrollState == SCROLL_STATE_RELEASE) {
                        onStateChanged(SCROLL_STATE_LOADING_FOOTER);
                        distanceToTop += maxReleasedHeight;
                    } else if (mScrollState == SCROLL_STATE_LOADING_FOOTER) {
                        if (Math.abs(distanceToTop) > maxReleasedHeight) {
                            distanceToTop += maxReleasedHeight;
                        }
                    }
                    startScroll(distanceToTop, 200 + (int) (Math.abs(distanceToTop / mDensity)));
                    mTouchMode = TOUCH_MODE_RESCROLL;
                } else {
                    // With neither decorator showing, nothing starts and the UP handler may fling
                    // instead; a null content view skips all of this and returns true.
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 按当前尺寸重新测量并布局
     */
    private final Runnable mMeasureRun   = new Runnable() {
        // Static redirect target for this runnable's PatchProxy.proxy call.
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27255, new Class[0]).isSupported) {
                return;
            }
            // Forces an immediate measure with exact specs at the current size, then a layout at
            // the current bounds.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
    private Runnable mResetEdgeRun = new Runnable() {
        // Static redirect target for this runnable's PatchProxy.proxy call.
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27256, new Class[0]).isSupported) {
                return;
            }
            // Runs 360ms after loading finishes: a visible decorator is rebounded, which from
            // FINISH means back to rest. The state then becomes REST at once, and the decorator
            // that still shows at that moment is the one notified.
            boolean overHeader = hasPullScrollDown();
            boolean overFooter = hasDragScrollUp();

            if (overHeader || overFooter) {
                if (mFlingRunnable != null) {
                    mFlingRunnable.scrollToAdjustViewsUpOrDown();
                }
            }

            onStateChanged(SCROLL_STATE_REST);
        }
    };

    /**
     * Cancels the pending measure, reset and fling runnables so none of them runs after the view
     * is torn down.
     */
    public void destory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27250, new Class[0]).isSupported) {
            return;
        }
        removeCallbacks(mMeasureRun);
        removeCallbacks(mResetEdgeRun);
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
        }
    }

    /**
     * Called when loading completes, and ignored unless the header or footer is loading. FINISH is
     * reported at once, and the reset is posted 360ms later, replacing any earlier pending one so
     * repeated calls don't stack.
     */
    public void settleScrollDone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27238, new Class[0]).isSupported) {
            return;
        }
        if (mScrollState == SCROLL_STATE_LOADING_FOOTER || mScrollState == SCROLL_STATE_LOADING_HEADER) {
            onStateChanged(SCROLL_STATE_FINISH);
            removeCallbacks(mResetEdgeRun);
            postDelayed(mResetEdgeRun, 360);
        }
    }

}
