// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.modules.core;

/** An activity that asks for permissions on behalf of native modules. */
public interface PermissionAwareActivity {
    int checkPermission(String permission, int pid, int uid);

    int checkSelfPermission(String permission);

    boolean shouldShowRequestPermissionRationale(String permission);

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
