package ctrip.android.pay.business.risk.verify.pwd;

/**
 * Receives the content the user finished typing (the full password / sms code).
 */
public interface IPayContentCallback {

    void onCallback(String content);
}
