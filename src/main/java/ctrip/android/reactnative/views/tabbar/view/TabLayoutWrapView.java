/*
 * A FrameLayout that holds a TabNavigationView and can lay custom item views over it. A custom
 * item is either inserted at a child index, or placed at the bottom in the horizontal slot of its
 * tab index. Placed items may be taller than the bar, so the tallest height seen is tracked and
 * the wrapper's own height is set to it.
 */
package ctrip.android.reactnative.views.tabbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TabLayoutWrapView extends FrameLayout {
    private Context mContext;
    public TabNavigationView tabNavigationView;
    private int customerMaxHeight = 0;

    public TabLayoutWrapView(@NonNull Context context) {
        this(context, null);
    }

    public TabLayoutWrapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayoutWrapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TabLayoutWrapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        tabNavigationView = new TabNavigationView(context);
        addView(tabNavigationView);
    }

    public void addCustomerView(CustomerTabBarItemView customerTabBarItemView, int index, boolean insnormal) {
        // When true, the item is added as a plain child at that child index.
        if (insnormal) {
            this.addView(customerTabBarItemView, index);
        } else {
            // Each slot is the screen width divided by the tab count, and the count must be
            // non-zero. For example, 1080 px with 4 tabs gives slots of 270 px, so index 2 gets a
            // left margin of 540.
            int itemWitdh = mContext.getResources().getDisplayMetrics().widthPixels / tabNavigationView.getCount();
            FrameLayout.LayoutParams marginParams = new FrameLayout.LayoutParams(itemWitdh, customerTabBarItemView.getCustomerHeight());
            marginParams.gravity = Gravity.BOTTOM;
            marginParams.setMargins(index * itemWitdh, 0, 0, 0);
            this.addView(customerTabBarItemView, marginParams);
            // The height only grows. A shorter item leaves the wrapper height as it is.
            if (customerTabBarItemView.getCustomerHeight() > customerMaxHeight) {
                customerMaxHeight = customerTabBarItemView.getCustomerHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (layoutParams == null) {
                    // The wrapper may not have layout params yet, so full-width, wrap-content
                    // params are created before their height is replaced.
                    layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.height = customerMaxHeight;
                setLayoutParams(layoutParams);
            }
        }
    }

    public int getCustomerMaxHeight() {
        return customerMaxHeight;
    }

    /**
     * Lets the tracked height be reset, so later items are measured against the new value.
     */
    public void setCustomerMaxHeight(int customerMaxHeight) {
        this.customerMaxHeight = customerMaxHeight;
    }

}
