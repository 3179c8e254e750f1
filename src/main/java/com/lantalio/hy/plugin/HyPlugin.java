package com.lantalio.hy.plugin;

/**
 * A JS bridge plugin. PluginManager creates one instance per web view project, calls onCreate
 * once, then the PluginAnnotation methods for each matching call, and onDestory when the
 * project's plugins are released.
 */
public interface HyPlugin {

    void onCreate();

    void onDestory();

    /**
     * Handles one JS call; handlerName is the name the page called.
     */
    void receiveJsMsg(JSResponse response, String handlerName);
}
