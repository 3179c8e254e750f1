/*
 * Builds a scaled, upright JPEG copy of a picture in four stages. It first decodes only the
 * bounds, then decodes with a power-of-two subsample, then applies one Matrix for the exact scale
 * and the EXIF rotation, and finally writes the result into getThumbnailDir(). Each failure
 * returns the input path unchanged, so callers always receive a path to use.
 */
package com.lantalio.hy.plugin.photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails of picked pictures for hy pages. The quality/maxPixel parsing is the React Native
 * image module's (inherited); thumbnails are JPEGs in getThumbnailDir().
 */
public class ThumbnailUtil extends com.lantalio.react.atom.modules.image.ThumbnailUtil {
    private static final String THUMBNAIL_DIR = "thumbnail";

    public static File getThumbnailDir() {
        return new File(PathUtil.getInstance().getHyPath(), THUMBNAIL_DIR);
    }

    /**
     * Writes a copy of the picture whose longer side is at most maxPixel (ORIGINAL_SIZE keeps the
     * size), upright, as JPEG at the given quality. Returns its path, or the original path when
     * the picture cannot be read or written.
     */
    public static String getThumbnailImagePath(Context context, String path, int maxPixel, int quality) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            // A missing or non-image file leaves the bounds unset, so the original path is
            // returned.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return path;
            }
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            if (maxPixel > 0) {
                // Doubles inSampleSize while the subsampled longer side stays at or above
                // maxPixel: for 4000 and maxPixel 1000, 4000/2 and 4000/4 pass, 4000/8=500 fails,
                // so the sample is 4 and the decode is about 1000 wide.
                while (longer / (options.inSampleSize * 2) >= maxPixel) {
                    options.inSampleSize *= 2;
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            Matrix matrix = new Matrix();
            // The decoder may round, so the exact size is checked again after subsampling.
            int bmLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (maxPixel > 0 && bmLonger > maxPixel) {
                // For a decoded longer side of 1500 and maxPixel 1000, scale is 0.667, giving
                // 1000.
                float scale = maxPixel / (float) bmLonger;
                matrix.postScale(scale, scale);
            }
            int degrees = readDegrees(path);
            if (degrees != 0) {
                // Rotation comes after scaling; a 90 or 270 degree turn swaps the output width and
                // height.
                matrix.postRotate(degrees);
            }
            // With nothing to scale or rotate, the decoded bitmap is written as is and no copy is
            // made.
            Bitmap out = matrix.isIdentity() ? bitmap
                    : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File dir = getThumbnailDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return path;
            }
            // Drops only a final extension of word characters and adds the current milliseconds,
            // so "IMG_1.png" becomes "<millis>_IMG_1.jpg".
            File file = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Quality is clamped into 0..100, so -5 becomes 0.
                out.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), fos);
            }
            // When no copy was made, out and bitmap are the same object and are recycled once.
            if (out != bitmap) {
                out.recycle();
            }
            bitmap.recycle();
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("ThumbnailUtil", "thumbnail of " + path, e);
            return path;
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored orientations and unreadable
     * files give 0.
     */
    private static int readDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
