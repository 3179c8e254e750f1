/*
 * Adds gaps to the share channel grid from each cell's adapter position. Every cell outside the
 * first row gets a fixed top gap, and each cell's right offset grows with its column index.
 */
package ctrip.business.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.DeviceUtil;

/**
 * 分享渠道网格列表间隙设置
 */
public class CTShareGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;

    private int spanCount;
    private boolean includeEdge;
    /**
     * Both sizes are converted from dp to pixels once, when the decoration is built.
     */
    private int spacingHeight = DeviceUtil.getPixelFromDip(12);// item间隙
    private int spacing = DeviceUtil.getPixelFromDip(2);// 列间隙

    public CTShareGridSpacingItemDecoration(int spanCount, boolean includeEdge) {
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 41734, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
            return;
        }
        int position = parent.getChildAdapterPosition(view); // item position
        // Example: with spanCount 5 and spacing at 6px, position 7 is in column 2. It gets the
        // 12dp top gap because it lies past the first row, and a right offset of (2 + 1) * 6 / 5 =
        // 3px.
        int column = position % spanCount; // item column
        // When includeEdge is false, no offset is set at all.
        if (includeEdge) {
            if (position >= spanCount) {
                outRect.top = spacingHeight;
            }
            //指定right
            outRect.right = (column + 1) * spacing / spanCount;
        }
    }

}
