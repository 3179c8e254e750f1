package com.lantalio.patch.view.verify.dialog;

/**
 * Outcomes of a slide verification, with the code the check reply carries (USER_CLOSE is local).
 */
public enum VerifyResult {
    SUCCESS(0, "验证成功"),
    CHECK_FAILD(1, "验证失败，请重试"),
    MAX_FAILD(2, "验证失败次数过多"),
    TIMEOUT_FAILD(3, "验证超时"),
    USER_CLOSE(-1, "用户取消验证");

    private final int code;
    private final String message;

    VerifyResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
