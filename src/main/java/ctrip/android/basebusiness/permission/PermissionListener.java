package ctrip.android.basebusiness.permission;

/**
 * Receives the outcome of a permission request made through {@link PermissionsDispatcher}. The
 * request code is the one the caller passed, so one listener can serve several requests.
 */
public interface PermissionListener {

    /** The given permissions are granted. */
    void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions);

    /** The given permissions were refused. */
    void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions);

    /** The user refused before; the caller may explain why and then request again. */
    void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permissions);

    /** The request could not be made or its answer could not be read. */
    void onPermissionsError(int requestCode, int[] grantResults, String errorInfo, String... permissions);
}
