/*
 * Keeps the latest scroll position and sticky header indices set from JS props, and calls
 * markUpdated after each change. When extra updates are collected, it bundles both values into a
 * QReactScrollableViewUpdate and enqueues it for this node's tag. The same position map is reused
 * across props, so values stored earlier stay until a later valid prop overwrites them.
 */
package com.lantalio.react.views.scroll;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.annotations.ReactProp;

public class QReactScrollableViewShadowNode extends LayoutShadowNode {

    private WritableMap mScrollPosition = Arguments.createMap();
    private ReadableArray mHeaderIndices = Arguments.createArray();

    @ReactProp(name = QReactScrollableViewManager.PROP_SCROLL_POSITION)
    public void setScrollPosition(@Nullable ReadableMap param) {
        Assertions.assertNotNull(param, "ScrollableView setScrollPosition 接收到的参数是null， 联系 QRN 开发团队解决");
        // The field starts as a new map, and this recreates it only if it has become null.
        if (mScrollPosition == null) {
            mScrollPosition = Arguments.createMap();
        }
        // A key counts only when it exists and holds a number; a string or null value is treated
        // as missing.
        boolean xValid = param.hasKey("x") && param.getType("x") == ReadableType.Number;
        boolean yValid = param.hasKey("y") && param.getType("y") == ReadableType.Number;
        if (!xValid && !yValid) {
            // If neither axis is valid, the method returns before markUpdated and the previously
            // stored position is kept.
            return;
        } else {

            if (xValid) {
                double x = param.getDouble("x");
                mScrollPosition.putDouble("x", x);
            } else {
                // When only one axis is valid, the other is reset to 0, e.g. {y: 120} stores x 0
                // and y 120.
                mScrollPosition.putDouble("x", 0.0d);
            }

            if (yValid) {
                double y = param.getDouble("y");
                mScrollPosition.putDouble("y", y);
            } else {
                mScrollPosition.putDouble("y", 0d);
            }

        }

        markUpdated();

    }

    @ReactProp(name = QReactScrollableViewManager.PROP_STICKY_HEADER_INDICES)
    public void setStickyHeaderIndices(ReadableArray array) {
        mHeaderIndices = array == null ? Arguments.createArray() : array;
        markUpdated();
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue);
        // The update carries the whole stored position, not just what changed, so each update that
        // is applied scrolls the view to the last position again.
        QReactScrollableViewUpdate viewUpdate = new QReactScrollableViewUpdate(mScrollPosition, mHeaderIndices);
        uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), viewUpdate);
    }

}
