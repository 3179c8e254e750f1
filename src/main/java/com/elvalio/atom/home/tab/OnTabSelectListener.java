package com.elvalio.atom.home.tab;

/**
 * Listens to taps on the home tab bar (CustomizeTabLayout): may stop a tab from being selected,
 * and hears selections and re-selections.
 */
public interface OnTabSelectListener {

    /** True to keep the tab at position from being selected. */
    boolean shouldIntercept(int position);

    /** The tab at position became the selected one. */
    void onTabSelect(int position);

    /** The already selected tab at position was tapped again. */
    void onTabReselect(int position);
}
