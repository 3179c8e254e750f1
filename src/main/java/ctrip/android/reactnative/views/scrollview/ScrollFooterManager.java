/*
 * Registers the React Native view type "CRNScrollFooterView", which builds ScrollFooter views laid
 * out through ScrollViewShadowNode. Layout size arrives as extra data holding float width and
 * height, and the view receives it as whole pixels. Three props pass drag settings straight to the
 * view. Two direct events, footer offset change and footer state change, are exported to
 * JavaScript. Each method first calls PatchProxy.proxy; when that reports the call as supported,
 * its result is used or the method returns early, and the normal body is skipped.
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

public class ScrollFooterManager extends ViewGroupManager<ScrollFooter> {
    /**
     * Read by every PatchProxy.proxy call in this class; each call passes its own method number
     * and parameter types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27291, new Class[0]);
        return patchProxyResult.isSupported ? (LayoutShadowNode) patchProxyResult.result : new ScrollViewShadowNode();
    }

    @Override
    public ScrollFooter createViewInstance(ThemedReactContext reactContext) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 27290, new Class[]{ThemedReactContext.class});
        return patchProxyResult.isSupported ? (ScrollFooter) patchProxyResult.result : new ScrollFooter(reactContext);
    }

    @Override
    public void updateExtraData(ScrollFooter view, Object extraData) {
        HashMap hashMap;
        if (PatchProxy.proxy(new Object[]{view, extraData}, this, changeQuickRedirect, false, 27292, new Class[]{ScrollFooter.class, Object.class}).isSupported || extraData == null) {
            return;
        }
        hashMap = (HashMap) extraData;
        // Both keys must map to Float values or the cast throws. The values are truncated, not
        // rounded, so a width of 120.7 becomes 120.
        view.update((int) ((Float) hashMap.get("width")).floatValue(), (int) ((Float) hashMap.get("height")).floatValue());
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27293, new Class[0]);
        // Each event name maps to a registrationName equal to itself, so JavaScript receives the
        // events through props with the same names.
        return patchProxyResult.isSupported ? (Map) patchProxyResult.result : MapBuilder.of("onFooterOffsetChange", MapBuilder.of("registrationName", "onFooterOffsetChange"), "onFooterStateChange", MapBuilder.of("registrationName", "onFooterStateChange"));
    }

    @Override
    public String getName() {
        return "CRNScrollFooterView";
    }

    @ReactProp(name = "enable")
    public void enableRefresh(ScrollFooter view, boolean enable) {
        // The boolean is boxed as byte 1 or 0 for the proxy argument array, while the declared
        // parameter type stays boolean.
        if (PatchProxy.proxy(new Object[]{view, enable ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 27294, new Class[]{ScrollFooter.class, boolean.class}).isSupported) {
            return;
        }
        // The "enable" prop switches dragging on the footer, not a refresh flag.
        view.setEnableDrag(enable);
    }

    @ReactProp(name = "touchOffFactor")
    public void setTouchOffFactor(ScrollFooter footer, double value) {
        if (PatchProxy.proxy(new Object[]{footer, new Double(value)}, this, changeQuickRedirect, false, 27295, new Class[]{ScrollFooter.class, double.class}).isSupported) {
            return;
        }
        // The value is passed on unchanged and no range check happens here.
        footer.setTouchOffFactor(value);
    }

    @ReactProp(name = "maxDragFactor")
    public void setMaxDragFactor(ScrollFooter footer, double value) {
        if (PatchProxy.proxy(new Object[]{footer, new Double(value)}, this, changeQuickRedirect, false, 27296, new Class[]{ScrollFooter.class, double.class}).isSupported) {
            return;
        }
        // As with touchOffFactor, the raw double from JavaScript reaches the footer as is.
        footer.setMaxDragFactor(value);
    }
}
