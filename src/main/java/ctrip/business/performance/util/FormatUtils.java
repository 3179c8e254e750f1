/*
 * Rounds doubles, and byte counts converted to megabytes, to three decimal places. Each method
 * formats the value with a fixed US-symbol pattern and parses the text back into a double. Each
 * method first asks PatchProxy and, when it reports isSupported, returns the proxy's result
 * instead.
 */
package ctrip.business.performance.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static double formatDouble(double d) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(d)}, null, changeQuickRedirect, true, 39447,
                new Class[]{double.class});
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        // The pattern keeps exactly three fraction digits using DecimalFormat's default half-even
        // rounding, and it drops a zero integer part: 0.5 becomes ".500", which parseDouble still
        // reads as 0.5.
        DecimalFormat decimalFormat = new DecimalFormat("#.000");
        // US symbols with an explicit '.' separator keep the text readable by Double.parseDouble
        // whatever the device locale is.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        return Double.parseDouble(String.format(Locale.US, decimalFormat.format(d)));
    }

    /**
     * Converts a byte count to megabytes with three decimals; returns -1 for non-positive sizes.
     */
    public static double formatMemorySize(long bytes) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(bytes)}, null, changeQuickRedirect, true, 39446,
                new Class[]{long.class});
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        } else if (bytes <= 0) {
            return -1.0d;
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.000");
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            // The division is done in float: 1572864 bytes gives 1572864 / 1024 / 1024 = 1.5,
            // which is formatted as "1.500" and returned as 1.5.
            return Double.parseDouble(String.format(Locale.US, decimalFormat.format((((float) bytes) / 1024.0f) / 1024.0f)));
        }
    }
}
