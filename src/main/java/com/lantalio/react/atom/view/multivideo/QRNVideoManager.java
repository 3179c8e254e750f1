/*
 * A React Native view manager registered as QRNVideo. It creates QRNMultiVideoView instances, maps
 * the src, paused and showCancel props onto them, and exports every event name of the view as a
 * direct event. Dropping a view calls the static releaseAllVideos.
 */
package com.lantalio.react.atom.view.multivideo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class QRNVideoManager  extends ViewGroupManager<QRNMultiVideoView> {

    public static final String REACT_CLASS = "QRNVideo";
    public static final String PROP_SRC = "src"; // 必须
    public static final String PROP_PAUSED = "paused"; // 默认false,可选
    public static final String PROP_CLOSE_BUTTON_IS_SHOW = "showCancel";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected QRNMultiVideoView createViewInstance(ThemedReactContext themedReactContext) {
        return new QRNMultiVideoView(themedReactContext);
    }

    @Override
    public void onDropViewInstance(QRNMultiVideoView view) {
        super.onDropViewInstance(view);
        // This calls the static releaseAllVideos rather than a method on the dropped view.
        QRNMultiVideoView.releaseAllVideos();
    }

    @ReactProp(name = QRNVideoManager.PROP_SRC)
    public void setPlay(QRNMultiVideoView view, @Nullable ReadableMap map) {
        // The prop map is turned into a QRNDataSourceBean through a JSON round trip. A null map
        // is ignored.
        if (map == null) {
            return;
        }
        // Map keys must match QRNDataSourceBean's property names for the conversion to fill them.
        // The true argument only pretty-prints the intermediate string.
        String mapJsonString = JSON.toJSONString(map.toHashMap(), true);
        JSONObject mapJsonObject = JSON.parseObject(mapJsonString);
        QRNDataSourceBean qrnDataSourceBean = JSONObject.toJavaObject(mapJsonObject, QRNDataSourceBean.class);
        view.setUp(qrnDataSourceBean);
    }

    /**
     * A missing or reset prop means unpaused. setPausedModifier then starts playback itself if
     * currentState is 0.
     */
    @ReactProp(name = PROP_PAUSED, defaultBoolean = false)
    public void setPaused(QRNMultiVideoView view, boolean paused) {
        view.setPausedModifier(paused);
    }

    /**
     * With no defaultBoolean given, removing the prop passes false.
     */
    @ReactProp(name = PROP_CLOSE_BUTTON_IS_SHOW)
    public void setCloseBtnIsShow(QRNMultiVideoView view, boolean isShowCloseBtn) {
        view.setCloseBtnIsShow(isShowCloseBtn);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each event name maps to itself as registrationName; for example, onVideoLoad maps to
        // {registrationName: onVideoLoad}, matching what the view passes to receiveEvent.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (QRNMultiVideoView.Events event : QRNMultiVideoView.Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }
}
