// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.devsupport;

import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevOptionHandler;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.PackagerStatusCallback;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import java.io.File;

/** The dev support of release builds: no dev menu; exceptions go to the instance's handler or are thrown. */
public class DisabledDevSupportManager implements DevSupportManager {

    private final JSExceptionHandler mDefaultJSExceptionHandler;

    public DisabledDevSupportManager(JSExceptionHandler exceptionHandler) {
        mDefaultJSExceptionHandler = exceptionHandler;
    }

    @Override
    public void handleException(Exception e) {
        if (mDefaultJSExceptionHandler != null) {
            mDefaultJSExceptionHandler.handleException(e);
        } else if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void showNewJavaError(String message, Throwable e) {
    }

    @Override
    public void addCustomDevOption(String optionName, DevOptionHandler optionHandler) {
    }

    @Override
    public void showNewJSError(String message, ReadableArray details, int errorCookie) {
    }

    @Override
    public void updateJSError(String message, ReadableArray details, int errorCookie) {
    }

    @Override
    public void hideRedboxDialog() {
    }

    @Override
    public void showDevOptionsDialog() {
    }

    @Override
    public void setDevSupportEnabled(boolean isDevSupportEnabled) {
    }

    @Override
    public boolean getDevSupportEnabled() {
        return false;
    }

    @Override
    public DeveloperSettings getDevSettings() {
        return null;
    }

    @Override
    public void onNewReactContextCreated(ReactContext reactContext) {
    }

    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {
    }

    @Override
    public String getSourceMapUrl() {
        return null;
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    @Override
    public String getJSBundleURLForRemoteDebugging() {
        return null;
    }

    @Override
    public String getDownloadedJSBundleFile() {
        return null;
    }

    @Override
    public boolean hasUpToDateJSBundleInCache() {
        return false;
    }

    @Override
    public void reloadSettings() {
    }

    @Override
    public void handleReloadJS() {
    }

    @Override
    public void reloadJSFromServer(String bundleURL) {
    }

    /**
     * In this stub, isPackagerRunning answers at once by calling the callback with false, so a
     * null callback throws NullPointerException. React Native's DisabledDevSupportManager has an
     * empty body here, so its callback is never called.
     */
    @Override
    public void isPackagerRunning(PackagerStatusCallback callback) {
        callback.onPackagerStatusFetched(false);
    }

    @Override
    public File downloadBundleResourceFromUrlSync(String resourceURL, File outputFile) {
        return null;
    }

    @Override
    public String getLastErrorTitle() {
        return null;
    }

    @Override
    public StackFrame[] getLastErrorStack() {
        return null;
    }
}
