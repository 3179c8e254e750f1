// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import android.util.SparseArray;

/** Keeps the shadow nodes of a React instance and flushes their updates to the view queue. */
public class UIImplementation {

    private final SparseArray<ReactShadowNode> mShadowNodes = new SparseArray<>();
    private final UIViewOperationQueue mOperationsQueue;

    public UIImplementation(UIViewOperationQueue operationsQueue) {
        mOperationsQueue = operationsQueue;
    }

    public UIViewOperationQueue getUIViewOperationQueue() {
        return mOperationsQueue;
    }

    public synchronized void registerShadowNode(ReactShadowNode node) {
        mShadowNodes.put(node.getReactTag(), node);
    }

    public synchronized ReactShadowNode resolveShadowNode(int reactTag) {
        return mShadowNodes.get(reactTag);
    }

    /** Lets every updated node hand its extra data to its view. */
    public synchronized void dispatchViewUpdates(int batchId) {
        for (int i = 0; i < mShadowNodes.size(); i++) {
            ReactShadowNode node = mShadowNodes.valueAt(i);
            if (node.hasUpdates()) {
                node.onBeforeLayout();
                node.onCollectExtraUpdates(mOperationsQueue);
                node.markUpdateSeen();
            }
        }
    }
}
