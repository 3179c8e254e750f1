/*
 * Process-wide singleton that holds the application Context, created on the first getInstance call
 * through the holder-class idiom.
 */
package com.mirazo.sdk.base;

import android.app.Activity;
import android.content.Context;

public class AppContextHolder {

    private Context appContext;

    public static AppContextHolder getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static final AppContextHolder instance = new AppContextHolder();
    }

    private AppContextHolder() {
    }

    public void init(Activity appContext) {
        // The Activity's application context is kept instead of the Activity itself; getContext
        // returns null until init has run.
        this.appContext = appContext.getApplicationContext();
    }

    public Context getContext() {
        return appContext;
    }
}
