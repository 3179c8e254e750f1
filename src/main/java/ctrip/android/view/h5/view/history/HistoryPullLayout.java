/*
 * Hosts a content view below a collapsible header that the user can drag down to open a history
 * dialog. A downward drag past the touch slop is intercepted when it starts with the content at
 * its top and the header collapsed. Each later move sets the header's height from the damped
 * finger distance, and because the content sits below the header, that pushes the content down. On
 * release the dialog opens if the header reached the release threshold, and a Scroller then
 * shrinks the header back to zero through computeScroll. Pulling needs a business type, a product
 * id and pulling enabled.
 */
package ctrip.android.view.h5.view.history;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.view.h5.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class HistoryPullLayout extends RelativeLayout {

    /**
     * Damps finger travel: a 300 px drag grows the header by 114 px (300 × 0.38, truncated to
     * int).
     */
    private static final float FRICTION = 0.38f;
    private static final int HISTORY_MIN_VALUE = 30;
    //当拉伸到80dp及以上时松开则弹出dialog
    private static final int LOOSE_VALUE = 80;
    private View contentView;
    private PullHeaderView headerView;
    private HistoryDialog historyView;
    private Scroller scroller;
    /**
     * Raw screen Y that drags are measured from; -1 means none is recorded, so the next move only
     * records one.
     */
    private float mLastY = -1;
    /**
     * Header height the current drag starts from; the scaled finger distance is added to it.
     */
    private int mInitTop = 0;
    private HistoryInfoListener historyInfoListener;
    private String bizType;
    private String productId;
    private ScrollAtTopCallback scrollAtTopCallback;
    private boolean overScrollEnable = true;
    /**
     * Stays false for views built in code until setPullEnable is called, while the XML constructor
     * turns it on.
     */
    private boolean pullEnable;
    private boolean fromXmllayout;
    // 滑动的最小值，手指滚动距离大于这个值的时候才能拖动组件
    private static int mTouchSlop;

    private int saleCityId;
    private int departCityId;
    private String sailingId;

    /**
     * Also stores the city ids and sailing id that notifyToHeight passes to the dialog; the other
     * overload leaves them unchanged.
     */
    public void updateHistoryParams(String bizType, String productId, int saleCityId, int departCityId, String sailingId) {
        this.bizType = bizType;
        this.productId = productId;
        this.saleCityId = saleCityId;
        this.departCityId = departCityId;
        this.sailingId = sailingId;
    }

    public void updateHistoryParams(String bizType, String productId, ScrollAtTopCallback scrollAtTopCallback) {
        this.bizType = bizType;
        this.scrollAtTopCallback = scrollAtTopCallback;
        this.productId = productId;
    }

    public HistoryPullLayout(Context context) {
        super(context);
        init();
    }

    public HistoryPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        pullEnable = true;
        fromXmllayout = true;
    }

    /**
     * The header is added here, before any XML children are inflated, so it is child 0.
     */
    private void init() {
        initScroller();
        addHeaderView();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // XML children therefore start at index 1; with no such child the content is not set up
        // and contentView stays null.
        if (fromXmllayout && getChildAt(1) != null) {
            contentView = getChildAt(1);
            setupContentView();
        }
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        addView(contentView);
        setupContentView();
    }

    public void setOverScrollEnable(boolean overScrollEnable) {
        this.overScrollEnable = overScrollEnable;
    }

    /**
     * Anchors the content below the header's id so header height changes move it, and creates the
     * dialog, which exists only after this runs.
     */
    private void setupContentView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.pull_history_header);
        contentView.setLayoutParams(layoutParams);
        addHistoryView();
    }

    private void addHeaderView() {
        headerView = new PullHeaderView(getContext(), ResoucesUtils.getString(R.string.history_header_normal), ResoucesUtils.getString(R.string.history_header_loose));
        this.addView(headerView);
        headerView.setId(R.id.pull_history_header);
        setContentTop(0);
    }

    /**
     * Passes on a listener set earlier, since setHistoryListener may run before the dialog exists.
     */
    private void addHistoryView() {
        historyView = new HistoryDialog(getContext(), HISTORY_MIN_VALUE);
        historyView.setHistoryInfoListener(historyInfoListener);
    }

    private boolean isHistoryParamsRight() {
        return !StringUtil.isEmpty(bizType) && !StringUtil.isEmpty(productId);
    }

    public void setHistoryListener(HistoryInfoListener historyListener) {
        this.historyInfoListener = historyListener;
        if (historyView != null)
            historyView.setHistoryInfoListener(historyListener);
    }

    public void setPullEnable(boolean pullEnable) {
        this.pullEnable = pullEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isHistoryParamsRight() && pullEnable) {
            if (historyView.isShowing()) {
                return super.onInterceptTouchEvent(ev);
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:

                    final float deltaY = ev.getRawY() - mLastY;
                    // Only a downward move larger than the slop is taken over: with a 24 px slop,
                    // a 30 px downward move is intercepted, but a 20 px move or any upward move is
                    // not.
                    if (mTouchSlop < deltaY && ev.getRawY() > mLastY && isReadyToPull()) {
                        // 初始化
                        mInitTop = 0;
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A non-zero header height, for example during the return animation, blocks a new pull; the
     * callback, when set, decides what counts as top.
     */
    private boolean isReadyToPull() {
        boolean isScrollTop;
        if (scrollAtTopCallback == null) {
            isScrollTop = contentView.getScrollY() == 0;
        } else {
            isScrollTop = scrollAtTopCallback.scrollAtTop();
        }
        return headerView.getHeight() == 0 && isScrollTop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                // With no origin recorded, for example after a secondary pointer action, this move
                // only sets one.
                if (mLastY == -1) {
                    mLastY = event.getRawY();
                    break;
                }

                int deltaY = (int) (event.getRawY() - mLastY);
                deltaY *= FRICTION;
                int finalTop = mInitTop + deltaY;
                // A negative sum means the finger went above the origin: with over-scroll on,
                // finalTop -20 scrolls the content 20 px while the header stays at 0.
                if (finalTop < 0) {
                    if (overScrollEnable)
                        contentView.setScrollY(-finalTop);
                } else {
                    contentView.setScrollY(0);
                }
                setContentTop(finalTop >= 0 ? finalTop : 0);
                break;
            case MotionEvent.ACTION_CANCEL://手势被取消
            case MotionEvent.ACTION_UP:
                if (getContentTop() >= DeviceUtil.getPixelFromDip(LOOSE_VALUE)) {
                    notifyToHeight();
                }
                // Animates from the current header height to 0; computeScroll applies each step.
                scroller.startScroll(0, getContentTop(), 0, -getContentTop());
                invalidate();
                mLastY = -1;
                mInitTop = 0;
                break;
            default:
                // Other actions, such as an extra finger going down, restart measuring from the
                // next move and keep the current height as the base, so the header does not jump.
                mLastY = -1;
                mInitTop = getContentTop();
                break;
        }
        return super.onTouchEvent(event);
    }


    private int getContentTop() {
        return headerView.getHeight();
    }

    @Override
    public void computeScroll() {
        // While the animation runs, it applies each height clamped at 0 and requests another
        // frame.
        if (scroller.computeScrollOffset()) {
            int scrollY = scroller.getCurrY();
            setContentTop(scrollY >= 0 ? scrollY : 0);
            postInvalidate();
        }
    }

    private void notifyToHeight() {
        if (historyView != null)
            historyView.show(bizType, productId, saleCityId, departCityId, sailingId);
    }

    /**
     * Layout params are created if the header has none yet; the state is CAN_LOOSE at or above the
     * threshold, NORMAL at exactly 0 and PULLING in between.
     */
    private void setContentTop(int top) {
        int height = top;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        headerView.setLayoutParams(lp);

        if (height >= DeviceUtil.getPixelFromDip(LOOSE_VALUE)) {
            headerView.updatePullStatus(PullStatus.CAN_LOOSE);
        } else if (height == 0) {
            headerView.updatePullStatus(PullStatus.NORMAL);
        } else {
            headerView.updatePullStatus(PullStatus.PULLING);
        }
        headerView.updateHeight(height);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (historyView != null) {
            historyView.modifyDialogStyle();
        }
    }

    /**
     * Lets the host report whether its scrolling content is at the top, replacing the contentView
     * scrollY check.
     */
    public interface ScrollAtTopCallback {
        boolean scrollAtTop();
    }

    /**
     * UI 状态
     */
    public enum PullStatus {
        // 下拉
        PULLING,
        // 可以松开了
        CAN_LOOSE, NORMAL
    }
}
