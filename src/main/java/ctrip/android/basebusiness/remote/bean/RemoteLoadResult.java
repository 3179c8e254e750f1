package ctrip.android.basebusiness.remote.bean;

/**
 * Final outcome of loading a remote bundle.
 */
public enum RemoteLoadResult {
    RESULT_SUCCESS,
    RESULT_FAILED
}
