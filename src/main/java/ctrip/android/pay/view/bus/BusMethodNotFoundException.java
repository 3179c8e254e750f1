package ctrip.android.pay.view.bus;

/**
 * Thrown by BusUtil when no {@code @BusMethod} handler answers the requested bus name.
 */
public class BusMethodNotFoundException extends Exception {

    public BusMethodNotFoundException() {
        super();
    }

    public BusMethodNotFoundException(String message) {
        super(message);
    }
}
