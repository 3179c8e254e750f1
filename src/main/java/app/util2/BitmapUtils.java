package app.util2;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.Map;

/**
 * Helpers of the face capture flow: JPEG bytes of a bitmap, upload file names, closing streams,
 * and maps as JSON text.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    /** The bitmap as JPEG bytes, or null for a null or recycled bitmap. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /** "prefix" + name + "_" + current millis + "." + extension; the prefix may be null. */
    public static String buildFileName(String prefix, String name, String extension) {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        sb.append(name).append('_').append(System.currentTimeMillis());
        if (extension != null && extension.length() > 0) {
            sb.append('.').append(extension);
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The map as JSON text; "{}" for null. */
    public static String mapToString(Map<String, ?> map) {
        return map == null ? "{}" : JSON.toJSONString(map);
    }
}
