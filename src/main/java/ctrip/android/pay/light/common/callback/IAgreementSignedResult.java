package ctrip.android.pay.light.common.callback;

/**
 * Outcome of the third-party signing page (PayAgreementSignedActivity): signed, unknown (the
 * status must be queried), or an error with its point code. An error counts as unknown unless
 * the caller handles it.
 */
public interface IAgreementSignedResult {

    void onSuccess();

    void onUnknown();

    default void exception(int pointCode) {
        onUnknown();
    }
}
