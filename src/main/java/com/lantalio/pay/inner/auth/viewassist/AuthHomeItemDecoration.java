/*
 * Draws divider lines between RecyclerView items and reserves room for them, using the drawable's
 * intrinsic size. getItemOffsets adds a gap after every item except the last adapter item, and
 * onDraw paints the drawable into those gaps for the attached children. Orientation picks vertical
 * lines to the right of items or horizontal lines below them. The offset shifts where each line
 * starts.
 */
package com.lantalio.pay.inner.auth.viewassist;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Adds lines to separate the items in a {@link RecyclerView} using
 * a specific drawable in either HORIZONTAL (vertical lines) or
 * VERTICAL orientation (horizontal lines), with an offset added
 * to the start padding of the divider lines.
 *
 * A drawable must be set for any divider to be drawn.
 *
 */

public class AuthHomeItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Stays null until setDividerDrawable is called; while null, no gaps are reserved and nothing
     * is drawn.
     */
    private Drawable mDivider;
    private int mOrientation;

    /**
     * Added to the parent's top padding for vertical lines and to its left padding for horizontal
     * lines; defaults to 0.
     */
    private int mOffsetPx;

    /**
     * Creates dividing lines for the specified {@code orientation}.
     */
    public AuthHomeItemDecoration(int orientation) {
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayout.HORIZONTAL && orientation != LinearLayout.VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    /**
     * Sets the {@link Drawable} for this divider.
     */
    public void setDividerDrawable(Drawable drawable) {
        mDivider = drawable;
    }


    public void setOffsetPx(int offsetPx){
        this.mOffsetPx = offsetPx;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mDivider == null) {
            return;
        }

        // The final adapter item gets no gap, e.g. with 5 items the one at position 4 gets an
        // all-zero rect.
        if(parent.getChildAdapterPosition(view) == state.getItemCount()-1 ){
            outRect.set(0,0,0,0);
            return ;
        }
        // Vertical lists reserve the drawable's height below each item, and horizontal ones
        // reserve its width to the right.
        if (mOrientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight()); 
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0); 
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == LinearLayout.HORIZONTAL) {
            drawHorizontalDividers(canvas, parent);
        } else if (mOrientation == LinearLayout.VERTICAL) {
            drawVerticalDividers(canvas, parent);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // Example: top padding 10 and offset 20 make each line start at y 30 and run down to the
        // height minus the bottom padding.
        final int top = parent.getPaddingTop()+mOffsetPx;
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        // Counts only attached children, so the childCount - 1 bound leaves out the last visible
        // child rather than the last adapter item.
        final int childCount = parent.getChildCount();
        canvas.save();

        // 最后一个 item 不必绘制
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line starts at the child's right edge plus its right margin and is as wide as
            // the drawable's intrinsic width.
            final int right = child.getRight() + params.rightMargin;
            final int leftMove = right + mDivider.getIntrinsicWidth();
            mDivider.setBounds(right, top, leftMove, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft()+mOffsetPx;
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        canvas.save();

        // 最后一个 item 不必绘制
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Horizontal lines begin below the child's bottom margin and take the drawable's
            // intrinsic height.
            final int top = child.getBottom() + params.bottomMargin;
            final int topMove = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, topMove);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

}
