package ctrip.android.pay.view.listener;

import ctrip.android.pay.business.password.PaySetErrorListener;
import ctrip.android.pay.foundation.listener.LoadingProgressListener;

/**
 * Result of the "set phone number and verify it" page.
 */
public interface PaySetPhoneListener {

    /**
     * The user entered the verify code for the phone.
     *
     * @param errorListener   shows an error on the page if the caller rejects the code
     * @param loadingListener shows the page's loading while the caller checks it
     */
    void onSuccess(String verifyCode, String phone, PaySetErrorListener errorListener, LoadingProgressListener loadingListener);

    /** The user left the page. */
    void onCancel();
}
