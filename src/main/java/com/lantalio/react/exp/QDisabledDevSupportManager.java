/*
 * DevSupportManager whose developer features are all disabled: option dialogs, red boxes, reloads
 * and bundle downloads do nothing, and queries answer false or null. The only active path is
 * handleException, which tags the exception with the current hybrid id and root-view page name and
 * hands it to QNativeModuleCallExceptionHandler, which rethrows it as a RuntimeException instead
 * of showing it.
 */
package com.lantalio.react.exp;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevOptionHandler;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.PackagerStatusCallback;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.lantalio.react.base.QRNInfo;

import java.io.File;

import javax.annotation.Nullable;

/**
 * 关闭ReactNative错误拦截器的DevSupportManager的实现
 */

public class QDisabledDevSupportManager implements DevSupportManager {

    private final QNativeModuleCallExceptionHandler mDefaultNativeModuleCallExceptionHandler;

    /**
     * Source of the hybrid id and the last root view's page name used when an exception is
     * reported.
     */
    private ReactInstanceManager manager;

    public QDisabledDevSupportManager(ReactInstanceManager manager) {
        this.manager = manager;
        this.mDefaultNativeModuleCallExceptionHandler = new QNativeModuleCallExceptionHandler();
    }

    @Override
    public void showDevOptionsDialog() {

    }

    @Override
    public void handleException(Exception e) {
        // Falls back to "Unknown" when the core, its QRNInfo extension or that extension's
        // hybridIdConf is missing; each link is checked before the next is read.
        String uid = "Unknown";
        if ( manager.getYCore() != null
                && manager.getYCore().getExt(QRNInfo.class) != null
                && manager.getYCore().getExt(QRNInfo.class).hybridIdConf != null)
        {
            uid = manager.getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId;
        }
        String pagename = manager.getLastRootViewPageName();
        // Always throws: for message "boom", hybrid id "abc" and page "Home" the rethrown
        // RuntimeException reads "boom\nabc@Home" and keeps the original as its cause; a null page
        // name appears as "null".
        mDefaultNativeModuleCallExceptionHandler.handleException(uid, pagename, e);
    }

    @Override
    public void isPackagerRunning(PackagerStatusCallback callback) {

    }

    @Override
    public void addCustomDevOption(String optionName, DevOptionHandler onSelect) {

    }

    @Override
    public void showNewJavaError(String message, Throwable e) {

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
    public void reloadJSFromServer(String bundleURL) {

    }

    @Override
    public void handleReloadJS() {

    }

    @Override
    public void setDevSupportEnabled(boolean isDevSupportEnabled) {

    }

    @Override
    public boolean getDevSupportEnabled() {
        // Reports dev support as off no matter what setDevSupportEnabled was given, since that
        // setter stores nothing.
        return false;
    }

    @Override
    public String getJSBundleURLForRemoteDebugging() {
        return null;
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
    public DeveloperSettings getDevSettings() {
        return null;
    }

    @Override
    @Nullable
    public StackFrame[] getLastErrorStack() {
        return null;
    }

    @Override
    @Nullable
    public String getLastErrorTitle() {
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
    public void onNewReactContextCreated(ReactContext reactContext) {
    }

    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {
    }

    @Override
    public void reloadSettings() {
    }

    @Override
    @Nullable
    public File downloadBundleResourceFromUrlSync(String urlString, File outputFile) {
        // No download is attempted; callers always receive null and the output file is left
        // untouched.
        return null;
    }

}
