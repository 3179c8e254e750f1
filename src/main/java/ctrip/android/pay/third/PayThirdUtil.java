package ctrip.android.pay.third;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Flags kept while the user is away in a third-party pay app (whether the cashier sent the user
 * there, and whether that app has answered), and a check for an installed package.
 */
public class PayThirdUtil {

    private static boolean IS_FROM_THIRD_PAY = false;
    private static boolean HAS_THIRD_PAY_RESP = false;

    public static boolean getIS_FROM_THIRD_PAY() {
        return IS_FROM_THIRD_PAY;
    }

    public static void setIS_FROM_THIRD_PAY(boolean value) {
        IS_FROM_THIRD_PAY = value;
    }

    public static boolean getHAS_THIRD_PAY_RESP() {
        return HAS_THIRD_PAY_RESP;
    }

    public static void setHAS_THIRD_PAY_RESP(boolean value) {
        HAS_THIRD_PAY_RESP = value;
    }

    /**
     * Whether the app with this package name is installed on the device.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
