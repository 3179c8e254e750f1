/*
 * Gives each item a left offset of leftSpace, but the first item gets a 12dp left offset and the
 * last a 12dp right offset, padding both ends of the list.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.foundation.util.DeviceUtil;

/**
 * space 列表item的左右间距
 *
 */
public class TemplateSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpace;

    public TemplateSpaceItemDecoration(int leftSpace) {
        this.leftSpace = leftSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int childAdapterPosition = parent.getChildAdapterPosition(view);
        final int itemCount = parent.getAdapter().getItemCount();

        // Set first so the first-item check below can overwrite it.
        outRect.left = leftSpace;

        // With a single item both the 12dp right offset and the 12dp left offset apply.
        if (childAdapterPosition == itemCount - 1) {
            outRect.right = DeviceUtil.getPixelFromDip(12f);
        }

        if (childAdapterPosition == 0) {
            outRect.left = DeviceUtil.getPixelFromDip(12f);
        }
    }
}
