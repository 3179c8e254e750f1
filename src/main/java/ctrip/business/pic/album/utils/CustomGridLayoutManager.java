/*
 * A GridLayoutManager that turns off predictive item animations and catches errors thrown during
 * layout and scrolling. It prints the stack trace instead of letting the error propagate. Layout
 * catches any Exception and keeps whatever the interrupted layout produced. The scroll methods
 * catch only IndexOutOfBoundsException and then report 0 pixels scrolled. The constructors pass
 * straight through to GridLayoutManager.
 */
package ctrip.business.pic.album.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CustomGridLayoutManager extends GridLayoutManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning false makes RecyclerView skip the pre-layout pass that predictive item animations
     * rely on.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, changeQuickRedirect, false, 40197, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class}).isSupported) {
            return;
        }
        // Any Exception is caught here, not only IndexOutOfBoundsException as in the scroll
        // methods.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dx), recycler, state}, this, changeQuickRedirect, false, 40199, new Class[]{Integer.TYPE, RecyclerView.Recycler.class, RecyclerView.State.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // Returning 0 tells RecyclerView that nothing was scrolled in this step, so the scroll
            // does not move the content.
            return 0;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dy), recycler, state}, this, changeQuickRedirect, false, 40198, new Class[]{Integer.TYPE, RecyclerView.Recycler.class, RecyclerView.State.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // As with horizontal scrolling, an index error reports 0 pixels moved.
            return 0;
        }
    }
}
