/*
 * Pairs each runtime permission the business side may request with its Android permission string
 * and a Chinese description, and maps a permission string back to its constant.
 */
package com.lantalio.pay.inner.skeleton.utils.permission;

/**
 * description: 业务系统动态权限申请
 */
public enum Permission {

    CAMERA("android.permission.CAMERA", "相机权限"),
    ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION", "位置信息权限"),
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE", "存储权限");

    private final String mPermissionKey;
    private final String mPermissionDesc;

    Permission(String permissionKey, String permissionDesc) {
        mPermissionKey = permissionKey;
        mPermissionDesc = permissionDesc;
    }

    public final String getKey() {
        return mPermissionKey;
    }

    public final String getDesc() {
        return mPermissionDesc;
    }

    public static Permission findPermissionByKey(String permissionKey) {
        // Matches keys case-insensitively across all constants. Returns null for an unknown or
        // null key, since equalsIgnoreCase(null) is false.
        for (Permission permission : Permission.values()) {
            if (permission.getKey().equalsIgnoreCase(permissionKey)) {
                return permission;
            }
        }
        return null;
    }
}
