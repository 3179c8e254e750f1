/*
 * Adds a fixed space on the left, right and top of each RecyclerView item, and a bottom margin of
 * 30 dp under the last item.
 */
package ctrip.android.basebusiness.ui.pdf;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.DeviceUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Offset in pixels for the left, right and top of every item.
     */
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.proxy(new Object[]{rect, view, recyclerView, state}, this, redirect, false, 7636, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
            // super sets every edge to zero first, so items other than the last get no bottom
            // offset and the gap between items comes from the top space alone.
            super.getItemOffsets(rect, view, recyclerView, state);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
            rect.left = this.space;
            rect.right = this.space;
            rect.top = this.space;
            if (childAdapterPosition == lastPosition) {
                // The last item gets a bottom margin of 30 dp, converted to pixels by DeviceUtil.
                rect.bottom = DeviceUtil.getPixelFromDip(30.0f);
            }
        }
    }
}
