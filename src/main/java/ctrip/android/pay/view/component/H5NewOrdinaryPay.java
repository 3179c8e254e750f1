package ctrip.android.pay.view.component;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.business.openapi.IPayCallback;

/**
 * The ordinary payment started from H5 through "callPay2": the {@link H5OrdinaryPayAdapter},
 * which reports the result to the page through the callback or by loading its result url.
 */
public class H5NewOrdinaryPay extends H5OrdinaryPayAdapter implements H5BasePay {

    public H5NewOrdinaryPay(Fragment h5Fragment, IPayCallback callback) {
        super(h5Fragment, callback);
    }

    /** Whether the page asked for the result through the JS callback. */
    public void setHasCallback(boolean hasCallback) {
        setIsUseH5Callback(hasCallback);
    }

    @Override
    public void pay(String param) {
        excute(param);
    }
}
