/*
 * Receives one flag telling whether every requested permission was granted.
 */
package ctrip.base.ui.imageeditor.styleimpl.permission;

public interface OnRequestPermissionsCallback {
    void onPermissionsResult(boolean isAllGranted);
}
