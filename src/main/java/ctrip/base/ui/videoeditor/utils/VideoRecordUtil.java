/*
 * Static helpers for camera recording screens: picking a preview size that fits the screen,
 * building a timestamp string, filtering rapid repeated taps, reading a camera permission flag,
 * checking external storage, deleting a file, and a comparator that orders camera sizes by width.
 * Every method first passes its arguments to PatchProxy, and when the returned result reports
 * isSupported, that result is returned instead of running the method's own body. The only state
 * shared between calls is the last tap time used by isDoubleClick.
 */
package ctrip.base.ui.videoeditor.utils;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class VideoRecordUtil {

    public static final String TAG = "VideoRecordUtil";
    private static final int SPACE_TIME = 500;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Millisecond time of the previous isDoubleClick call; it is zero until the first call, so the
     * first call is never reported as a double click.
     */
    private static long lastClickTime;

    /**
     * Returns an exact swapped match when one exists; otherwise returns the size whose
     * width/height ratio is closest to sh/sw. For a 1080x1920 screen, 1920x1080 is returned if it
     * is listed; failing that, 1280x720 (ratio 1.778, difference 0) beats 1280x960 (ratio 1.333,
     * difference about 0.444). An empty list gives null.
     */
    private static Camera.Size getCloselyPreSize(int sw, int sh, List<Camera.Size> supportedPreviewSizes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sw, sh, supportedPreviewSizes}, null, changeQuickRedirect, true, 34465, new Class[]{Integer.TYPE, Integer.TYPE, List.class});
        if (result.isSupported) {
            return (Camera.Size) result.result;
        }
        // Preview sizes are matched with width and height swapped against the screen
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        while (it.hasNext()) {
            Camera.Size next = it.next();
            if (next.width == sh && next.height == sw) {
                return next;
            }
        }
        // Fallback pass; the strict less-than keeps the earliest candidate when two ratios tie.
        int i = 0;
        Camera.Size size = null;
        float minDiff = Float.MAX_VALUE;
        while (i < supportedPreviewSizes.size()) {
            Camera.Size candidate = supportedPreviewSizes.get(i);
            float abs = Math.abs(((float) sh / sw) - ((float) candidate.width / candidate.height));
            if (abs < minDiff) {
                size = candidate;
                minDiff = abs;
            }
            i++;
        }
        return size;
    }

    public static Camera.Size getPropPreviewSize(Context context, List<Camera.Size> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, list}, null, changeQuickRedirect, true, 34464, new Class[]{Context.class, List.class});
        if (result.isSupported) {
            return (Camera.Size) result.result;
        }
        // The screen width and height from VideoEditDeviceUtil become sw and sh, so the list is
        // matched against the current screen dimensions.
        return getCloselyPreSize(VideoEditDeviceUtil.getScreenWidth(context), VideoEditDeviceUtil.getScreenHeight(context), list);
    }

    public static String getTimeStr() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34460, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Calendar fields 1, 2, 5, 10, 12 and 13 are year, month, day of month, 12-hour hour,
        // minute and second. They are joined without separators or zero padding. Month gets one
        // added because Calendar months start at zero.
        Calendar instance = Calendar.getInstance();
        return "" + instance.get(1) + (instance.get(2) + 1) + instance.get(5) + instance.get(10) + instance.get(12) + instance.get(13);
    }

    /**
     * Returns true when called again within 500 ms of the previous call. Every call resets the
     * reference time, including one reported as a double click, so taps 400 ms apart keep
     * returning true. Locking on the class makes concurrent callers update lastClickTime one at a
     * time.
     */
    public static synchronized boolean isDoubleClick() {
        boolean isDouble = true;
        synchronized (VideoRecordUtil.class) {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34459, new Class[0]);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime > 500) {
                isDouble = false;
            }
            lastClickTime = currentTimeMillis;
            return isDouble;
        }
    }

    /**
     * Returns true without any check unless the VideoEditDeviceUtil device check passes.
     */
    public static boolean isHasCameraPermission(Camera camera) {
        boolean defaultResult = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{camera}, null, changeQuickRedirect, true, 34463, new Class[]{Camera.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!VideoEditDeviceUtil.isVivo()) {
            return true;
        }
        try {
            // Reads the private mHasPermission field of the Camera by reflection. A missing field,
            // a value that is not a Boolean, or a null camera throws into the catch, which answers
            // true.
            Field declaredField = camera.getClass().getDeclaredField("mHasPermission");
            declaredField.setAccessible(true);
            return ((Boolean) declaredField.get(camera)).booleanValue();
        } catch (Exception e) {
            return defaultResult;
        }
    }

    public static boolean isSDCardMounted() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34462, new Class[0]);
        // "mounted" is the state Environment reports when external storage is mounted with read
        // and write access.
        return result.isSupported ? (Boolean) result.result : "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes the file at the path if it exists; a missing file or a failed delete returns
     * normally and leaves no trace.
     */
    public static void deleteFile(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 34461, new Class[]{String.class}).isSupported) {
            return;
        }
        File file = new File(str);
        if (file.exists()) {
            if (file.delete()) {
                new StringBuilder().append("delete -> ").append(str);
            } else {
                new StringBuilder().append("delete fail -> ").append(str);
            }
        }
    }

    /**
     * Orders camera sizes by width alone, ascending; sizes of equal width compare as equal
     * whatever their heights.
     */
    public static class CameraSizeComparator implements Comparator {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public int compare(Object first, Object second) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{first, second}, this, changeQuickRedirect, false, 34466, new Class[]{Object.class, Object.class});
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Raw-type entry point: an argument that is not a Camera.Size makes this cast throw
            // ClassCastException.
            return compare((Camera.Size) first, (Camera.Size) second);
        }

        public int compare(Camera.Size size, Camera.Size other) {
            int width = size.width;
            int otherWidth = other.width;
            if (width == otherWidth) {
                return 0;
            }
            return width > otherWidth ? 1 : -1;
        }
    }
}
