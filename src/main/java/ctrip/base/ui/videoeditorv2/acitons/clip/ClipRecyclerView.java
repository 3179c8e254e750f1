/*
 * Makes a RecyclerView measure its width as the sum of its attached, non-GONE children. This makes
 * the strip's width, as read by ClipItemView, the total width of its frame cells.
 * refreshFrameRange puts late-arriving bitmaps straight into existing child image views that have
 * no image yet.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.foundation.util.LogUtil;

import java.util.List;

/**
 * @ClassName: ClipRecyclerView
 */
public class ClipRecyclerView extends RecyclerView {
    public ClipRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ClipRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int childCount = getChildCount();
        // With no children yet, the default RecyclerView measurement is used.
        if (childCount <= 0) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int totalWidth = 0;
        // Height is the spec size whatever the spec mode is, while width ignores the spec and is
        // the sum of the child widths.
        int height = MeasureSpec.getSize(heightSpec);
        for (int i = 0; i < childCount; i++) {
            View tmpView = getChildAt(i);
            if (tmpView.getVisibility() != View.GONE) {
                measureChild(tmpView, widthSpec, heightSpec);
                totalWidth = totalWidth + tmpView.getMeasuredWidth();
            }
        }

        setMeasuredDimension(totalWidth, height);
    }

    public void refreshFrameRange(int startPosition, int itemCount, List<FrameItem> chunkBitmaps) {


        // i is used both as a child index and as a list index. Cells already tagged "bitmap" keep
        // their image, and null bitmaps leave the cell untagged so a later call can still fill it.
        for (int i = startPosition; i < startPosition + itemCount; i++) {
            try {
                long start = System.currentTimeMillis();
                ImageView iv = getChildAt(i).findViewById(R.id.frame_item_iv);
                if (iv.getTag() == null) {
                    Bitmap bt = chunkBitmaps.get(i).bitmap;
                    if (bt != null) {
                        iv.setImageBitmap(bt);
                        iv.setTag("bitmap");
                    }

                }

                LogUtil.d("refreshFrameRange item" + (System.currentTimeMillis() - start));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
