package ctrip.android.pay.view.component;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.business.openapi.IPayCallback;

/**
 * The fast (quick) payment started from H5: runs {@link H5FastPayAdapter}, which hands the
 * result JSON to the callback.
 */
public class H5FastPay implements H5BasePay {

    private final H5FastPayAdapter adapter;

    public H5FastPay(Fragment h5Fragment, IPayCallback callback) {
        adapter = new H5FastPayAdapter(h5Fragment, callback);
    }

    @Override
    public void pay(String param) {
        adapter.excute(param);
    }
}
