package ctrip.android.pay.verifycomponent.verify;

/**
 * The sms verify method behind PayVerifySMSHalfFragment: send the code, check the code the user
 * typed, or handle "did not get the code".
 */
public interface IPayVerifySMSView {

    void requestSMSCode();

    void verifySMSCode(String code);

    void lossSmsCode();
}
