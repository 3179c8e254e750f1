/*
 * Adds a fixed top and left gap to each item of a RecyclerView. The gap is given in dp and
 * converted to pixels once, at construction.
 */
package ctrip.android.pay.business.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int leftSpace;
    private int topSpace;

    public SpaceItemDecoration(Context context, int leftSpaceDp, int topSpaceDp) {
        this.leftSpace = dp2px(context, leftSpaceDp);
        this.topSpace = dp2px(context, topSpaceDp);
    }

    /**
     * applyDimension scales by the display density and the cast truncates. For example, 5dp at
     * density 2.75 gives 13.75, which becomes 13px.
     */
    private int dp2px(Context context, int dp) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(dp)}, this, changeQuickRedirect, false, 15526, new Class[]{Context.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Only top and left are set, so right and bottom keep the values the rect arrives with.
        // Every item gets the top gap, the first item included.
        rect.top = this.topSpace;
        rect.left = this.leftSpace;
    }
}
