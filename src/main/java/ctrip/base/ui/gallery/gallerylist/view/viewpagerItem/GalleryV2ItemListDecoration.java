/*
 * Spaces out the items of a grid-backed RecyclerView by giving each item view a left and a bottom
 * inset equal to the width passed to the constructor. RecyclerView calls getItemOffsets for each
 * child during layout.
 */
package ctrip.base.ui.gallery.gallerylist.view.viewpagerItem;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GalleryV2ItemListDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Inset in pixels for the left and bottom of each item. For example, 8 gives every cell 8 px
     * on its left and 8 px below it.
     */
    private int mDividerWidth;

    public GalleryV2ItemListDecoration(int dividerWidth) {
        mDividerWidth = dividerWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 32718,
                new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
        // Both casts assume the RecyclerView uses a GridLayoutManager. Any other layout manager or
        // layout params type throws ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int totalSpanCount = layoutManager.getSpanCount();
        params.getSpanIndex();
        outRect.left = mDividerWidth;
        if (params.getSpanSize() == totalSpanCount) {
            outRect.bottom = mDividerWidth;
        } else {
            outRect.bottom = mDividerWidth;
        }
    }

}
