package ctrip.android.pay.business.constant;

/**
 * Result of a card-form field check: errorType names the field (e.g. 13 card number, 15 expiry
 * date) and errorInfoResId the string resource of the message; -1 means the check passed.
 */
public class PayErrorInfo {

    public int errorType = -1;
    public int errorInfoResId = -1;

    public PayErrorInfo() {
    }

    public PayErrorInfo(int errorType, int errorInfoResId) {
        this.errorType = errorType;
        this.errorInfoResId = errorInfoResId;
    }
}
