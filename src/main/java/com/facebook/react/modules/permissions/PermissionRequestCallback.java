/*
 * Base for permission listeners that carry a success callback, an error callback, a request code
 * and a request type, all set at construction. Subclasses implement onRequestPermissionsResult and
 * read the stored values through the getters.
 */
package com.facebook.react.modules.permissions;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.PermissionListener;

public abstract class PermissionRequestCallback implements PermissionListener {

    private Callback mSuccessCallback;

    private Callback mErrorCallback;

    private int mRequestCode;

    private int mRequestType;

    public PermissionRequestCallback(Callback successCallback, Callback errorCallback, int requestCode, int requestType) {
        mSuccessCallback = successCallback;
        mErrorCallback = errorCallback;
        mRequestCode = requestCode;
        mRequestType = requestType;
    }

    public Callback getSuccessCallback() {
        return mSuccessCallback;
    }

    public Callback getErrorCallback() {
        return mErrorCallback;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getRequestType() {
        return mRequestType;
    }

    /**
     * Each subclass supplies the handling. Comparing requestCode with getRequestCode lets it tell
     * its own request apart from others.
     */
    @Override
    public abstract boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
