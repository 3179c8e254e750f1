/*
 * Computes a bitmap's in-memory byte count and formats it as a readable size string in B, KB, MB
 * or GB.
 */
package ctrip.base.ui.gallery.hiai;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.DecimalFormat;

public class BitmapUtils {
    /**
     * Checked at the top of each method; when the patch proxy reports support, its result replaces
     * the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static long getBitmapSize(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 32746, new Class[]{Bitmap.class});
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // This is the row stride times the height; for example, a 400-byte stride and a height of
        // 50 give 20000.
        return (long) (bitmap.getRowBytes() * bitmap.getHeight());
    }

    public static String getFileSize(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 32747, new Class[]{Bitmap.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        long bitmapSize = getBitmapSize(bitmap);
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // Zero is handled separately because the "#.00" pattern has no required integer digit and
        // would print ".00".
        if (bitmapSize == 0) {
            return "0B";
        }
        if (bitmapSize < 1024) {
            return decimalFormat.format((double) bitmapSize) + "B";
        }
        // The thresholds are binary; for example, 1536 bytes lands here as 1536/1024 = 1.5,
        // formatted with two decimals as "1.50KB".
        if (bitmapSize < 1048576) {
            return decimalFormat.format(((double) bitmapSize) / 1024.0d) + "KB";
        }
        if (bitmapSize < 1073741824) {
            return decimalFormat.format(((double) bitmapSize) / 1048576.0d) + "MB";
        }
        return decimalFormat.format(((double) bitmapSize) / 1.073741824E9d) + "GB";
    }
}
