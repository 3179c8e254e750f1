/*
 * Compresses an image file for upload: compressImage decodes the source downsampled to about six
 * million pixels, optionally rotates it upright from its EXIF orientation, picks PNG when the
 * image has alpha or is a PNG and JPEG otherwise, re-encodes at falling quality to meet maxSize,
 * writes the target file and optionally copies GPS and time EXIF tags to it. Sources of at most
 * 512000 bytes come back unchanged. One Bitmap is handed down the chain; redressRotate recycles
 * its input when it returns a rotated copy, and compressAndSaveFile recycles whatever it gets.
 * Each method first offers its call to PatchProxy and returns the proxy's result when it reports
 * the call as supported.
 */
package ctrip.business.pic.picupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Static helpers only; the single instance state is the two static fields below.
 */
@ProguardKeep
public class ImageHandleUtil {
    /**
     * Pairs the decoded bitmap with the MIME type BitmapFactory reported, so the format choice can
     * use both; bitmap is null when decoding fails.
     */
    public static class ImageInfo {
        Bitmap bitmap;
        String mimeType;

        private ImageInfo() {
        }
    }

    /**
     * 500 * 1024 = 512000 bytes; source files at or below this size skip decoding and compression
     * entirely.
     */
    private static long NO_COMPRESSION_MAX_SIZE = 500 * 1024;
    /**
     * Passed as the redirect target to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the absolute target path only after the encoded bytes were written; any failure,
     * including a null bitmap, leaves null.
     */
    private static String compressAndSaveFile(Bitmap bitmap, String targetPath, long maxSize, boolean needkeepAlpha) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap, targetPath, new Long(maxSize), new Byte(needkeepAlpha ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 40759, new Class[]{Bitmap.class, String.class, Long.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The parent directory is created first so the FileOutputStream below can open a path in a
        // folder that does not yet exist.
        File targetfile = new File(targetPath);
        File targetParentFile = new File(targetfile.getParent());
        if (!targetParentFile.exists()) {
            targetParentFile.mkdirs();
        }
        BufferedOutputStream bos = null;
        ByteArrayOutputStream bo = null;
        String result = null;
        try {
            bo = getByteArrayOutputStream(bitmap, maxSize, needkeepAlpha);
            bos = new BufferedOutputStream(new FileOutputStream(targetfile));
            bos.write(bo.toByteArray());
            if (targetfile.exists()) {
                result = targetfile.getAbsolutePath();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                } catch (Exception e3) {
                }
                try {
                    bos.close();
                } catch (Exception e4) {
                }
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (Exception e5) {
                }
            }
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (Exception e6) {
                }
            }
        }
        return result;
    }

    /**
     * Returns the source path itself for small files, the written target path after compression,
     * or null on empty paths or any failure.
     */
    public static String compressImage(String srcFilePath, String targetPath, long maxSize, boolean saveExif, boolean redressRotate) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{srcFilePath, targetPath, new Long(maxSize), new Byte(saveExif ? (byte) 1 : (byte) 0), new Byte(redressRotate ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 40758, new Class[]{String.class, String.class, Long.TYPE, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(targetPath)) {
            return null;
        } else {
            boolean needkeepAlpha;
            File file = new File(srcFilePath);
            // Example: a 300 KB file returns srcFilePath and targetPath is never written; a 2 MB
            // file, or a missing one, goes through decoding.
            if (file == null || !file.exists() || file.length() > NO_COMPRESSION_MAX_SIZE) {
                try {
                    // A null info from decodeAndScaleFile throws on info.bitmap, and the Throwable
                    // catch turns that into a null result.
                    ImageInfo info = decodeAndScaleFile(srcFilePath);
                    Bitmap redressBitmap = info.bitmap;
                    // The format is chosen from the unrotated bitmap and its MIME type; rotation
                    // does not change whether alpha is present.
                    if (isNeedkeepAlpha(redressBitmap, info.mimeType)) {
                        needkeepAlpha = true;
                    } else {
                        needkeepAlpha = false;
                    }
                    if (redressRotate) {
                        redressBitmap = redressRotate(redressBitmap, srcFilePath);
                    }
                    String resultPath = compressAndSaveFile(redressBitmap, targetPath, maxSize, needkeepAlpha);
                    // EXIF is copied after the file exists, since ExifInterface must open the
                    // written output; a null resultPath makes saveExif return early.
                    if (saveExif) {
                        saveExif(srcFilePath, resultPath, redressRotate);
                    }
                    return resultPath;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return srcFilePath;
            }
        }
    }

    /**
     * Flattens a bitmap with alpha onto white: a mutable ARGB_8888 copy is filled white and the
     * original drawn over it, so transparent pixels become white.
     */
    static Bitmap createWhiteBGBitmapIfAlpha(Bitmap bm) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bm}, null, changeQuickRedirect, true, 40768, new Class[]{Bitmap.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        Bitmap returnBitmap = bm;
        try {
            if (bm.hasAlpha()) {
                Bitmap rightBM = bm.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(rightBM);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bm, 0.0f, 0.0f, null);
                // The original is recycled only when a distinct copy exists; otherwise, and on any
                // exception, the input bitmap is returned as is.
                if (rightBM == null || bm == rightBM) {
                    return returnBitmap;
                }
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
                return rightBM;
            }
            return returnBitmap;
        } catch (Exception e) {
            return returnBitmap;
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes pixels with a
     * sample size derived from them.
     */
    private static ImageInfo decodeAndScaleFile(String srcFileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{srcFileName}, null, changeQuickRedirect, true, 40760, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (ImageInfo) proxyResult.result;
        }
        try {
            ImageInfo info = new ImageInfo();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcFileName, options);
            int sampleSize = 1;
            Double impictScaleRatio = getImageScaleRatio(options.outWidth, options.outHeight);
            // Ratios of at most 1.0 or null keep full size; the ratio is truncated, e.g. 1.41
            // gives 1 and 2.0 gives 2, and BitmapFactory rounds inSampleSize down to a power of
            // two.
            if (!(impictScaleRatio == null || impictScaleRatio.doubleValue() <= 1.0d)) {
                sampleSize = impictScaleRatio.intValue();
            }
            // Fresh options are used so nothing from the bounds pass carries over; outMimeType is
            // then read from this second pass.
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            info.bitmap = BitmapFactory.decodeFile(srcFileName, options);
            info.mimeType = options.outMimeType;
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With maxSize above zero, quality steps down from 100 by 5 until the output fits or quality
     * reaches 50; with maxSize of zero or less, a fixed quality is chosen from the size at 100.
     */
    private static ByteArrayOutputStream getByteArrayOutputStream(Bitmap bitmap, long maxSize, boolean needkeepAlpha) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap, new Long(maxSize), new Byte(needkeepAlpha ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 40766, new Class[]{Bitmap.class, Long.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (ByteArrayOutputStream) proxyResult.result;
        }
        Bitmap.CompressFormat format;
        if (needkeepAlpha) {
            format = Bitmap.CompressFormat.PNG;
        } else {
            format = Bitmap.CompressFormat.JPEG;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int quality = 100;
        // For PNG the quality argument is ignored by Bitmap.compress, so the loop below yields the
        // same size each pass and ends at 50.
        bitmap.compress(format, 100, bo);
        long length = (long) bo.size();
        if (maxSize > 0) {
            if (length > maxSize) {
                boolean checkSize = true;
                while (checkSize) {
                    bo.reset();
                    quality -= 5;
                    bitmap.compress(format, quality, bo);
                    // Example: with maxSize 200000, tries run at 95, 90, ... and stop at the first
                    // size not above 200000, or after the pass at 50, returning that last output
                    // even if still too large.
                    if (((long) bo.size()) <= maxSize) {
                        checkSize = false;
                    } else if (quality <= 50) {
                        checkSize = false;
                    } else {
                        checkSize = true;
                    }
                }
            }
        } else {
            // Thresholds are 1 MiB and 4 MiB of the quality-100 output: a 2 MiB result is
            // re-encoded at 80, a 5 MiB result at 60, and up to 1 MiB it is kept.
            if (length <= 1048576) {
                quality = 100;
            } else if (length > 1048576 && length <= 4194304) {
                quality = 80;
            } else {
                quality = 60;
            }
            if (quality < 100) {
                bo.reset();
                bitmap.compress(format, quality, bo);
            }
        }
        return bo;
    }

    /**
     * Returns height over the height a same-aspect image of six million pixels would have, which
     * equals the linear shrink factor; null means no shrink is needed.
     */
    private static Double getImageScaleRatio(int width, int height) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, null, changeQuickRedirect, true, 40761, new Class[]{Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        int MAX_NUM_OF_PIXES_ALLOWED = 6000000;
        if (width * height > MAX_NUM_OF_PIXES_ALLOWED) {
            // Example: 6000 x 4000 is 24000000 pixels; aspect 1.5 gives 6000000 / 1.5 = 4000000,
            // sqrt 2000, and 4000 / 2000 = 2.0.
            return Double.valueOf(((double) height) / Math.sqrt((double) (MAX_NUM_OF_PIXES_ALLOWED / (((double) width) / ((double) height)))));
        }
        return null;
    }

    /**
     * Maps EXIF orientation codes 6, 3 and 8 to clockwise rotations of 90, 180 and 270 degrees;
     * every other code, a missing tag or a read error gives 0.
     */
    private static int getOrientationInDegree(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 40763, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int degree = 0;
        try {
            int Orientation = new ExifInterface(fileName).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (Orientation == 6) {
                degree = 90;
            } else if (Orientation == 3) {
                degree = 180;
            } else if (Orientation == 8) {
                degree = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * True when the bitmap reports alpha or the MIME type contains image/png in any case, which
     * selects PNG output to preserve transparency.
     */
    static boolean isNeedkeepAlpha(Bitmap srcbit, String mimeType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{srcbit, mimeType}, null, changeQuickRedirect, true, 40767, new Class[]{Bitmap.class, String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean bmalpha = srcbit != null && srcbit.hasAlpha();
        boolean pnge = mimeType != null && mimeType.toLowerCase().contains("image/png");
        if (bmalpha || pnge) {
            return true;
        }
        return false;
    }

    /**
     * Rotates by the EXIF angle of the source file; with angle 0 the same bitmap is returned
     * untouched.
     */
    private static Bitmap redressRotate(Bitmap bitmap, String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap, filePath}, null, changeQuickRedirect, true, 40762, new Class[]{Bitmap.class, String.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        } else if (bitmap == null) {
            return null;
        } else {
            Bitmap returnBm = bitmap;
            int degree = getOrientationInDegree(filePath);
            if (degree == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.preRotate((float) degree);
            Bitmap rightbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // When createBitmap yields null or the source itself, the original is returned and not
            // recycled, so exactly one live bitmap comes back.
            if (rightbm == null || bitmap == rightbm) {
                return returnBm;
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return rightbm;
        }
    }

    /**
     * Copies a fixed set of GPS, time and exposure tags from the source to the written file, since
     * the re-encoded output carries no EXIF of its own.
     */
    private static void saveExif(String srcFilePath, String dataFilePath, boolean redressRotate) {
        if (!PatchProxy.proxy(new Object[]{srcFilePath, dataFilePath, new Byte(redressRotate ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 40764, new Class[]{String.class, String.class, Boolean.TYPE}).isSupported && !TextUtils.isEmpty(srcFilePath) && !TextUtils.isEmpty(dataFilePath)) {
            try {
                ExifInterface defExif = new ExifInterface(srcFilePath);
                ExifInterface saveExif = new ExifInterface(dataFilePath);
                if (defExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
                    saveExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, defExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                }
                if (defExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null) {
                    saveExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, defExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
                }
                if (defExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null) {
                    saveExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, defExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
                }
                if (defExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null) {
                    saveExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, defExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
                }
                if (defExif.getAttribute(ExifInterface.TAG_DATETIME) != null) {
                    saveExif.setAttribute(ExifInterface.TAG_DATETIME, defExif.getAttribute(ExifInterface.TAG_DATETIME));
                }
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_GPS_TIMESTAMP);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_GPS_DATESTAMP);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_GPS_AREA_INFORMATION);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_GPS_ALTITUDE);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_GPS_ALTITUDE_REF);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_EXPOSURE_TIME);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_SUBSEC_TIME);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_SUBSEC_TIME_DIG);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_SUBSEC_TIME_ORIG);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_DATETIME_ORIGINAL);
                setExifAttribute(defExif, saveExif, ExifInterface.TAG_DATETIME_DIGITIZED);
                // Orientation is copied only when pixels were not rotated; after rotation the
                // pixels are already upright and the old tag would turn them again in viewers.
                if (!redressRotate) {
                    setExifAttribute(defExif, saveExif, ExifInterface.TAG_ORIENTATION);
                }
                // Tags are set in memory above and written only here; any exception is printed and
                // the output keeps whatever EXIF it had.
                saveExif.saveAttributes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies one tag only when the source has a value, so absent tags never overwrite the target
     * with null.
     */
    private static void setExifAttribute(ExifInterface srcExif, ExifInterface dataExif, String tag) {
        if (!PatchProxy.proxy(new Object[]{srcExif, dataExif, tag}, null, changeQuickRedirect, true, 40765, new Class[]{ExifInterface.class, ExifInterface.class, String.class}).isSupported) {
            String value = srcExif.getAttribute(tag);
            if (value != null) {
                dataExif.setAttribute(tag, value);
            }
        }
    }
}
