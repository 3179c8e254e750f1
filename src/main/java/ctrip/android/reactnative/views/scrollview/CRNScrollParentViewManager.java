/*
 * Registers CRNScrollParentView with React Native under that name and maps the JS props
 * scrollEnabled and expanded onto the view's setters. It also exports the three touch event names
 * as direct events, so JS handler props with those exact names receive what the view emits.
 */
package ctrip.android.reactnative.views.scrollview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

/**
 * 修改默认的ScrollView的行为，支持手势冲突管理。
 * 所以只能支持如果有之后到ScrollView的滚动管理，而其它情况的滚动管理无法支持到。
 * */
public class CRNScrollParentViewManager extends ViewGroupManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Package-visible so the view can pass the same strings to receiveEvent; each string serves as
     * both the event type and its registrationName, so JS handler props must use this spelling.
     */
    static final String EVENT_TOUCH_START = "onScrollParenTouchStart";
    static final String EVENT_TOUCH_MOVE = "onScrollParenTouchMove";
    static final String EVENT_TOUCH_END = "onScrollParenTouchEnd";

    @NonNull
    @Override
    public CRNScrollParentView createViewInstance(@NonNull ThemedReactContext context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 27223, new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (CRNScrollParentView) result.result;
        } else {
            return new CRNScrollParentView(context);
        }
    }

    @NonNull
    @Override
    public String getName() {
        // React Native looks up this manager by this name from the JS side, so it must match the
        // component name used there.
        return "CRNScrollParentView";
    }

    @ReactProp(name = "scrollEnabled")
    public void setScrollEnabled(CRNScrollParentView parent, boolean enabled) {
        // The boolean is boxed as Byte 1 or 0 for the proxy call; when the proxy does not handle
        // it, the value goes straight to the view.
        if (PatchProxy.proxy(new Object[]{parent, new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27225, new Class[]{CRNScrollParentView.class, boolean.class}).isSupported) {
            return;
        } else {
            parent.setScrollEnabled(enabled);
        }
    }

    @ReactProp(name = "expanded")
    public void setExpanded(CRNScrollParentView parent, boolean expanded) {
        if (PatchProxy.proxy(new Object[]{parent, new Byte(expanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27224, new Class[]{CRNScrollParentView.class, boolean.class}).isSupported) {
            return;
        } else {
            parent.setExpanded(expanded);
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27226, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        } else {
            // Each entry maps an event name to a registrationName of the same string, so each
            // event reaches the JS handler prop with that name.
            return MapBuilder.<String, Object>of(
                    EVENT_TOUCH_START, MapBuilder.of("registrationName", EVENT_TOUCH_START),
                    EVENT_TOUCH_MOVE, MapBuilder.of("registrationName", EVENT_TOUCH_MOVE),
                    EVENT_TOUCH_END, MapBuilder.of("registrationName", EVENT_TOUCH_END));
        }
    }
}
