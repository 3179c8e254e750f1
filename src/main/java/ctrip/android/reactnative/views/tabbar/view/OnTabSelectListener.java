package ctrip.android.reactnative.views.tabbar.view;

/**
 * Hears the taps on the items of a CRNTabBar: first whether the tap is taken over (no selection),
 * then the selection with the time of the tap.
 */
public interface OnTabSelectListener {

    /** True to keep the tab from being selected. */
    boolean onInterruptSelect(int position);

    void onTabSelect(int position, long time);
}
