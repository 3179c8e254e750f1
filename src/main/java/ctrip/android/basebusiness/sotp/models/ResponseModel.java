package ctrip.android.basebusiness.sotp.models;

import ctrip.business.ErrorCodeFromServerEnum;

import java.io.Serializable;

/**
 * Outcome of one SOTP business send, passed from the sender thread to the page: the token
 * (businessCode), success/cancel flags and the error code and message of a failure.
 */
public class ResponseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String businessCode = "";
    private boolean success;
    private boolean canceled;
    private int errorCode;
    private String errorInfo = "";
    /** The server's own error code of a failed send. */
    public ErrorCodeFromServerEnum errorCodeFromServer = ErrorCodeFromServerEnum.NULL;

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
