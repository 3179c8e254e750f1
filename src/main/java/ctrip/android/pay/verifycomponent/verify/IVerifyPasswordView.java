package ctrip.android.pay.verifycomponent.verify;

/**
 * The set-phone step of the set-password flow as seen by PayPasswordSetHelper: told whether the
 * sms code was sent.
 */
public interface IVerifyPasswordView {

    void getSMSSuccess();

    void getSMSFailed();
}
