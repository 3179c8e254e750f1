/*
 * Exposes RefreshControl to React Native under the name AndroidListRefreshControl and maps each
 * JavaScript prop to the matching setter on the view. Text and icon props only store strings for
 * later state changes. The refreshComplete prop instead acts at once, showing the result and
 * scheduling the listener callback. It also registers the direct event topRefresh so JavaScript
 * receives it through an onRefresh handler.
 */
package com.lantalio.react.views.recyclerview.refreshcontrol;

import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class RefreshControlManager extends ViewGroupManager<RefreshControl> {
    public static final String REACT_CLASS = "AndroidListRefreshControl";

    @Override
    protected RefreshControl createViewInstance(ThemedReactContext reactContext) {
        return new RefreshControl(reactContext);
    }

    /**
     * pullStartContent is the caption shown while the pull is still below the threshold.
     */
    @ReactProp(name = "pullStartContent")
    public void setPullToRefreshContent(RefreshControl view, String content) {
        view.setPullToRefreshContent(content);
    }

    /**
     * pullContinueContent is the caption shown once the pull reaches the threshold, when releasing
     * would start a refresh.
     */
    @ReactProp(name = "pullContinueContent")
    public void setReleaseToRefreshContent(RefreshControl view, String content) {
        view.setReleaseToRefreshContent(content);
    }

    @ReactProp(name = "refreshingContent")
    public void setRefreshingContent(RefreshControl view, String content) {
        view.setRefreshingContent(content);
    }

    @ReactProp(name = "successContent")
    public void setRefreshSuccessContent(RefreshControl view, String content) {
        view.setRefreshSuccessContent(content);
    }

    @ReactProp(name = "failContent")
    public void setRefreshFailContent(RefreshControl view, String content) {
        view.setRefreshFailContent(content);
    }

    @ReactProp(name = "pullIcon")
    public void setPullIcon(RefreshControl view, String content) {
        view.setPullIcon(content);
    }

    /**
     * refreshingIcon is the icon shown, and spun, while a refresh runs.
     */
    @ReactProp(name = "refreshingIcon")
    public void setRefreshIcon(RefreshControl view, String content) {
        view.setRefreshingIcon(content);
    }

    @ReactProp(name = "successIcon")
    public void setSuccessIcon(RefreshControl view, String content) {
        view.setSuccessIcon(content);
    }

    @ReactProp(name = "failIcon")
    public void setFailIcon(RefreshControl view, String content) {
        view.setFailIcon(content);
    }

    /**
     * Each time React applies this prop, the view shows the success state for true or the fail
     * state for false, then notifies its listener after a short delay.
     */
    @ReactProp(name = "refreshComplete")
    public void setRefreshComplete(RefreshControl view, boolean complete) {
        view.setRefreshComplete(complete);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name topRefresh to the JavaScript handler prop onRefresh as a
        // direct event, delivered to this view rather than bubbling.
        return MapBuilder.builder().put("topRefresh", MapBuilder.of("registrationName", "onRefresh")).build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
