package ctrip.android.pay.fastpay.iview;

import androidx.fragment.app.FragmentActivity;

/**
 * The fast-pay host as seen by the third-party sign presenter: the activity to show dialogs on,
 * and a request to start signing with a third party (e.g. "AlipayQuick", "WechatQuick").
 */
public interface IThirdStatus {

    void request2Sign(String signType);

    FragmentActivity getContext();
}
