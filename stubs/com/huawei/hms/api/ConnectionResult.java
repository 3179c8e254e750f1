/* Stand-in for Huawei HMS 2.x (push), served only by Huawei's own repository: called members only; on this build the client never connects. */
package com.huawei.hms.api;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
