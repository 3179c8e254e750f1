/*
 * Adds horizontal insets to the outer items of a RecyclerView and draws nothing, since only
 * getItemOffsets is overridden.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.DeviceUtil;

public class CoverSelectItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Paint linePaint = null;

    /**
     * Package-private, so only classes in this package can create the decoration.
     */
    CoverSelectItemDecoration() {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{rect, view, recyclerView, state}, this, changeQuickRedirect, false, 34854, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
            return;
        }
        // Pad the first and last items by half the screen so they can scroll to the center
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        // This is the index of the last item, not the count. With one item, position 0 matches
        // both checks and gets padding on both sides.
        int itemCount = recyclerView.getAdapter().getItemCount() - 1;
        // Integer division rounds down. A 1080 px screen gives 540 px of padding on each outer
        // edge.
        int screenWidth = DeviceUtil.getScreenWidth() / 2;
        if (childAdapterPosition == 0) {
            rect.left = screenWidth;
        }
        if (itemCount == childAdapterPosition) {
            rect.right = screenWidth;
        }
    }
}
