package com.lantalio.hy.context;

/**
 * The host page of a web view: plugins hand it page actions they cannot do themselves
 * ("webview.open", "webview.back", "webview.close", ...), with the call's data.
 */
public interface PluginHandler {

    void receive(String action, Object param);
}
