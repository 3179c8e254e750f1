package ctrip.android.basebusiness.remote.bean;

/**
 * Why loading a remote bundle failed, with the message passed to the listener.
 */
public enum RemoteLoadError {
    ERROR_PARAM_ERROR("Param Error"),
    ERROR_DOWNLOAD_FAILED("Download Failed"),
    ERROR_MD5_CHECK_FAILED("MD5 Check Failed"),
    ERROR_FILE_NOT_EXIST("File Not Exist"),
    ERROR_UNZIP_FAILED("Unzip Failed"),
    ERROR_INSTALL_FAILED("Install Failed");

    private final String message;

    RemoteLoadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
