/*
 * A FrameLayout that takes its size from the given measure specs, treats its first child as a
 * container of rows, and draws a pinned copy of a sticky header row over the normal drawing. On
 * each dispatchDraw it finds the first row whose bottom lies below the sticky offset, picks the
 * nearest head at or before that row, and picks the following head. It then draws the current head
 * so that the next head pushes it upward as it arrives. Head indices come from setHeads, which
 * sorts them, and stickyOffsetY is stored in pixels.
 */
package com.lantalio.react.views.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.MeasureSpecAssertions;
import com.cyvabex.core.log.Timber;

import java.util.Arrays;

public class QScrollableView extends FrameLayout {

    public static final int INVALID_POSITION = -1;
    /**
     * 子view容器
     */
    protected ViewGroup mDirectChildContainer = null;
    private int[] mCurHeads;
    private View mCurrentHeadView;
    private View mNextHeadView;
    private float stickyOffsetY = 0;

    public QScrollableView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Timber.d("onMeasure");
        // The size comes directly from the specs and children are not measured here, so the specs
        // must give definite sizes.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The row container is looked up after measuring and looked up again whenever it is
        // missing or has no children.
        initDirectChild();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Head views are worked out again on every draw so they follow the current scroll offset.
        refreshHeadView();
        // At scrollY 0 no pinned copy is drawn, because the rows sit in their natural place.
        if (shouldRedrawHeaderView()) {
            redrawHeaderView(canvas);
        }
    }

    private void redrawHeaderView(Canvas canvas) {
        final int headHeight = mCurrentHeadView.getMeasuredHeight();
        final int scrollY = getScrollY();
        final int nextHeadTopY;
        if (mNextHeadView != null) {
            // The next head's top is converted from content coordinates to visible coordinates by
            // subtracting the scroll offset.
            nextHeadTopY = mNextHeadView.getTop() - scrollY;
        } else {
            nextHeadTopY = 0;
        }
        final int translateY;
        // offset next header
        if (nextHeadTopY > 0 && nextHeadTopY < headHeight + stickyOffsetY) {
            // Example: head height 100, offset 0, scrollY 500, next head top 560 gives
            // nextHeadTopY 60, so the pinned head's bottom sits at visible y 60 and it is pushed
            // up by 40.
            translateY = nextHeadTopY;
        } else {
            // When no next head is close, the pinned head's top rests at the sticky offset.
            translateY = (int)(headHeight + stickyOffsetY);
        }
        canvas.save();
        // The canvas is in scrolled content coordinates, so adding scrollY turns the visible
        // target position into a content position; in the example above, 60 - 100 + 500 gives 460.
        canvas.translate(0, translateY - headHeight + scrollY);
        // View.draw paints the head from its own origin, and clipping to its measured size keeps
        // the copy to one header's area.
        canvas.clipRect(0, 0, mCurrentHeadView.getMeasuredWidth(), headHeight);
        mCurrentHeadView.draw(canvas);
        canvas.restore();
    }

    private boolean shouldRedrawHeaderView() {
        return mCurrentHeadView != null && getScrollY() > 0;
    }

    private void initDirectChild() {
        if (mDirectChildContainer == null || mDirectChildContainer.getChildCount() <= 0) {
            View childAt = getChildAt(0);
            //HACK 第一个子view必须是ViewGroup
            mDirectChildContainer = (ViewGroup)childAt;
        }

    }

    public void setHeads(int[] heads) {
        // Sorts the caller's array in place; the head lookups below stop at the first larger value
        // and depend on ascending order.
        Arrays.sort(heads);
        mCurHeads = heads;
        invalidate();
    }

    public int getFirstVisiblePosition() {

        if (mDirectChildContainer != null && mDirectChildContainer instanceof ViewGroup) {
            int childCount = mDirectChildContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View lastPos = getChildByPosition(i);
                if (lastPos == null) {
                    Timber.w("getFirstVisiblePosition: null pos: %s", i);
                    continue;
                }
                int bottom = lastPos.getBottom() - getScrollY();
                // Returns the first row whose bottom is still below the sticky offset line, which
                // is the row at the top of the visible area.
                if (bottom - stickyOffsetY > 0) {
                    return i;
                }
            }
        } else {
            return 0;
        }

        // INVALID_POSITION here means every row lies above the offset line, or the container has
        // no rows.
        return INVALID_POSITION;
    }

    /**
     * Example with heads [2, 5, 9]: position 7 returns 5, position 9 returns 9, and position 1
     * returns INVALID_POSITION.
     */
    public int getHeadPosition(int position) {
        if (mCurHeads == null || mCurHeads.length == 0) {
            return INVALID_POSITION;
        }
        if (mCurHeads[0] > position) {
            return INVALID_POSITION;
        }

        int headPos = INVALID_POSITION;
        for (int head: mCurHeads) {
            if (head <= position) {
                headPos = head;
            } else {
                break;
            }
        }
        return headPos;
    }

    /**
     * Example with heads [2, 5, 9]: head 5 returns 9, while head 9 or a value not in the list
     * returns INVALID_POSITION.
     */
    public int getNextHeadPosition(int currentHeadPosition) {
        if (mCurHeads == null || mCurHeads.length == 0 || currentHeadPosition == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        for (int i = 0; i < mCurHeads.length; i++) {
            int headPos = mCurHeads[i];
            if (headPos == currentHeadPosition) {
                i++;
                if (i < mCurHeads.length) {
                    return mCurHeads[i];
                }
                break;
            }
        }
        return INVALID_POSITION;
    }

    private View getChildByPosition(int position) {
        // A position past the container's child count gives null, and the draw logic then treats
        // that head as absent.
        if (mDirectChildContainer != null && mDirectChildContainer.getChildCount() > position) {
            return mDirectChildContainer.getChildAt(position);
        }
        return null;
    }

    private void refreshHeadView() {
        if (!hasScrollViewInit()) {
            return;
        }
        final int firstVisiblePosition = getFirstVisiblePosition();
        final int headPosition = getHeadPosition(firstVisiblePosition);
        final int nextHeadPosition = getNextHeadPosition(headPosition);
        if (headPosition != INVALID_POSITION) {
            mCurrentHeadView = getChildByPosition(headPosition);
        } else {
            mCurrentHeadView = null;
        }

        if (nextHeadPosition != INVALID_POSITION) {
            mNextHeadView = getChildByPosition(nextHeadPosition);
        } else {
            mNextHeadView = null;
        }

    }

    private boolean hasScrollViewInit() {
        if (mDirectChildContainer == null) {
            return false;
        }
        return true;
    }

    public void setStickyOffsetY(float offsetY) {
        // Converts dp to pixels using the display density, e.g. 8 dp at density 2.0 is stored as
        // 16.
        stickyOffsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetY, getContext().getResources().getDisplayMetrics());
    }
}
