package ctrip.wireless.android.file;

/**
 * Outcome of a file operation: code 0 means success; result carries a value such as the handle
 * of an opened file; message describes a failure.
 */
public class Result {
    public int code;
    public String message;
    public long result;

    public Result(int code, String message, long result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public boolean success() {
        return code == 0;
    }
}
