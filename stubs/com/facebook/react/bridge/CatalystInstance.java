// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import ctrip.crn.instance.CRNInstanceInfo;
import java.util.Collection;

/** The bridge of one React instance: its native modules, JS modules and threads. */
public interface CatalystInstance {
    String getSourceURL();

    void setSourceURL(String sourceURL);

    void destroy();

    boolean isDestroyed();

    ReactQueueConfiguration getReactQueueConfiguration();

    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

    <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface);

    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

    NativeModule getNativeModule(String moduleName);

    Collection<NativeModule> getNativeModules();

    void setGlobalVariable(String propName, String jsonValue);

    JavaScriptContextHolder getJavaScriptContextHolder();

    CRNInstanceInfo getCRNInstanceInfo();

    String getModulePath();

    boolean isCombineBundleMode();

    boolean isPreloadTaskDone();

    boolean isDidPreloadTask();
}
