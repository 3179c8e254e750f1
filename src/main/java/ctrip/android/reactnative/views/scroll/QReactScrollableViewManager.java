/*
 * Exposes a scrollable container to React under the name held in REACT_CLASS and pairs each view
 * with a custom shadow node. Scroll position and sticky header indices are not applied as ordinary
 * view props. The shadow node gathers them and hands them over as one extra-data object, which
 * updateExtraData unpacks into a pixel scroll and an int array of header positions on the view.
 */
package ctrip.android.reactnative.views.scroll;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * 这个类型是用于虚拟列表组件的重构，scrollableView 核心功能：
 * 1. 滚动
 * 2. 吸顶（吸顶区域不回收）
 */
public class QReactScrollableViewManager extends ViewGroupManager<QReactScrollableView> {

    private static final String REACT_CLASS = "ScrollableView";

    /**
     * Prop names shared with the shadow node, whose setters are registered under these keys.
     */
    public static final String PROP_SCROLL_POSITION = "scrollPosition";
    public static final String PROP_STICKY_HEADER_INDICES = "stickyHeaderIndices";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public QReactScrollableView createViewInstance(ThemedReactContext reactContext) {
        return new QReactScrollableView(reactContext);
    }

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        return QReactScrollableViewShadowNode.class;
    }

    @Override
    public QReactScrollableViewShadowNode createShadowNodeInstance() {
        return new QReactScrollableViewShadowNode();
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

    @Override
    public void updateExtraData(QReactScrollableView root, Object extraData) {
        // The cast only holds for objects enqueued by the shadow node's onCollectExtraUpdates.
        // Both the scroll offset and the header indices are reapplied on every such update, even
        // when only one of them changed.
        QReactScrollableViewUpdate update = (QReactScrollableViewUpdate) extraData;
        scrollTo(root, update.x, update.y);
        setStickyHeaderIndices(root, update.getHeaderIndices());
    }

    /**
     * 控制 clip view 的方法，暂时没有特殊处理
     */
    @ReactProp(name = ViewProps.REMOVE_CLIPPED_SUBVIEWS)
    public void setRemoveClippedSubviews(QReactScrollableView view, boolean value) {
        view.setRemoveClippedSubviews(value);
    }

    /**
     * 手动移动 view，滚动目前就是给 top 位置
     *
     * @param view 目标 view
     * @param x    虚拟列表滚动的 x 位置，单位 dp
     * @param y    虚拟列表滚动的 y 位置，单位 dp
     */
    public void scrollTo(QReactScrollableView view, double x, double y) {
        if (view != null) {
            // Converts dp to pixels and adds 0.5 before truncating, which rounds to the nearest
            // pixel for non-negative values: at a density of 2.75, y = 10 dp gives 27.5 px and
            // scrolls to 28.
            float pxY = PixelUtil.toPixelFromDIP(y);
            view.scrollTo((int) (PixelUtil.toPixelFromDIP(x) + 0.5f), (int) (pxY + 0.5f));
        }
    }

    /**
     * 设置虚拟列表吸顶节点信息
     */
    public void setStickyHeaderIndices(QReactScrollableView view, ReadableArray stickyHeaderIndices) {
        // A missing array is turned into an empty one, so setHeads gets a zero-length array rather
        // than null.
        if (stickyHeaderIndices == null) {
            stickyHeaderIndices = Arguments.createArray();
        }
        int len = stickyHeaderIndices.size();
        int[] indices = new int[len];
        for (int i = 0; i < len; i++) {
            indices[i] = stickyHeaderIndices.getInt(i);
        }
        view.setHeads(indices);
    }
}
