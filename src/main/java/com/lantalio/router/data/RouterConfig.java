package com.lantalio.router.data;

import android.content.Context;

/**
 * Settings given to QRouter.init: the application context, the scheme of routes declared without
 * one, and debug logging.
 */
public class RouterConfig {
    private Context context;
    private String defaultScheme;
    private boolean debugMode;

    public RouterConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public RouterConfig setDefaultScheme(String defaultScheme) {
        this.defaultScheme = defaultScheme;
        return this;
    }

    public String getDefaultScheme() {
        return defaultScheme;
    }

    public RouterConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
