/*
 * Draws a selection frame around picked thumbnails in a RecyclerView and spaces every item 12 dp
 * on the left, top and bottom. The constructor fixes one stroke-style Paint from the given color
 * and width. getItemOffsets reserves the gaps, and onDrawOver, which runs after the children are
 * drawn, outlines only those whose holder is a SelectImageHolder reporting isSelected.
 */
package ctrip.business.pic.album.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.pic.album.ui.adapter.PreViewSelectImageAdapter;
import ctrip.business.pic.album.utils.DensityUtils;

public class SelectImageDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int decorationColor;
    private Paint paint;
    /**
     * Stroke width in pixels as passed in; any value below 1 turns the frame off entirely.
     */
    private int strokeWidth;

    public SelectImageDecoration(int decorationColor, int strokeWidth) {
        this.decorationColor = decorationColor;
        this.strokeWidth = strokeWidth;
        Paint newPaint = new Paint();
        this.paint = newPaint;
        newPaint.setAntiAlias(true);
        this.paint.setColor(decorationColor);
        this.paint.setStrokeWidth((float) strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{rect, view, recyclerView, state}, this, changeQuickRedirect, false, 39903, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
            return;
        }
        // super clears the rect to zero, so the right offset stays zero and only left, top and
        // bottom get the 12 dp gap.
        super.getItemOffsets(rect, view, recyclerView, state);
        int dp2px = DensityUtils.dp2px(view.getContext(), 12);
        rect.left = dp2px;
        rect.top = dp2px;
        rect.bottom = dp2px;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{canvas, recyclerView, state}, this, changeQuickRedirect, false, 39904, new Class[]{Canvas.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
            return;
        }
        super.onDrawOver(canvas, recyclerView, state);
        int childCount = recyclerView.getChildCount();
        int width = this.strokeWidth;
        if (width >= 1) {
            // The stroke is centred on the rectangle's edge, so insetting by half its width keeps
            // it inside the child. Width 4 gives halfWidth 2, so the frame's outer edge meets the
            // child's bounds; width 1 gives 0.
            int halfWidth = width / 2;
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childAt);
                if ((childViewHolder instanceof PreViewSelectImageAdapter.SelectImageHolder) && ((PreViewSelectImageAdapter.SelectImageHolder) childViewHolder).isSelected()) {
                    canvas.drawRect((float) (childAt.getLeft() + halfWidth), (float) (childAt.getTop() + halfWidth), (float) (childAt.getRight() - halfWidth), (float) (childAt.getBottom() - halfWidth), this.paint);
                }
            }
        }
    }
}
