package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions from a fragment and sorts the answer, which the fragment forwards
 * from its onRequestPermissionsResult, into granted and denied sets for a {@link PermissionListener}.
 */
public class PermissionsDispatcher {

    private PermissionsDispatcher() {
    }

    /**
     * Reports the permissions as granted when they all are. Otherwise, if the user refused any of
     * them before, asks the listener to explain first; else requests the missing ones.
     */
    public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener, String... permissions) {
        if (listener == null) {
            return;
        }
        if (fragment == null || fragment.getActivity() == null || permissions == null || permissions.length == 0) {
            listener.onPermissionsError(requestCode, new int[0], "fragment not attached or no permission", permissions);
            return;
        }
        Activity activity = fragment.getActivity();
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.hasSelfPermissions(activity, permission)) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            int[] results = new int[permissions.length];
            listener.onPermissionsGranted(requestCode, results, permissions);
            return;
        }
        String[] missing = notGranted.toArray(new String[0]);
        for (String permission : missing) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                listener.onShowRequestPermissionRationale(requestCode, true, missing);
                return;
            }
        }
        requestPermissionsByFragment(fragment, requestCode, missing);
    }

    /** Shows the system prompt; the answer arrives in the fragment's onRequestPermissionsResult. */
    public static void requestPermissionsByFragment(Fragment fragment, int requestCode, String... permissions) {
        if (fragment == null || !fragment.isAdded() || permissions == null || permissions.length == 0) {
            return;
        }
        fragment.requestPermissions(permissions, requestCode);
    }

    /** Splits the system's answer into the granted and the denied permissions and reports each set. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        if (listener == null) {
            return;
        }
        if (permissions == null || grantResults == null || permissions.length == 0 || permissions.length != grantResults.length) {
            listener.onPermissionsError(requestCode, grantResults, "request interrupted or result mismatch", permissions);
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            listener.onPermissionsGranted(requestCode, fill(granted.size(), PackageManager.PERMISSION_GRANTED), granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            listener.onPermissionsDenied(requestCode, fill(denied.size(), PackageManager.PERMISSION_DENIED), denied.toArray(new String[0]));
        }
    }

    private static int[] fill(int size, int value) {
        int[] results = new int[size];
        for (int i = 0; i < size; i++) {
            results[i] = value;
        }
        return results;
    }
}
