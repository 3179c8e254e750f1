package com.lantalio.react.atom.modules.qav;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * JS module of the QAV touch tracking: asked for the touchable under the last touch of a root
 * view, the JS side answers through the QAV module (OpenApiForQAV.responseTDCCallback).
 */
public interface TouchableRegistry extends JavaScriptModule {

    void getCurrentTouchable(int rootViewTag);
}
