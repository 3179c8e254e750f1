package ctrip.base.ui.gallery.hiai;

import android.graphics.Bitmap;
import android.os.Build;

/**
 * The gallery's entry to Huawei HiAI super-resolution: on Huawei/Honor devices with the remote
 * config switched on, a small image is sharpened before it is shown.
 */
public class HiaiImageHelper {

    /** Huawei or Honor device and the config allows super-resolution. */
    public static boolean isEnabled() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        if (!maker.contains("HUAWEI") && !maker.contains("HONOR")) {
            return false;
        }
        return VersionBaseUtils.isMCDConfigSupportSR();
    }

    /** Connects to the vision service; call once before processImage. */
    public static void init() {
        VersionBaseUtils.init();
    }

    public static boolean isSizeSupported(int width, int height) {
        return VersionBaseUtils.isImageSizeSupport(width, height);
    }

    /** Sharpens the bitmap on a worker thread; the listener is called on that thread. */
    public static void processImage(Bitmap bitmap, ImageResultListener listener) {
        VersionBaseUtils.startSR(bitmap, listener);
    }
}
