package ctrip.android.pay.base.utils;

/**
 * Colour lookup for the pay keyboard and title views; the same lookup as
 * {@link ctrip.android.pay.base.util.PayColorUtil}, which it delegates to.
 */
public class PayColorUtil {

    public static int getColor(int colorResId) {
        return ctrip.android.pay.base.util.PayColorUtil.getColor(colorResId);
    }
}
