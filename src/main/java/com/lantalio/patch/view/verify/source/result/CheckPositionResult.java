package com.lantalio.patch.view.verify.source.result;

/**
 * Reply of the slide position check: status "0" when the request was handled, and the verdict
 * code (see VerifyResult) in data.
 */
public class CheckPositionResult {
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CheckPositionResult{status=" + status + ", message=" + message
                + ", code=" + (data == null ? null : data.code) + "}";
    }

    /** The verdict. */
    public static class Data {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
