/*
 * Sets horizontal gaps for the single-row channel list. The first item's left offset is the margin
 * minus a shift width from CTShareViewCalculateUtil, every other item gets the fixed item space on
 * its left, and the last item's right offset is zero.
 */
package ctrip.business.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.share.util.CTShareViewCalculateUtil;
import ctrip.foundation.FoundationContextHolder;

/**
 *分享渠道水平列表间隙设置
 */
public class CTShareHorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both dimensions are read from FoundationContextHolder's context once per decoration
     * instance, when it is constructed.
     */
    int margin = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.share_sdk_horizontal_item_margin_left);
    int itemSpace = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.share_sdk_horizontal_item_space);


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 41735, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
            return;
        }
        //  获取索引位置
        int itemPosition = parent.getChildAdapterPosition(view);
        // 第一项的索引位置
        int firstViewIndex = 0;
        // Requires the parent to have an adapter, because the item count is read on every call.
        int lastViewIndex = parent.getAdapter().getItemCount() - 1;
        int moveLeftWidth = CTShareViewCalculateUtil.getMoveLeftWidth();
        if (firstViewIndex == itemPosition) {
            // Example: a margin of 16px and moveLeftWidth of 4px give the first item a left offset
            // of 12px. If moveLeftWidth exceeds the margin, the offset becomes negative.
            outRect.left = margin - moveLeftWidth;
        } else {
            outRect.left = itemSpace;
        }
        // A one-item list matches both checks: it gets the first-item left offset and a right
        // offset of 0.
        if (lastViewIndex == itemPosition) {
            outRect.right = 0;
        }
    }
}
