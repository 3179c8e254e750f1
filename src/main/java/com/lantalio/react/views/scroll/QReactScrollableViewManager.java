/*
 * Registers the scrollable view with React Native under the JS name in REACT_CLASS and pairs it
 * with a custom shadow node. The scroll position and sticky header index props are handled on that
 * shadow node and reach the view together as one update object in updateExtraData, which scrolls
 * first and then replaces the head indices. The removeClippedSubviews and stickyOffsetY props go
 * straight to the view, and the child add and remove overrides only delegate to the base manager.
 */
package com.lantalio.react.views.scroll;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.lantalio.react.utils.AssertUtil;

public class QReactScrollableViewManager extends ViewGroupManager<QReactScrollableView> {

    private static final String REACT_CLASS = "RCTScrollableView";
    public static final String PROP_STICKY_HEADER_INDICES = "stickyHeaderIndices";
    public static final String PROP_SCROLL_POSITION = "scrollPosition";

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        return QReactScrollableViewShadowNode.class;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public QReactScrollableView createViewInstance(ThemedReactContext reactContext) {
        return new QReactScrollableView(reactContext);
    }

    @Override
    public QReactScrollableViewShadowNode createShadowNodeInstance() {
        return new QReactScrollableViewShadowNode();
    }

    @ReactProp(name = "removeClippedSubviews")
    public void setRemoveClippedSubviews(QReactScrollableView parent, boolean removeClippedSubviews) {
        parent.setRemoveClippedSubviews(removeClippedSubviews);
    }

    @ReactProp(name = "stickyOffsetY")
    public void setStickyOffsetY(QReactScrollableView parent, float offsetY) {
        parent.setStickyOffsetY(offsetY);
    }


    @Override
    public void addView(QReactScrollableView parent, View child, int index) {
        super.addView(parent, child, index);
    }

    @Override
    public void removeViewAt(QReactScrollableView parent, int index) {
        super.removeViewAt(parent, index);
    }

    @Override
    public void removeAllViews(QReactScrollableView parent) {
        super.removeAllViews(parent);
    }

    public void scrollTo(QReactScrollableView view, double offsetXDip, double offsetYDip) {
        float x = PixelUtil.toPixelFromDIP(offsetXDip);
        float y = PixelUtil.toPixelFromDIP(offsetYDip);
        // Adding 0.5 before the int cast rounds non-negative pixel values to the nearest whole
        // pixel, e.g. 10.4 dp at density 2.0 gives 20.8 px, then 21.3, which truncates to 21.
        final int deltaXPixel = (int)(x + 0.5F);
        final int deltaYPixel = (int)(y + 0.5F);
        view.scrollTo(deltaXPixel, deltaYPixel);
    }

    public void setStickyHeaderIndices(QReactScrollableView parent, ReadableArray readableArray) {
        if (readableArray == null) {
            // A missing array becomes an empty one, so the view gets a zero-length index array and
            // no row is treated as a head.
            readableArray = Arguments.createArray();
        }
        // The bridge array is copied into a plain int array because setHeads takes int[] and sorts
        // it.
        int[] indices = new int[readableArray.size()];
        for (int i = 0; i < readableArray.size(); i++) {
            indices[i] = readableArray.getInt(i);
        }
        parent.setHeads(indices);

    }

    /**
     * Receives the update built by the shadow node; scrolling is applied only when scroll position
     * carries both "x" and "y", and before the sticky head indices are replaced.
     */
    @Override
    public void updateExtraData(QReactScrollableView root, Object extraData) {
        AssertUtil.assertNotNull(extraData);
        // The cast assumes the extra data is the update object that the shadow node enqueues in
        // onCollectExtraUpdates.
        QReactScrollableViewUpdate viewUpdate = (QReactScrollableViewUpdate)extraData;
        AssertUtil.assertNotNull(viewUpdate.getScrollPosition());
        // The shadow node writes x and y together, so both keys are absent only until some
        // scrollPosition prop carries a numeric x or y; until then the view is not scrolled.
        if (viewUpdate.getScrollPosition().hasKey("x") && viewUpdate.getScrollPosition().hasKey("y")) {
            scrollTo(root, viewUpdate.getScrollPosition().getDouble("x"), viewUpdate.getScrollPosition().getDouble("y"));
        }
        // Heads are replaced on every update, even when the index array has not changed.
        setStickyHeaderIndices(root, viewUpdate.getHeaderIndices());
    }
}
