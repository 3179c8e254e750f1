package ctrip.android.pay.view.component;

import ctrip.android.pay.common.hybird.H5PayAdapter;
import ctrip.android.view.h5.view.H5Fragment;

/**
 * The ordinary payment started from H5 through the old "callPay": the {@link H5PayAdapter}.
 */
public class H5OrdinaryPay extends H5PayAdapter implements H5BasePay {

    public H5OrdinaryPay(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    @Override
    public void pay(String param) {
        excute(param);
    }
}
