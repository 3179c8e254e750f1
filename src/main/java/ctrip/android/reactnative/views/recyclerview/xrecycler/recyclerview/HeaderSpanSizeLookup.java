/*
 * Tells a GridLayoutManager how many columns each adapter position takes. Refresh-header, header
 * and footer rows take mSpanSize columns, and every other position takes one, with
 * LRecyclerViewAdapter deciding which positions are which.
 */
package ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public static ChangeQuickRedirect changeQuickRedirect;

    private LRecyclerViewAdapter adapter;
    /**
     * Normally the grid's span count, so header and footer rows fill a whole row.
     */
    private int mSpanSize;

    public HeaderSpanSizeLookup(LRecyclerViewAdapter adapter, int mSpanSize) {
        this.adapter = adapter;
        this.mSpanSize = mSpanSize;
    }

    @Override
    public int getSpanSize(int position) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 26942, new Class[]{int.class});
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        // 当position刚好是header或footer是返回mSpanSize,其余情况返回1
        return adapter.isRefreshHeader(position) || adapter.isHeader(position) || adapter.isFooter(position) ? mSpanSize : 1;
    }
}
