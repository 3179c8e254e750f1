package com.lantalio.react.base;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

/**
 * Opens a scheme URL for JS (the app's router) and answers the JS callback with the result.
 */
public interface SchemeModuleProxy {

    void sendScheme(ReactApplicationContext context, Activity activity, String url, ReadableMap params, Callback callback);
}
