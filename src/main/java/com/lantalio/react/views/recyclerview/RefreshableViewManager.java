/*
 * Exposes RefreshableRecyclerView to React Native as AndroidRefreshableView. Child operations
 * delegate straight to the view, so each addition passes through its addView override, which picks
 * out the header and the list. The two manual props start a refresh or a load on true; a false
 * value does nothing, so ending a cycle is left to the controls' completion listeners.
 */
package com.lantalio.react.views.recyclerview;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RefreshableViewManager extends ViewGroupManager<RefreshableRecyclerView> {
    public static final String REACT_CLASS = "AndroidRefreshableView";

    @Override
    protected RefreshableRecyclerView createViewInstance(ThemedReactContext reactContext) {
        return new RefreshableRecyclerView(reactContext);
    }

    @Override
    public void addView(RefreshableRecyclerView parent, View child, int index) {
        parent.addView(child, index);
    }

    @Override
    public View getChildAt(RefreshableRecyclerView parent, int index) {
        return parent.getChildAt(index);
    }

    @Override
    public int getChildCount(RefreshableRecyclerView parent) {
        return parent.getChildCount();
    }

    @Override
    public void removeViewAt(RefreshableRecyclerView parent, int index) {
        parent.removeViewAt(index);
    }

    @Override
    public void removeView(RefreshableRecyclerView parent, View child) {
        parent.removeView(child);
    }

    @ReactProp(name = "scrollableDuringRefreshing")
    public void setScrollableDuringRefreshing(RefreshableRecyclerView refreshableRecyclerView, boolean isScrollable) {
        refreshableRecyclerView.setScrollableDuringRefreshing(isScrollable);
    }

    @ReactProp(name = "manualRefreshing")
    public void setRefreshing(RefreshableRecyclerView refreshableRecyclerView, boolean refreshing) {
        // startRefreshing itself ignores the request while a cycle is already running.
        if (refreshing) {
            refreshableRecyclerView.startRefreshing();
        }
    }

    @ReactProp(name = "manualLoading")
    public void setLoading(RefreshableRecyclerView refreshableRecyclerView, boolean loading) {
        if (loading) {
            refreshableRecyclerView.startLoading();
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
