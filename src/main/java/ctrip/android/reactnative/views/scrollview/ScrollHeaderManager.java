/*
 * Registers the React Native view type "CRNScrollHeaderView", which builds ScrollHeader views laid
 * out through ScrollViewShadowNode. Float width and height from the extra data are truncated and
 * passed to the header's update, which sets its measured size. The enable, touchOffFactor and
 * maxPullFactor props are forwarded to the header's setters, where the two factors are clamped.
 * The header offset change and header state change events are exported as direct events. Every
 * method except getName first consults PatchProxy.proxy and skips its body when the proxy reports
 * the call as supported.
 */
package ctrip.android.reactnative.views.scrollview;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class ScrollHeaderManager extends ViewGroupManager<ScrollHeader> {
    /**
     * Passed to each PatchProxy.proxy call here along with that method's number and parameter
     * types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27310, new Class[0]);
        return patchProxyResult.isSupported ? (LayoutShadowNode) patchProxyResult.result : new ScrollViewShadowNode();
    }

    @Override
    public ScrollHeader createViewInstance(ThemedReactContext reactContext) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 27309, new Class[]{ThemedReactContext.class});
        return patchProxyResult.isSupported ? (ScrollHeader) patchProxyResult.result : new ScrollHeader(reactContext);
    }

    @Override
    public void updateExtraData(ScrollHeader view, Object extraData) {
        HashMap hashMap;
        if (PatchProxy.proxy(new Object[]{view, extraData}, this, changeQuickRedirect, false, 27311, new Class[]{ScrollHeader.class, Object.class}).isSupported || extraData == null) {
            return;
        }
        hashMap = (HashMap) extraData;
        // Both entries must be Float, or the cast throws; a height of 64.9 becomes 64.
        view.update((int) ((Float) hashMap.get("width")).floatValue(), (int) ((Float) hashMap.get("height")).floatValue());
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27312, new Class[0]);
        // Registration names equal the event names that ScrollHeader sends through pushEvent, so
        // JavaScript handlers use those same prop names.
        return patchProxyResult.isSupported ? (Map) patchProxyResult.result : MapBuilder.of("onHeaderOffsetChange", MapBuilder.of("registrationName", "onHeaderOffsetChange"), "onHeaderStateChange", MapBuilder.of("registrationName", "onHeaderStateChange"));
    }

    @Override
    public String getName() {
        return "CRNScrollHeaderView";
    }

    @ReactProp(name = "enable")
    public void enableRefresh(ScrollHeader header, boolean enable) {
        // Boolean.TYPE here is the same class as boolean.class used by the footer manager.
        if (PatchProxy.proxy(new Object[]{header, enable ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 27313, new Class[]{ScrollHeader.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Only stores the flag on the header; enableRefresh reads it back.
        header.setEnableRefresh(enable);
    }

    @ReactProp(name = "touchOffFactor")
    public void setTouchOffFactor(ScrollHeader header, double value) {
        if (PatchProxy.proxy(new Object[]{header, new Double(value)}, this, changeQuickRedirect, false, 27314, new Class[]{ScrollHeader.class, Double.TYPE}).isSupported) {
            return;
        }
        // Values of 0 or below, or 1 or above, end up as 0.75 in the header.
        header.setTouchOffFactor(value);
    }

    @ReactProp(name = "maxPullFactor")
    public void setMaxPullFactor(ScrollHeader header, double value) {
        if (PatchProxy.proxy(new Object[]{header, new Double(value)}, this, changeQuickRedirect, false, 27315, new Class[]{ScrollHeader.class, Double.TYPE}).isSupported) {
            return;
        }
        // The header replaces out-of-range values, or values below its current touch-off factor,
        // with 0.999.
        header.setMaxPullFactor(value);
    }
}
