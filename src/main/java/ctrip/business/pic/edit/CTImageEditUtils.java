package ctrip.business.pic.edit;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the single-image editor: sticker scale limits, where the edited file goes, the
 * decode sample size, and writing the result.
 */
public class CTImageEditUtils {
    /** A sticker may shrink to a fifth and grow to five times its first size. */
    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 5f;

    /** True when applying scale on top of the current one stays inside the allowed range. */
    public static boolean canScale(float currentScale, float scale) {
        float target = currentScale * scale;
        return target >= MIN_SCALE && target <= MAX_SCALE;
    }

    /** The edited copy's path next to the original, e.g. /a/b.jpg gives /a/b_edit_1700000000000.jpg. */
    public static String getEditImageFileName(String orgImagePath) {
        int dot = orgImagePath.lastIndexOf('.');
        int slash = orgImagePath.lastIndexOf(File.separatorChar);
        String base = dot > slash ? orgImagePath.substring(0, dot) : orgImagePath;
        String ext = dot > slash ? orgImagePath.substring(dot) : ".jpg";
        return base + "_edit_" + System.currentTimeMillis() + ext;
    }

    /** The largest power of two not above ratio (at least 1), as BitmapFactory wants it. */
    public static int inSampleSize(int ratio) {
        int size = 1;
        while (size * 2 <= ratio) {
            size *= 2;
        }
        return size;
    }

    /**
     * Writes the bitmap to path, as PNG when transparency must be kept, else as JPEG of quality
     * 100. The folder is made when missing; a failure is printed.
     */
    public static void saveBitmapToSDCard(Bitmap bitmap, String path, boolean keepAlpha) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(keepAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
