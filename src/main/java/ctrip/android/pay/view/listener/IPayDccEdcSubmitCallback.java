package ctrip.android.pay.view.listener;

/**
 * Result of the DCC/EDC currency choice page: the user cancelled or chose the currency to pay in.
 */
public interface IPayDccEdcSubmitCallback {

    void cancel();

    /**
     * @param selectCurrency the currency option chosen on the page
     */
    void subimt(int selectCurrency);
}
