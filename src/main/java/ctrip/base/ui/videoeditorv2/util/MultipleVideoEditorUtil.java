/*
 * Formats millisecond durations as clock-style or short labels and renders a View into a Bitmap.
 * The three time formatters reject values that are zero or negative, or at least
 * Integer.MAX_VALUE, and round the rest to whole seconds before splitting them into parts.
 * formatTimeToSecond hands durations of a minute or more to formatTime. createBitmapFromView draws
 * the view at its laid-out size and applies its rotation.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MultipleVideoEditorUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Zero-pads values under 10 to two digits; larger values, including hours of 100 or more, are
     * printed in full.
     */
    private static String transNum(long num) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(num)}, null, changeQuickRedirect, true, 35640, new Class[]{Long.TYPE});
        return proxy.isSupported ? (String) proxy.result : num < 10 ? "0" + num : "" + num;
    }

    public static String formatTime(long millis) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(millis)}, null, changeQuickRedirect, true, 35637, new Class[]{Long.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (millis <= 0 || millis >= 2147483647L) {
            return "00:00";
        }
        // Rounds to whole seconds first: 3725400 ms gives 3725, which splits into 1 h, 2 min and 5
        // s and prints as "01:02:05". The hours part appears only when it is non-zero.
        long round = Math.round(((float) millis) / 1000.0f);
        long seconds = round % 60;
        long minutes = (round / 60) % 60;
        long hours = round / 3600;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(transNum(hours));
            sb.append(":");
        }
        sb.append(transNum(minutes));
        sb.append(":");
        sb.append(transNum(seconds));
        return sb.toString();
    }

    public static String formatTimeToSecond(long millis) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(millis)}, null, changeQuickRedirect, true, 35638, new Class[]{Long.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (millis <= 0 || millis >= 2147483647L) {
            return "0s";
        }
        // Below one minute the value is rounded to whole seconds before the %.1f format, so 1500
        // ms prints as "2.0s". From 60000 ms on, the result is the clock form from formatTime.
        return millis / 60000 > 0 ? formatTime(millis) : String.format("%.1f", Float.valueOf(Math.round(((float) millis) / 1000.0f))) + "s";
    }

    public static String formatTimeToMS(long millis) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(millis)}, null, changeQuickRedirect, true, 35639, new Class[]{Long.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (millis <= 0 || millis >= 2147483647L) {
            return "00:00";
        }
        long round = Math.round(((float) millis) / 1000.0f);
        long seconds = round % 60;
        // Hours are folded back into minutes, so 3725 s gives 62 minutes and 5 seconds. Each part,
        // with its unit suffix, is appended only when it is non-zero, so a value that rounds to 0
        // s (under 500 ms) returns an empty string.
        long minutes = ((round / 60) % 60) + ((round / 3600) * 60);
        StringBuilder sb = new StringBuilder();
        if (minutes > 0) {
            sb.append(minutes);
            sb.append("分钟");
        }
        if (seconds > 0) {
            sb.append(seconds);
            sb.append("秒");
        }
        return sb.toString();
    }

    public static Bitmap createBitmapFromView(View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 35641, new Class[]{View.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        if (view == null) {
            return null;
        }
        try {
            // A view that has not been laid out has zero width or height; createBitmap then
            // throws, and the catch below returns null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The view's rotation is baked into a new filtered bitmap. The unrotated original is
            // recycled only when createBitmap returns a different instance, so the returned bitmap
            // is never one that has been recycled.
            if (view.getRotation() != 0.0f) {
                Matrix matrix = new Matrix();
                matrix.preRotate(view.getRotation());
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotatedBitmap != null && bitmap != rotatedBitmap) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = rotatedBitmap;
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
