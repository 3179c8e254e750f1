/*
 * Requests permissions on an activity, reporting via callback, and supplies the image editor's
 * request parameters.
 */
package ctrip.base.ui.imageeditor.styleimpl.permission;

import android.app.Activity;

public interface IRequestPermission {
    void doRequestPermissions(Activity activity, RequestPermissionsParam requestPermissionsParam, OnRequestPermissionsCallback callback);

    RequestPermissionsParam getOpenImagesEditorRequestPermissionsParam();
}
