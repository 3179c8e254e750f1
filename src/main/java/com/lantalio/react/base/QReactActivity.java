/*
 * Routes the activity's lifecycle, back key, key-up events, activity results, saved state and
 * permission requests to one QReactHelper, made on first use. Each lifecycle hook calls the
 * superclass first and then the helper. Subclasses start a React page through
 * initReactInstanceManager and can ask hasCache beforehand. A back press goes to the helper first,
 * and the default behaviour comes back through invokeDefaultOnBackPressed.
 */
package com.lantalio.react.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

/**
 * The base activity of QRN pages: it owns a QReactHelper, passes its lifecycle, back key, results
 * and permission requests to it, and lets subclasses start a React page in a QReactViewModule.
 */
public class QReactActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    /**
     * Made lazily by getHelper, so every override and subclass call reaches this same helper
     * whichever of them runs first.
     */
    private QReactHelper helper;

    /**
     * Not synchronized; it is meant to be called from the main thread, where all the activity
     * callbacks run.
     */
    public QReactHelper getHelper() {
        if (helper == null) {
            helper = new QReactHelper(this, this);
        }
        return helper;
    }

    /** Creates the React instance for the module's hybrid id and starts moduleName in its root view. */
    protected void initReactInstanceManager(QReactViewModule reactViewModule, String hybridId, String moduleName,
                                            Bundle launchOptions, boolean isDevMode, QReactHelperCreatCallback callback) {
        getHelper().doCreate(reactViewModule, hybridId, moduleName, false, launchOptions, isDevMode, callback);
    }

    /** Whether an instance with this hybrid id's bundle already loaded is cached. */
    protected boolean hasCache(String hybridId) {
        return getHelper().hasCache(hybridId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHelper().onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHelper().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getHelper().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getHelper().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getHelper().onDestory();
    }

    @Override
    public void onBackPressed() {
        // The helper returns true when it consumed the press; only otherwise does the activity
        // finish or pop as usual.
        if (!getHelper().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super directly rather than onBackPressed, so the press is not routed through the
        // helper again and cannot loop back here.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper sees the key first; the superclass is asked only when the helper returns
        // false.
        return getHelper().onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getHelper().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getHelper().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getHelper().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Sent to the helper instead of the framework method, so the helper can hold the listener
        // and call it from onRequestPermissionsResult.
        getHelper().requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
