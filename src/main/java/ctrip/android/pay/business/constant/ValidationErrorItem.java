package ctrip.android.pay.business.constant;

/**
 * A failed check of the bill-address form: which field (errorType) and the string resource of
 * its message.
 */
public class ValidationErrorItem {

    public int errorType;
    public int messageRes;

    public ValidationErrorItem() {
    }

    public ValidationErrorItem(int errorType, int messageRes) {
        this.errorType = errorType;
        this.messageRes = messageRes;
    }
}
