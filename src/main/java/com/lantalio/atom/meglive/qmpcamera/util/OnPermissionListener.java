package com.lantalio.atom.meglive.qmpcamera.util;

/**
 * Outcome of a {@link PermissionRequester} request: all granted, refused (or the settings dialog
 * cancelled), or the app's settings page opened for the user to grant them there.
 */
public interface OnPermissionListener {
    void onPermissionSuccess();

    void onPermissionCancel();

    void onOpenedSettingPage();
}
