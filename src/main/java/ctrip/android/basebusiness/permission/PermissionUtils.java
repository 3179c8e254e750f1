package ctrip.android.basebusiness.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permission checks shared by the H5 and CRN permission bridges. {@link #permissionMap} maps the
 * function names pages ask about to Android permissions, or to the markers "checkGps" (location
 * service switched on) and "photov2" (photo library access level).
 */
public class PermissionUtils {

    public static final Map<String, String> permissionMap = new HashMap<>();

    static {
        permissionMap.put("camera", Manifest.permission.CAMERA);
        permissionMap.put("photo", Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionMap.put("photov2", "photov2");
        permissionMap.put("storage", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionMap.put("location", Manifest.permission.ACCESS_FINE_LOCATION);
        permissionMap.put("checkGps", "checkGps");
        permissionMap.put("microphone", Manifest.permission.RECORD_AUDIO);
        permissionMap.put("contacts", Manifest.permission.READ_CONTACTS);
        permissionMap.put("calendar", Manifest.permission.WRITE_CALENDAR);
        permissionMap.put("phone", Manifest.permission.READ_PHONE_STATE);
        permissionMap.put("callPhone", Manifest.permission.CALL_PHONE);
    }

    private static List<String> sGrantedPermissions = Collections.emptyList();

    /** True when every given permission is granted (always true before Android 6). */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the user refused one of the permissions before and may be told why it is needed. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        if (activity == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the given permissions that are granted; read them with getGrantedPermissions. */
    public static synchronized void sortGrantedAndDeniedPermissions(Context context, String... permissions) {
        List<String> granted = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (hasSelfPermissions(context, permission)) {
                    granted.add(permission);
                }
            }
        }
        sGrantedPermissions = granted;
    }

    /** The granted part of the last sortGrantedAndDeniedPermissions call. */
    public static synchronized List<String> getGrantedPermissions() {
        return sGrantedPermissions;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return context == null || NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Access to the photo library: "full", "limited" (Android 14 "selected photos only") or
     * "denied".
     */
    public static String checkPhotoPermissions() {
        Context context = FoundationContextHolder.getContext();
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasSelfPermissions(context, "android.permission.READ_MEDIA_IMAGES")) {
                return "full";
            }
            if (Build.VERSION.SDK_INT >= 34 && hasSelfPermissions(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                return "limited";
            }
            return "denied";
        }
        return hasSelfPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE) ? "full" : "denied";
    }
}
