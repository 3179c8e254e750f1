// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

/** Holds the native views of a React instance by tag. */
public class NativeViewHierarchyManager {

    private final SparseArray<View> mTagsToViews = new SparseArray<>();

    public synchronized void addView(int tag, View view) {
        view.setId(tag);
        mTagsToViews.put(tag, view);
    }

    public synchronized void dropView(int tag) {
        mTagsToViews.remove(tag);
    }

    public synchronized View resolveView(int tag) {
        View view = mTagsToViews.get(tag);
        if (view == null) {
            throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }
}
