/*
 * Download failure that carries an integer type code taken from the constants below, along with
 * either a message or a cause. getMessage() never returns null, and an optional map of extra log
 * fields can be attached.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public class DownloadException extends Exception {
    public static final int MD5_ERROR = 0;
    public static final int TASK_TIME_OUT = 1;
    public static final int CREATE_FILE_FAILED = 2;
    public static final int DELETE_FILE_FAILED = 3;
    public static final int RENAME_FILE_FAILED = 4;
    public static final int WRITE_DATA_FAILED = 5;
    public static final int MKDIRS_FAILED = 6;
    public static final int HTTP_ERROR = 7;
    public static final int WIFI_NOT_CONNECT = 8;
    public static final int REMOTE_SIZE_ERROR = 9;
    /**
     * Used by the dispatcher to wrap exceptions that are not DownloadException.
     */
    public static final int UNKNOWN = -1;
    private final int mType;
    private Map<String, String> mLogMap;
    public static ChangeQuickRedirect changeQuickRedirect;

    public DownloadException(int type, String message) {
        super(message);
        mType = type;
    }

    public DownloadException(int type, Exception ex) {
        // With a cause, the standard Throwable constructor sets the message to the cause's
        // toString().
        super(ex);
        mType = type;
    }

    @Override
    public String getMessage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4992, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String message = super.getMessage();
        // A missing message comes back as the string "null", so callers can log or concatenate it
        // without checking.
        return message == null ? "null" : message;
    }

    public int getType() {
        return mType;
    }

    public void setExtraLog(Map<String, String> logMap) {
        // Keeps the caller's map reference as given.
        mLogMap = logMap;
    }
}
