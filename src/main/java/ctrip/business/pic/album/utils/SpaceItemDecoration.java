/*
 * Adds a fixed gap, given in dp, to the left and top of every item in a RecyclerView.
 */
package ctrip.business.pic.album.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int mSpace;

    /**
     * width is in dp and is converted to pixels once here, using the context's display density.
     */
    public SpaceItemDecoration(Context context, int width) {
        this.mSpace = dp2px(context, width);
    }

    private int dp2px(Context context, int dpValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(dpValue)}, this, changeQuickRedirect, false, 40237, new Class[]{Context.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // The cast truncates, e.g. 5 dp at density 2.75 is 13.75, giving 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only left and top are set; right and bottom keep their incoming values, so no extra gap
        // is added after the last column or row.
        outRect.left = outRect.top = mSpace;
    }
}
