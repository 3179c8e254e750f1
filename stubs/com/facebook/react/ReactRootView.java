// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** The view a JS app component is rendered into. */
public class ReactRootView extends FrameLayout {

    /** Told when the page in the root view is first displayed (CRN). */
    public interface OnReactRootViewDisplayCallback {
        void reactRootViewPageDisplay();
    }

    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private int mRootViewTag;
    private boolean mIsEntryRootView;
    private boolean mAllowStatistic;
    private boolean mContentAppeared;
    private OnReactRootViewDisplayCallback mDisplayCallback;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
            mReactInstanceManager = null;
        }
        mContentAppeared = false;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }

    public void setRootViewTag(int rootViewTag) {
        mRootViewTag = rootViewTag;
    }

    /** CRN: marks the root view of a page entry (as opposed to e.g. a list cell). */
    public void markEntryRootView(boolean isEntryRootView) {
        mIsEntryRootView = isEntryRootView;
    }

    public boolean isEntryRootView() {
        return mIsEntryRootView;
    }

    /** CRN: whether render statistics are taken for this root view. */
    public void setAllowStatistic(boolean allowStatistic) {
        mAllowStatistic = allowStatistic;
    }

    public boolean isAllowStatistic() {
        return mAllowStatistic;
    }

    public void setReactRootViewDisplayCallback(OnReactRootViewDisplayCallback callback) {
        mDisplayCallback = callback;
        if (mContentAppeared && callback != null) {
            callback.reactRootViewPageDisplay();
        }
    }

    /** CRN: whether the app component has put content into the root view. */
    public boolean isContentAppeared() {
        return mContentAppeared;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!mContentAppeared) {
            mContentAppeared = true;
            if (mDisplayCallback != null) {
                mDisplayCallback.reactRootViewPageDisplay();
            }
        }
    }

    /** A native view took over the gesture: JS stops handling the touch. */
    public void onChildStartedNativeGesture(MotionEvent androidEvent) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
