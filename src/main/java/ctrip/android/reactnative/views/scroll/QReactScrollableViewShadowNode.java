/*
 * Holds the scroll position and sticky header indices set from JavaScript on the layout side.
 * Whenever extra updates are collected, it packs both into a QReactScrollableViewUpdate queued for
 * the view with this node's tag. Each setter that changes state calls markUpdated so the change
 * reaches that collection step.
 */
package ctrip.android.reactnative.views.scroll;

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
    /**
     * Last scroll offset in dp, copied into each update alongside the map; both stay 0 until a
     * numeric x or y arrives.
     */
    private double x, y;

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue);
        QReactScrollableViewUpdate update = new QReactScrollableViewUpdate(mScrollPosition, mHeaderIndices);
        update.x = x;
        update.y = y;
        // An update is queued on every collection, carrying the current values even if neither
        // prop changed since the last one.
        uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), update);
    }

    @ReactProp(name = QReactScrollableViewManager.PROP_SCROLL_POSITION)
    public void setScrollPosition(@Nullable ReadableMap position) {
        Assertions.assertNotNull(position,
                "ScrollableView setScrollPosition \u63a5\u6536\u5230\u7684\u53c2\u6570\u662fnull\uff0c \u8054\u7cfb QRN \u5f00\u53d1\u56e2\u961f\u89e3\u51b3");

        if (mScrollPosition == null) {
            this.mScrollPosition = Arguments.createMap();
        }

        // A key counts only when it holds a number; a string or null value is treated as absent.
        boolean hasX = position.hasKey("x") && position.getType("x").equals(ReadableType.Number);
        boolean hasY = position.hasKey("y") && position.getType("y").equals(ReadableType.Number);

        // With neither coordinate present, the call leaves the stored position untouched and does
        // not mark the node updated.
        if (!hasX && !hasY) {
            return;
        }

        if (hasX) {
            double x = position.getDouble("x");
            mScrollPosition.putDouble("x", x);
            this.x = x;
        } else {
            // A missing coordinate resets to 0 rather than keeping its old value, so {y: 120}
            // after {x: 40, y: 0} scrolls to x 0, y 120.
            mScrollPosition.putDouble("x", 0);
            this.x = 0;
        }

        if (hasY) {
            double y = position.getDouble("y");
            mScrollPosition.putDouble("y", y);
            this.y = y;
        } else {
            mScrollPosition.putDouble("y", 0);
            this.y = 0;
        }

        markUpdated();
    }

    @ReactProp(name = QReactScrollableViewManager.PROP_STICKY_HEADER_INDICES)
    public void setStickyHeaderIndices(@Nullable ReadableArray headerIndices) {
        this.mHeaderIndices = headerIndices != null ? headerIndices : Arguments.createArray();
        markUpdated();
    }
}
