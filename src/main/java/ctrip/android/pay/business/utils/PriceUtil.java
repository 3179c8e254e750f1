/*
 * Two small helpers for currency codes and amounts.
 */
package ctrip.android.pay.business.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PriceUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String formatCNYCurrency(String currency) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{currency}, null, changeQuickRedirect, true, 15520, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Maps "RMB" and "CNY" to "CNY"; any other value, null included, is returned as is.
        return ("CNY".equals(currency) || "RMB".equals(currency)) ? "CNY" : currency;
    }

    public static long formatPriceByDecimalDemand(long price, boolean keepDecimal) {
        // Without keepDecimal, integer division cuts the last two digits: 12345 becomes 12300 and
        // -150 becomes -100.
        return !keepDecimal ? (price / 100) * 100 : price;
    }
}
