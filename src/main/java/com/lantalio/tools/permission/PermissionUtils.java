package com.lantalio.tools.permission;

/**
 * Grant results of QPermissions beside those of PackageManager.
 */
public class PermissionUtils {

    /**
     * Grant result QPermissions reports for a permission that was denied before and not asked
     * again (the request did not persist).
     */
    public static final int PERMISSION_DENIED_POTENTIAL = -2;

    private PermissionUtils() {
    }

    /** True when the result says the permission was denied earlier and not asked this time. */
    public static boolean isPermissionDeniedPotential(int grantResult) {
        return grantResult == PERMISSION_DENIED_POTENTIAL;
    }
}
