/*
 * Exposes LoadControl to React Native as AndroidListLoadControl and copies each prop straight to
 * the matching setter. Its exported direct event constants register the event name that
 * ImageLoadEvent gives for ON_LOAD under the registration name onLoad.
 */
package com.lantalio.react.views.recyclerview.loadcontrol;

import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ImageLoadEvent;

import java.util.Map;

public class LoadControlManager extends ViewGroupManager<LoadControl> {
    public static final String REACT_CLASS = "AndroidListLoadControl";

    @Override
    protected LoadControl createViewInstance(ThemedReactContext reactContext) {
        return new LoadControl(reactContext);
    }

    @ReactProp(name = "noMore", defaultBoolean = false)
    public void setNoMore(LoadControl loadControl, boolean noMore) {
        loadControl.setNoMore(noMore);
    }

    @ReactProp(name = "noticeContent")
    public void setNoticeContent(LoadControl loadControl, String noticeContent) {
        loadControl.setNoticeContent(noticeContent);
    }

    @ReactProp(name = "loadingContent")
    public void setLoadingContent(LoadControl loadControl, String loadingContent) {
        loadControl.setLoadingContent(loadingContent);
    }

    @ReactProp(name = "loadingIcon")
    public void setLoadingIcon(LoadControl loadControl, String loadingIcon) {
        loadControl.setLoadingIcon(loadingIcon);
    }

    @ReactProp(name = "noMoreContent")
    public void setNoMoreContent(LoadControl loadControl, String noMoreContent) {
        loadControl.setNoMoreContent(noMoreContent);
    }

    /**
     * Every value that reaches this setter is forwarded, false included, and it reaches the host's
     * completion handling whenever a listener is set.
     */
    @ReactProp(name = "loadComplete", defaultBoolean = false)
    public void setLoadComplete(LoadControl loadControl, boolean refreshComplete) {
        loadControl.setLoadComplete(refreshComplete);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.builder()
                .put(ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD), MapBuilder.of("registrationName", "onLoad"))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
