package ctrip.android.reactnative.views.tabbar.view;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * The "CRNCustomerTabBarLayoutView" element: the page of a custom tab, laid out by React Native;
 * its first child becomes the tab's content (see TabFragment).
 */
public class CustomerTabBarLayoutView extends ReactViewGroup {

    public CustomerTabBarLayoutView(Context context) {
        super(context);
    }
}
