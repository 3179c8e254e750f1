package ctrip.android.basebusiness.login;

/**
 * Outcome of signing in through a third party (WeChat, Alipay): the auth code the party returned,
 * or an empty code with a message saying why it failed.
 */
public class LoginThirdResponse {
    /** Auth code from the third party; empty on failure. */
    public String accessStr;
    /** Failure text; empty on success. */
    public String message;

    public LoginThirdResponse(String accessStr, String message) {
        this.accessStr = accessStr;
        this.message = message;
    }
}
