package ctrip.android.pay.foundation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static method of a payment bus proxy as the handler of a bus URI; BusUtil finds the
 * methods by reflection, so the annotation is kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BusMethod {

    /** The bus URI the method answers, e.g. "payment/alipay". */
    String uri();
}
