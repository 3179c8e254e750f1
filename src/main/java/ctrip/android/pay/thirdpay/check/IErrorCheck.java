package ctrip.android.pay.thirdpay.check;

/**
 * A check run before a third-party payment is requested: whether it fails, and showing its own
 * error when it does.
 */
public interface IErrorCheck {

    boolean checkIsError();

    void handleError();
}
