/*
 * Integer constants for a payment outcome, plus a Value annotation for marking such ints.
 */
package ctrip.business.pay.bus.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PayStatus {

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int CANCEL = 2;

    /**
     * SOURCE retention drops the annotation at compile time, so it is unavailable at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {
    }
}
