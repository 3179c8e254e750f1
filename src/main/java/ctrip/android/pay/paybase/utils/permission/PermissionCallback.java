package ctrip.android.pay.paybase.utils.permission;

/** SKELETON */
public interface PermissionCallback {
}
