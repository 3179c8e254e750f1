/*
 * RecyclerView decoration that puts leftSpace before every item and, for the last item only, the
 * same space after it, so the row has equal margins at both ends.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CTLeftSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int leftSpace;

    public CTLeftSpaceItemDecoration(int leftSpace) {
        this.leftSpace = leftSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 33506, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // Index of the last item: with 5 items this is 4, so the item at position 4 also gets
        // space on its right.
        int itemCount = parent.getAdapter().getItemCount() - 1;
        outRect.left = leftSpace;
        if (itemPosition == itemCount) {
            outRect.right = leftSpace;
        }
    }
}
