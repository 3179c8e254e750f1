/*
 * Each constant bundles four fixed strings: a trace name, a level, a business area and a readable
 * description. They are set once by the constructor and are readable both as public final fields
 * and through matching getters.
 */
package ctrip.android.pay.verifycomponent.util;

/**
 * Warnings of the password component, sent by PayPasswordUtil.sendWarnLog as a dev trace named
 * traceName with level, business and description.
 */
public enum PayPwdLogError {

    /**
     * All five constants use the level "warn"; the business is "verify" for the four verify-flow
     * cases and "setPassword" for the set-password case.
     */
    PAY_VERIFY_PASSWORD_TOKEN_ERROE("o_pay_password_verify_token_error", "warn", "verify", "touchPayToken is empty"),
    PAY_VERIFY_PASSWORD_KGUID_ERROE("o_pay_password_verify_kguid_error", "warn", "verify", "keyGUID is empty"),
    PAY_VERIFY_PASSWORD_PARAM_ERROR("o_pay_password_verify_param_error", "warn", "verify", "verify request params are invalid"),
    PAY_VERIFY_FINGER_ANR_ERROR("o_pay_password_verify_finger_anr", "warn", "verify", "fingerprint verify did not call back"),
    PAY_SET_PASSWORD_TYPE_ERROR("o_pay_password_set_type_error", "warn", "setPassword", "set password params are invalid");

    /**
     * The fields are final and assigned only in the constructor, so a field and its getter always
     * return the same value.
     */
    public final String traceName;
    public final String errorlevel;
    public final String business;
    public final String desc;

    PayPwdLogError(String traceName, String errorlevel, String business, String desc) {
        this.traceName = traceName;
        this.errorlevel = errorlevel;
        this.business = business;
        this.desc = desc;
    }

    public String getTraceName() {
        return traceName;
    }

    public String getErrorlevel() {
        return errorlevel;
    }

    public String getBusiness() {
        return business;
    }

    public String getDesc() {
        return desc;
    }
}
