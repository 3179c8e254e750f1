package ctrip.android.pay.view.listener;

/**
 * Parses the order extension string of a QueryOrderExtend response into the payment data.
 */
public interface PayOrderExtendParserCallback {

    void parseOrderExtend(String orderExtend);
}
