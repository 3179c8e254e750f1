// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.UiThreadUtil;

/** Queues view operations and runs them on the UI thread. */
public class UIViewOperationQueue {

    private final NativeViewHierarchyManager mNativeViewHierarchyManager;
    private final ViewManagerRegistry mViewManagerRegistry;

    public UIViewOperationQueue(NativeViewHierarchyManager nativeViewHierarchyManager, ViewManagerRegistry viewManagerRegistry) {
        mNativeViewHierarchyManager = nativeViewHierarchyManager;
        mViewManagerRegistry = viewManagerRegistry;
    }

    public NativeViewHierarchyManager getNativeViewHierarchyManager() {
        return mNativeViewHierarchyManager;
    }

    public void enqueueUIBlock(final UIBlock block) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                block.execute(mNativeViewHierarchyManager);
            }
        });
    }

    public void prependUIBlock(final UIBlock block) {
        enqueueUIBlock(block);
    }

    /** Hands the extra data a shadow node computed to the manager of its view. */
    public void enqueueUpdateExtraData(final int reactTag, final Object extraData) {
        enqueueUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                android.view.View view = nativeViewHierarchyManager.resolveView(reactTag);
                ViewManager viewManager = mViewManagerRegistry.getForView(view);
                if (viewManager != null) {
                    viewManager.updateExtraData(view, extraData);
                }
            }
        });
    }
}
