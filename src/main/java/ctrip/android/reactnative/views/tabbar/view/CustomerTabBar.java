package ctrip.android.reactnative.views.tabbar.view;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * The "CRNCustomerTabBar" element: holds a custom tab's item (CustomerTabBarItemView) and its page
 * (CustomerTabBarLayoutView) until the CRNTabBar takes them out and places them.
 */
public class CustomerTabBar extends ReactViewGroup {

    public CustomerTabBar(Context context) {
        super(context);
    }
}
