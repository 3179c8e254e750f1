package com.cyvabex.core.base;

import com.facebook.react.ReactRootView;

/**
 * Told when a root view is attached to a YCore's instance (with its root tag) and when it first
 * shows content.
 */
public interface YRootViewListener {

    void onViewAttached(int id, ReactRootView rootView, YCore yCore);

    void onViewShown(ReactRootView rootView);
}
