package ctrip.android.basebusiness.remote.status;

/**
 * Stage of loading a remote bundle, reported through IRemoteLoadListener.onStatusChange.
 */
public enum RemoteLoadStatus {
    STATUS_IDLE,
    STATUS_DOWNLOADING,
    STATUS_UNZIP,
    STATUS_INSTALL,
    STATUS_SUCCESS,
    STATUS_FAILED
}
