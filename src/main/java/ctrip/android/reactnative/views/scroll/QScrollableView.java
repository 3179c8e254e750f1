/*
 * Draws a pinned header over a scrolling list. Children added by index go into a ReactViewGroup
 * layer created in the constructor, and after measuring, that layer's first child is taken as the
 * container whose children are the list items. Scrolling moves the layer's content. On each
 * dispatchDraw the view finds the first visible item, the last sticky position at or before it and
 * the next one, then repaints the current header at the top, pushed up as the next arrives.
 */
package ctrip.android.reactnative.views.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.facebook.react.uimanager.MeasureSpecAssertions;
import com.facebook.react.views.view.ReactViewGroup;

import java.util.Arrays;

/**
 * 该类是整个新虚拟列表容器的顶层容器。
 * {@link QReactScrollableViewManager} 中创建本类以及对应的 ShadowNode
 */
public class QScrollableView extends FrameLayout {

    public static final int INVALID_POSITION = ListView.INVALID_POSITION;
    /**
     * 根容器，所有重构中的子虚拟列表都加在该容器下，用于滚动
     */
    protected ViewGroup mDirectChildContainer = null;
    /**
     * 整体滚动容器，所有的吸顶需要的节点也加在这里，相当于 ListView
     */
    protected ViewGroup mFixedLayer = null;
    /**
     * 当前吸顶的 view
     */
    private View mCurrentHeadView;
    /**
     * 下一个要吸顶的 view
     */
    private View mNextHeadView;
    /**
     * 以 position 方式记录的所有吸顶 view
     */
    private int[] mCurHeads;

    public QScrollableView(Context context) {
        super(context);
        initFixLayout();
    }

    /**
     * 通过 position 获取 child view 方法
     */
    private View getChildByPosition(int position) {
        // Positions are indices into the item container; a position past its child count, or a
        // container not yet set, yields null.
        if (mDirectChildContainer != null && mDirectChildContainer.getChildCount() > position) {
            return mDirectChildContainer.getChildAt(position);
        }
        return null;
    }

    private boolean hasScrollViewInit() {
        return mFixedLayer != null && mDirectChildContainer != null;
    }

    /**
     * 初始化子容器
     */
    private void initDirectChild() {
        // The container is re-read from the layer's first child on each measure until it holds
        // children, after which it is kept.
        if (mDirectChildContainer != null && mDirectChildContainer.getChildCount() > 0) {
            return;
        }
        // 当前的层级结构 scrollableView -> mFixedLayer -> real child view
        mDirectChildContainer = (ViewGroup) mFixedLayer.getChildAt(0);
    }

    private void initFixLayout() {
        // 默认创建根容器，这里固定使用 ReactViewGroup 来实现
        mFixedLayer = new ReactViewGroup(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // This two-argument overload is not the overridden addView(View, int), so the layer itself
        // is attached to this view rather than to itself.
        addView(mFixedLayer, layoutParams);
    }

    /**
     * 绘制吸顶 view
     */
    private void redrawHeaderView(Canvas canvas) {
        int curHeadHeight = mCurrentHeadView.getMeasuredHeight();
        // 求出下一个吸顶 view 距离的偏移值
        int offset = 0;
        if (mNextHeadView != null) {
            // Distance in pixels from the top of the visible area down to the next sticky item.
            offset = mNextHeadView.getTop() - mFixedLayer.getScrollY();
        }
        // 平滑移动处理：下一个吸顶 view 未进入当前吸顶区域时保持原位
        if (offset <= 0 || offset >= curHeadHeight) {
            offset = curHeadHeight;
        }
        int w = mCurrentHeadView.getMeasuredWidth();
        int top = 0;
        canvas.save();
        // An offset inside the header's height means the next header overlaps it, so the drawing
        // moves up by the overlap: height 100, next top 550 and scroll 500 give offset 50 and a
        // shift of -50. Otherwise the shift is 0.
        canvas.translate(0, offset - curHeadHeight);
        canvas.clipRect(0, top, w, top + curHeadHeight);
        // View.draw paints in the child's own coordinates, so the header appears at this view's
        // top whatever its place in the list.
        mCurrentHeadView.draw(canvas);
        canvas.restore();
    }

    /**
     * 刷新吸顶用于绘制的 view
     */
    private void refreshHeadView() {
        if (!hasScrollViewInit()) {
            return;
        }
        // 获取当前 view 吸顶的 position
        int firstVis = getFirstVisiblePosition();
        int curHeadPos = getHeadPosition(firstVis);
        int nextHeadPos = getNextHeadPosition(curHeadPos);
        if (curHeadPos != INVALID_POSITION) {
            mCurrentHeadView = getChildByPosition(curHeadPos);
        } else {
            mCurrentHeadView = null;
        }
        if (nextHeadPos != INVALID_POSITION) {
            mNextHeadView = getChildByPosition(nextHeadPos);
        } else {
            mNextHeadView = null;
        }
    }

    /**
     * 判断是否要重绘吸顶 view
     *
     * @return true 绘制，
     */
    private boolean shouldRedrawHeaderView() {
        if (mCurrentHeadView == null) {
            return false;
        }
        View curHead = null;
        // 根据逻辑，吸顶是最外层的吸顶，只绘制第一个吸顶 view 即可
        if (mCurHeads != null && mCurHeads.length > 0) {
            // While the first sticky item is on screen it is seen in place, so the pinned copy is
            // drawn only once the layer has scrolled past its measured height. If that item cannot
            // be found, drawing goes ahead.
            curHead = getChildByPosition(mCurHeads[0]);
        }
        boolean shouldDraw = false;
        if (mFixedLayer == null || curHead == null) {
            shouldDraw = true;
        } else if (mFixedLayer.getScrollY() > curHead.getMeasuredHeight()) {
            shouldDraw = true;
        }
        return shouldDraw;
    }

    @Override
    public void addView(View child, int index) {
        mFixedLayer.addView(child, index);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the pinned header paints over them.
        super.dispatchDraw(canvas);
        refreshHeadView();
        if (shouldRedrawHeaderView()) {
            redrawHeaderView(canvas);
        }
    }

    /**
     * 获取第一个可见 child view 的 position
     * 返回 -1 代表未找到可见的 child view，容器未初始化时返回 0
     *
     * @return int
     */
    public int getFirstVisiblePosition() {
        if (mDirectChildContainer != null && mFixedLayer != null) {
            if (mDirectChildContainer instanceof ViewGroup) {
                int childCount = mDirectChildContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // 通过位置布局获取子view，位置为 index 的子 view
                    View view = getChildByPosition(i);
                    if (view == null) {
                        continue;
                    }
                    // 判断是否离开可视区域，就是获取子view的底部坐标来的
                    if (view.getBottom() - mFixedLayer.getScrollY() > 0) {
                        return i;
                    }
                }
                return INVALID_POSITION;
            }
        }
        return 0;
    }

    /**
     * 获取当前 pos 所在吸顶 position 节点
     *
     * @param pos 传入的对应 child view position
     * @return 如果返回 -1，表示未找到吸顶 position， 否则返回的是当前吸顶 view 的 position
     */
    public int getHeadPosition(int pos) {
        if (mCurHeads == null || mCurHeads.length == 0) {
            return INVALID_POSITION;
        }
        // Relies on mCurHeads being sorted ascending by setHeads; with heads [2, 5, 9], pos 6
        // returns 5 and pos 1 returns INVALID_POSITION.
        if (mCurHeads[0] > pos) {
            return INVALID_POSITION;
        }
        int curPos = INVALID_POSITION;
        for (int i = 0, len = mCurHeads.length; i < len; i++) {
            int item = mCurHeads[i];
            if (item <= pos) {
                curPos = item;
            } else {
                break;
            }
        }
        return curPos;
    }

    public int getNextHeadPosition(int pos) {
        if (mCurHeads == null || mCurHeads.length == 0) {
            return INVALID_POSITION;
        }
        if (pos == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        // Finds pos by exact match and returns the following entry: with [2, 5, 9], 5 gives 9,
        // while 9 gives INVALID_POSITION, as does a pos not in the list.
        for (int i = 0; i < mCurHeads.length; i++) {
            if (mCurHeads[i] == pos) {
                if (i + 1 < mCurHeads.length) {
                    return mCurHeads[i + 1];
                } else {
                    return INVALID_POSITION;
                }
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
        // android 中还有自己的 padding 等参数，这里忽略
        mFixedLayer.measure(widthMeasureSpec, heightMeasureSpec);
        // 初始化时候直接拿第一个 child view 作为 direct child
        initDirectChild();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (mFixedLayer != null) {
            // Scrolls the layer rather than this view, so the pinned header, drawn on this view's
            // canvas, does not move with the content.
            mFixedLayer.scrollTo(x, y);
        }
    }

    public void setHeads(int[] heads) {
        // Sorts the passed array in place, so the caller's array is reordered; invalidate leads to
        // dispatchDraw recomputing the headers.
        Arrays.sort(heads);
        mCurHeads = heads;
        invalidate();
    }
}
