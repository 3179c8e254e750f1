/*
 * Replaces the disabled dev support of React Native for QRN dev pages. While enabled, exceptions
 * are logged and shown in an AlertDialog over the instance's current activity, with Reload and
 * Dismiss buttons. The dev menu puts Reload first and then the custom options in the order they
 * were added. Reload hides any error dialog and recreates the React context in the background.
 * When disabled, exceptions go to the superclass and no dialog opens, though the last error title
 * is still recorded.
 */
package com.lantalio.react.devsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.devsupport.ReactInstanceDevCommandsHandler;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.DevOptionHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dev support of QRN pages in dev mode: errors are not thrown but shown in a dialog over the
 * page (a plain "red box") and logged; the dev menu lists the custom options registered with
 * addCustomDevOption and a "Reload" that recreates the React context. Dev support can be turned
 * off, after which errors go to the default handling again.
 */
public class QDevSupportManagerImpl extends DisabledDevSupportManager {

    private static final String TAG = "QDevSupport";

    private final ReactInstanceManager reactInstanceManager;
    private final Context applicationContext;
    private final String packagerPathForJSBundleName;
    /**
     * A LinkedHashMap keeps the menu in insertion order; re-adding a name replaces its handler but
     * keeps its old place.
     */
    private final Map<String, DevOptionHandler> customOptions = new LinkedHashMap<>();
    private boolean devSupportEnabled;
    private String lastErrorTitle;
    /**
     * The error dialog now on screen, or null; showRedBox and hideRedboxDialog keep at most one
     * open.
     */
    private AlertDialog redBox;

    public QDevSupportManagerImpl(ReactInstanceManager reactInstanceManager, Context applicationContext,
                                  ReactInstanceDevCommandsHandler commandsHandler, String packagerPathForJSBundleName,
                                  boolean enableOnCreate, RedBoxHandler redBoxHandler) {
        super(null);
        this.reactInstanceManager = reactInstanceManager;
        this.applicationContext = applicationContext;
        this.packagerPathForJSBundleName = packagerPathForJSBundleName;
        this.devSupportEnabled = enableOnCreate;
    }

    @Override
    public void handleException(Exception e) {
        // With dev support off, the exception gets the superclass's default handling instead of a
        // dialog.
        if (!devSupportEnabled) {
            super.handleException(e);
            return;
        }
        Log.e(TAG, "exception in QRN page", e);
        showNewJavaError(e.getMessage(), e);
    }

    @Override
    public void showNewJavaError(String message, Throwable e) {
        // A null message falls back to the throwable's toString, so a bare NullPointerException is
        // titled "java.lang.NullPointerException"; a null throwable gives empty detail.
        showRedBox(message == null ? String.valueOf(e) : message, e == null ? "" : Log.getStackTraceString(e));
    }

    @Override
    public void showNewJSError(String message, ReadableArray details, int errorCookie) {
        showRedBox(message, details == null ? "" : details.toString());
    }

    @Override
    public void updateJSError(String message, ReadableArray details, int errorCookie) {
        // An update simply shows a new box, which replaces the open one because showRedBox hides
        // it first.
        showNewJSError(message, details, errorCookie);
    }

    private Activity currentActivity() {
        // Without a manager there is no activity, and both dialogs are skipped.
        return reactInstanceManager == null ? null : reactInstanceManager.getCurrentActivity();
    }

    private void showRedBox(final String title, final String detail) {
        // Recorded before the enabled check, so getLastErrorTitle reports the latest error even
        // while dev support is off.
        lastErrorTitle = title;
        if (!devSupportEnabled) {
            return;
        }
        // Dialogs must be built on the UI thread; the activity is looked up there because it may
        // have changed or be finishing by then.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = currentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                hideRedboxDialog();
                redBox = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(detail)
                        .setPositiveButton("Reload", (d, w) -> handleReloadJS())
                        .setNegativeButton("Dismiss", null)
                        .create();
                redBox.show();
            }
        });
    }

    @Override
    public void hideRedboxDialog() {
        // Dismisses only a dialog still on screen, but always clears the reference.
        if (redBox != null && redBox.isShowing()) {
            redBox.dismiss();
        }
        redBox = null;
    }

    @Override
    public void addCustomDevOption(String optionName, DevOptionHandler optionHandler) {
        customOptions.put(optionName, optionHandler);
    }

    @Override
    public void showDevOptionsDialog() {
        if (!devSupportEnabled) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = currentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Slot 0 is Reload and the custom names follow; with options A and B the items are
                // [Reload, A, B], and tapping index 2 runs B's handler.
                final String[] names = new String[customOptions.size() + 1];
                names[0] = "Reload";
                int i = 1;
                for (String name : customOptions.keySet()) {
                    names[i++] = name;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(packagerPathForJSBundleName == null ? "QRN" : packagerPathForJSBundleName)
                        .setItems(names, (d, which) -> {
                            if (which == 0) {
                                handleReloadJS();
                            } else {
                                // The handler is looked up by the tapped name; a name added with a
                                // null handler does nothing.
                                DevOptionHandler handler = customOptions.get(names[which]);
                                if (handler != null) {
                                    handler.onOptionSelected();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /** Recreates the React context, which loads the bundle again. */
    @Override
    public void handleReloadJS() {
        // The error box is closed first so it does not stay over the reloaded page.
        hideRedboxDialog();
        if (reactInstanceManager != null) {
            reactInstanceManager.recreateReactContextInBackground();
        }
    }

    @Override
    public void setDevSupportEnabled(boolean isDevSupportEnabled) {
        // Turning support off does not close an open dialog; it only sends later errors to the
        // default handling and blocks new dialogs.
        this.devSupportEnabled = isDevSupportEnabled;
    }

    @Override
    public boolean getDevSupportEnabled() {
        return devSupportEnabled;
    }

    @Override
    public String getLastErrorTitle() {
        return lastErrorTitle;
    }
}
