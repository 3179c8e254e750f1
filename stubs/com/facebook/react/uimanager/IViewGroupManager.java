// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views hold React children. */
public interface IViewGroupManager<T extends View> {
    void addView(T parent, View child, int index);
}
