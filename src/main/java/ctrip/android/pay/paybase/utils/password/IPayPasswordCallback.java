package ctrip.android.pay.paybase.utils.password;

/**
 * Receives the result JSON of the set-password flow (null when there is none).
 */
public interface IPayPasswordCallback {

    void callback(String result);
}
