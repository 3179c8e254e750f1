/*
 * Extends ScrollView so that each scroll position change is forwarded to one optional listener
 * that also receives the view itself. Callers register the listener with setScrollViewListener.
 */
package ctrip.android.pay.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class OrderDetailScrollView  extends ScrollView{

    /**
     * Null until set, and scrolls are not forwarded while it is null; setting it again replaces
     * the previous listener.
     */
    private ScrollViewListener scrollViewListener = null;

    public OrderDetailScrollView(Context context) {
        super(context);
    }

    public OrderDetailScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(final ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldx, final int oldy) {
        // The superclass handler runs first, so the view's own scroll handling is done before the
        // listener sees the new and old positions.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(OrderDetailScrollView scrollView, int x, int y, int oldx, int oldy);

    }
}
