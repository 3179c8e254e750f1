package ctrip.android.pay.view.listener;

/**
 * The pay loading animation shown before Alipay is launched.
 */
public interface AliPayAnimationListener {

    /**
     * Hides the pay loading view and runs {@code onDismissed} once it is gone.
     */
    void dissmissPayView(Runnable onDismissed);
}
