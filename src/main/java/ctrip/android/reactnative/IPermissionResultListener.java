package ctrip.android.reactnative;

/**
 * Told the result of a permission request a CRN container made.
 */
public interface IPermissionResultListener {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
