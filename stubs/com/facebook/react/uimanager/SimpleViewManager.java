// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager of views without React children. */
public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T, LayoutShadowNode> {

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new LayoutShadowNode();
    }

    @Override
    public Class<LayoutShadowNode> getShadowNodeClass() {
        return LayoutShadowNode.class;
    }

    @Override
    public void updateExtraData(T root, Object extraData) {
    }
}
