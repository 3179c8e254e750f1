package ctrip.base.commoncomponent.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;
import java.util.Set;

import ctrip.foundation.FoundationContextHolder;

/**
 * Runtime permissions of the common components (album, camera, video editor, gallery save): the
 * permission sets each feature asks for, by Android version, and whether they are granted.
 */
public class CTComponentPermissionsUtil {

    /** Which media the album picks. */
    public enum PickerType {
        ALL, IMAGE, VIDEO
    }

    /** How much of a permission set is granted. */
    public enum PermissionStatus {
        ALL_AGREE, PART_AGREE, NO_PERMISSION
    }

    /** Read and write of shared storage. */
    public static String[] getStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** Access to the user's photos and videos: media permissions from Android 13, storage before. */
    public static String[] getFilePermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        }
        return getStoragePermissions();
    }

    public static String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] getAudioPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    /** Camera and microphone, for recording video. */
    public static String[] getCameraAndAudioPermissions() {
        return merge(getCameraPermissions(), getAudioPermissions());
    }

    /**
     * Media read permissions for the picker: on Android 14 also the partial (user-selected) access,
     * on Android 13 images and/or videos, before that shared storage.
     */
    public static String[] getPermissionsByPickerType(PickerType type) {
        if (Build.VERSION.SDK_INT >= 33) {
            Set<String> set = new LinkedHashSet<String>();
            if (type != PickerType.VIDEO) {
                set.add("android.permission.READ_MEDIA_IMAGES");
            }
            if (type != PickerType.IMAGE) {
                set.add("android.permission.READ_MEDIA_VIDEO");
            }
            if (Build.VERSION.SDK_INT >= 34) {
                set.add("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
            }
            return set.toArray(new String[0]);
        }
        return getStoragePermissions();
    }

    /** True when every permission is granted (an empty set counts as granted). */
    public static boolean hasPermissions(String[] permissions) {
        return getPermissionsStatus(permissions) == PermissionStatus.ALL_AGREE;
    }

    public static boolean hasCameraPermissions(String[] permissions) {
        return hasPermissions(permissions);
    }

    /** True when the media can be read at least in part (Android 14 partial access counts). */
    public static boolean hasMediaPermissions(String[] permissions) {
        return getPermissionsStatus(permissions) != PermissionStatus.NO_PERMISSION;
    }

    public static PermissionStatus getPermissionsStatus(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return PermissionStatus.ALL_AGREE;
        }
        Context context = FoundationContextHolder.context;
        int granted = 0;
        for (String permission : permissions) {
            if (context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        if (granted == permissions.length) {
            return PermissionStatus.ALL_AGREE;
        }
        return granted > 0 ? PermissionStatus.PART_AGREE : PermissionStatus.NO_PERMISSION;
    }

    /** The permissions of all sets, each once, in order. */
    public static String[] merge(String[]... sets) {
        Set<String> set = new LinkedHashSet<String>();
        for (String[] s : sets) {
            if (s != null) {
                for (String p : s) {
                    set.add(p);
                }
            }
        }
        return set.toArray(new String[0]);
    }
}
