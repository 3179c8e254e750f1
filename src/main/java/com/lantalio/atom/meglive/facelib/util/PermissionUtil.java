package com.lantalio.atom.meglive.facelib.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Permission helpers of the face library. */
public class PermissionUtil {

    /** The permissions of the list that are not granted yet, in their order. */
    public static String[] getUngrantedPermissions(Activity activity, String[] permissions) {
        List<String> ungranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(permission);
            }
        }
        return ungranted.toArray(new String[0]);
    }
}
