// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.devsupport.interfaces;

import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import java.io.File;

/** Developer support of a React instance: dev menu, red box, bundle reloads. */
public interface DevSupportManager extends JSExceptionHandler {
    void showNewJavaError(String message, Throwable e);

    void addCustomDevOption(String optionName, DevOptionHandler optionHandler);

    void showNewJSError(String message, ReadableArray details, int errorCookie);

    void updateJSError(String message, ReadableArray details, int errorCookie);

    void hideRedboxDialog();

    void showDevOptionsDialog();

    void setDevSupportEnabled(boolean isDevSupportEnabled);

    boolean getDevSupportEnabled();

    DeveloperSettings getDevSettings();

    void onNewReactContextCreated(ReactContext reactContext);

    void onReactInstanceDestroyed(ReactContext reactContext);

    String getSourceMapUrl();

    String getSourceUrl();

    String getJSBundleURLForRemoteDebugging();

    String getDownloadedJSBundleFile();

    boolean hasUpToDateJSBundleInCache();

    void reloadSettings();

    void handleReloadJS();

    void reloadJSFromServer(String bundleURL);

    void isPackagerRunning(PackagerStatusCallback callback);

    File downloadBundleResourceFromUrlSync(String resourceURL, File outputFile);

    String getLastErrorTitle();

    StackFrame[] getLastErrorStack();
}
