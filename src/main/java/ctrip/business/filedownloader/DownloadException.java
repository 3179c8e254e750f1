/*
 * Checked exception for download failures that carries an int type code, -1 for unknown and 0
 * through 9 for specific causes, plus an optional map of extra log fields. getMessage and
 * getExtraLog substitute the string "null" and an empty map for missing values, so the dispatcher
 * logs both without its own checks.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.Map;

public class DownloadException extends Exception {
    /**
     * MD5校验错误
     */
    public static final int MD5_ERROR = 0;

    /**
     * 任务超时
     */
    public static final int TASK_TIME_OUT = 1;

    /**
     * 文件创建失败
     */
    public static final int CREATE_FILE_FAILED = 2;

    /**
     * 文件删除失败
     */
    public static final int DELETE_FILE_FAILED = 3;

    /**
     * 文件重命名失败
     */
    public static final int RENAME_FILE_FAILED = 4;

    /**
     * 文件数据写入失败
     */
    public static final int WRITE_DATA_FAILED = 5;

    /**
     * 文件夹创建失败
     */
    public static final int MKDIRS_FAILED = 6;

    /**
     * http异常
     */
    public static final int HTTP_ERROR = 7;

    /**
     * 未连接WIFI
     */
    public static final int WIFI_NOT_CONNECT = 8;

    /**
     * 远端的Size错误
     */
    public static final int REMOTE_SIZE_ERROR = 9;

    /**
     * 未知异常
     */
    public static final int UNKNOWN = -1;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only through setExtraLog after construction; getExtraLog returns this same map instance,
     * not a copy.
     */
    private Map<String, String> mLogMap;

    private final int mType;

    public DownloadException(int type, String message) {
        super(message);
        mType = type;
    }

    public DownloadException(int type, Exception e) {
        super(e);
        mType = type;
    }

    public Map<String, String> getExtraLog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38306, new Class[0]);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        // Collections.emptyMap() is immutable, so callers should only read the returned map, as
        // the dispatcher does with putAll.
        return this.mLogMap == null ? Collections.emptyMap() : this.mLogMap;
    }

    @Override
    public String getMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38307, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // When the exception is built from another one, Throwable uses the cause's toString() as
        // the message, e.g. "java.io.IOException: x". So null appears only for a null message or a
        // null cause, and it then becomes "null".
        String message = super.getMessage();
        return message == null ? "null" : message;
    }

    public int getType() {
        return mType;
    }

    public void setExtraLog(Map<String, String> logMap) {
        this.mLogMap = logMap;
    }
}
