package ctrip.business.pay.bus;

/**
 * Casts a Bus call result to the type the caller expects.
 */
public class ProxyUtil {

    /** The object as a T, or null when it is null or of another type. */
    public static <T> T transObjectToT(Object object, Class<T> clazz) {
        if (object != null && clazz != null && clazz.isInstance(object)) {
            return clazz.cast(object);
        }
        return null;
    }
}
