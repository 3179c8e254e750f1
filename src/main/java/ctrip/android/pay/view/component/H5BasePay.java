package ctrip.android.pay.view.component;

/**
 * A payment started from an H5 page with the parameters the page sent.
 */
public interface H5BasePay {

    /** Starts the payment with the H5 parameter JSON. */
    void pay(String param);
}
