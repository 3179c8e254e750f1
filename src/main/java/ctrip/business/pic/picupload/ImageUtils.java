/*
 * Turns local image files into JPEG thumbnails, upload copies, square crops, Base64 text and GPS
 * coordinates. Most paths start with getImageOpts to read only the dimensions, then pick a sample
 * size or scale from them and decode. The bitmap is then reshaped through resizeBitmapPixel or
 * Bitmap.createBitmap, and the work ends in saveBitmap2File, which lowers JPEG quality until the
 * bytes fit a limit and writes the file. Bitmaps are handed on by ownership: resizeBitmapPixel and
 * saveBitmap2File recycle what they are given, so a caller must not touch a bitmap after passing
 * it. Each method first offers its arguments to PatchProxy.proxy and returns that result instead
 * when it reports isSupported.
 */
package ctrip.business.pic.picupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
    /**
     * Limit used by saveBitmap2File when its maxkb is zero or negative: 200 * 1024 = 204800,
     * compared with the JPEG byte count, not kilobytes.
     */
    public static final int DEFAULT_MAX_UPLOAD_SIZE = 200 * 1024;
    /**
     * Byte limit for the thumbnails saved by both createThumbnail methods and
     * createSquareThumbnail: 80 * 1024 = 81920 bytes.
     */
    public static final int DEFAULT_MAX_THUMBNAIL_SIZE = 80 * 1024;
    /**
     * Passed to each PatchProxy.proxy call together with a per-method number; the body after each
     * call runs only when the result is not isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Computed once when the class loads, through the hook, so its value depends on what the
     * privacy check answers at that moment.
     */
    public static final String FILDER_PATH = ImageUtilsHook.getExternalStorageDirectory() + File.separator + "ctrip";

    // 直接调用系统接口，供 ImageUtilsHook 在允许访问时使用
    static File getExternalStorageDirectory() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40856, new Class[0]);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        return Environment.getExternalStorageDirectory();
    }

    public static BitmapFactory.Options getImageOpts(String imagePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40848, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (BitmapFactory.Options) proxyResult.result;
        }

        // 获取Options，Bitmap实际上并没有加载到内存里
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 在内存中创建Bitmap的时候，如果视图中没有设置Bitmap的目标大小，内存中创建的Bitmap的尺寸是图片的真实尺寸。
        // 如果视图中设置了目标尺寸，那么在内存中生成的Bitmap的尺寸只会是真是尺寸的整数分之一，越小加载越快
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // The options come back still in bounds-only mode with sample size 1, so callers that want
        // pixels must set inJustDecodeBounds to false, as both createThumbnail methods do;
        // createUploadImage and createSquareBitmap decode without these options.
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        return options;
    }
    /**
     * Reads the whole file into a byte array sized by available() and encodes it as single-line
     * Base64 (NO_WRAP); an empty or null path or any exception yields the empty string.
     */
    public static String getImageStr(String imgFile) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imgFile}, null, changeQuickRedirect, true, 40850, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String ret = "";
        if (!TextUtils.isEmpty(imgFile)) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(imgFile);
                byte[] data = new byte[inputStream.available()];
                inputStream.read(data);
                ret =  Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Chooses a size suffix from the image bounds, and branch order matters: 540x300 gives
     * _W_540_0 because the width test comes first, 250x540 and 300x540 give _R_300_540, 300x400
     * gives _W_300_0, 400x600 gives _W_0_540, and a wider image such as 800x600 keeps the default
     * _W_540_0.
     */
    public static String getThumbnailSizeForServer(String imagePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40851, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        BitmapFactory.Options options = getImageOpts(imagePath);
        int width = options.outWidth;
        int height = options.outHeight;
        String thumbnailSize = "_W_540_0";
        if (width == 540) {
            thumbnailSize = "_W_540_0";
        } else if ((width == 300 && height == 540) || (width < 300 && height == 540)) {
            thumbnailSize = "_R_300_540";
        } else if (width == 300) {
            thumbnailSize = "_W_300_0";
        } else if (width < height) {
            thumbnailSize = "_W_0_540";
        }
        return thumbnailSize;
    }

    /**
     * Bitmap 像素调整（放大缩小）
     */

    public static Bitmap resizeBitmapPixel(Bitmap oldPNG, int newWidth, int newHeight, float sX, float sY) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{oldPNG, new Integer(newWidth), new Integer(newHeight), new Float(sX), new Float(sY)}, null, changeQuickRedirect, true, 40847, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }

        Bitmap newPNG = null;
        Matrix matrix = null;
        int bitmapWidth = oldPNG.getWidth();
        int bitmapHeight = oldPNG.getHeight();
        float scaleWidth = 0.0f;
        float scaleHeight = 0.0f;
        // An explicit target size wins only when both dimensions are non-zero; a 1080-wide bitmap
        // with newWidth 540 gets scaleWidth 0.5. Otherwise the sX and sY factors are used.
        if (newWidth != 0 && newHeight != 0) {
            scaleWidth = ((float) newWidth) / bitmapWidth;
            scaleHeight = ((float) newHeight) / bitmapHeight;
        } else {
            scaleWidth = sX;
            scaleHeight = sY;
        }
        // A zero factor, from passing 0 for both size and factor, would collapse that axis, so it
        // falls back to 1 and leaves the axis unscaled.
        if (scaleWidth == 0) {
            scaleWidth = 1.0f;
        }
        if (scaleHeight == 0) {
            scaleHeight = 1.0f;
        }
        matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        newPNG = Bitmap.createBitmap(oldPNG, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        // The source is recycled so the caller owns only the result; the identity check keeps the
        // result alive when createBitmap hands back the source itself, as it can for an unscaled
        // matrix.
        if (!oldPNG.isRecycled() && newPNG != oldPNG) {
            oldPNG.recycle();
        }
        return newPNG;
    }

    /**
     * 保存Bitmap到本地磁盘
     *
     * @param bitmap    Bitmap源数据
     * @param filePath  新保存的图片的路径
     * @param maxkb     允许的最大存储字节数
     * @return true     保存成功; false     保存失败
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String filePath, int maxkb) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap, filePath, new Integer(maxkb)}, null, changeQuickRedirect, true, 40849, new Class[]{Bitmap.class, String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // maxkb is compared with stream.size(), a byte count, so it acts as a byte limit despite
        // its name.
        if (maxkb <= 0)
            maxkb = DEFAULT_MAX_UPLOAD_SIZE;

        // Calculate photo file size and compress format
        int quality = 100;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // Quality steps down by 20 from 100 to 0 until the JPEG fits: a 300000-byte encode at 100
        // against 204800 retries at 80, then 60, and so on. At quality 0 the loop ends even if the
        // data is still too large, so the file may exceed the limit.
        while (stream.size() > maxkb && quality > 0) {
            quality = quality - 20;
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        // Create the parent directory if it does not exist
        File file = new File(filePath);
        // Missing parent folders are created first so the FileOutputStream below can open the
        // file.
        File dir = new File(file.getParent());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream outputStream = null;
        // Stays false when writing throws an IOException, which is swallowed.
        boolean ret = false;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] data = null;
            data = stream.toByteArray();
            outputStream.write(data);
            outputStream.flush();
            ret = true;
        } catch (IOException e) {
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException ioe) {
                }
            }

            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The bitmap is recycled on success and failure alike, so callers must not reuse it
            // after this call.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return ret;
    }

    /**
     * 按最大边长生成缩略图，保存成功返回缩略图路径，否则返回原图路径
     * @param originImagePath       原图路径
     * @param thumbnailImagePath    生成缩略图的路径
     * @param maxSize               用于计算采样率的边长
     */
    public static String createThumbnail(String originImagePath, String thumbnailImagePath, int maxSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originImagePath, thumbnailImagePath, new Integer(maxSize)}, null, changeQuickRedirect, true, 40841, new Class[]{String.class, String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        BitmapFactory.Options options = getImageOpts(originImagePath);
        // The sample size is the long side divided by maxSize, truncated: a 4000x3000 image with
        // maxSize 1000 gives 4, and any image whose long side is below maxSize gives 0, which is
        // raised to 1 (full size).
        int inSimpleSize = (int) ((float) Math.max(options.outWidth, options.outHeight) / maxSize);
        options.inSampleSize = inSimpleSize > 0 ? inSimpleSize : 1;
        // Switches from bounds-only to a real decode; left true, decodeFile would return null
        // instead of pixels.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(originImagePath, options);
        // A failed decode or save returns the source path instead of the thumbnail path.
        if (bitmap != null && saveBitmap2File(bitmap, thumbnailImagePath, DEFAULT_MAX_THUMBNAIL_SIZE)) {
            return thumbnailImagePath;
        }
        return originImagePath;
    }

    /**
     * 生成缩略图片，同时会对宽大于300，高大于540的图进行二次裁剪（取中间，宽或者高page300，或者page540）
     * @param originImagePath       原在图路径
     * @param thumbnailImagePath    生成缩略图的路径
     */
    public static String createThumbnail(String originImagePath, String thumbnailImagePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originImagePath, thumbnailImagePath}, null, changeQuickRedirect, true, 40842, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        BitmapFactory.Options options = getImageOpts(originImagePath);
        int width = options.outWidth;
        int height = options.outHeight;

        // Samples by the long side over 1000, so 4000x3000 decodes at 1/4 as 1000x750, while
        // images up to 1999 on the long side decode at full size.
        int inSimpleSize = (int)(Math.max(width, height) / 1000.0f);
        options.inSampleSize = inSimpleSize > 0 ? inSimpleSize : 1;
        options.inJustDecodeBounds = false;

        Bitmap oldBmp = null;
        Bitmap newBmp = null;

        // Landscape and square images wider than 540 are scaled to width 540: 4000x3000 decodes to
        // 1000x750, and scale 0.54 gives 540x405. Narrower ones keep their decoded size.
        if (width >= height) {
            if (width > 540) {
                oldBmp = BitmapFactory.decodeFile(originImagePath, options);
                if (oldBmp == null) {
                    // A failed decode returns the thumbnail path without writing anything there.
                    return thumbnailImagePath;
                }
                float scale = 540.0f / oldBmp.getWidth();
                newBmp = resizeBitmapPixel(oldBmp, 0, 0, scale, scale);
            } else {
                newBmp = BitmapFactory.decodeFile(originImagePath, options);
            }
        } else {
            // Portrait images wider than 300 are scaled to width 300, then cropped in height
            // below.
            if (width > 300) {
                oldBmp = BitmapFactory.decodeFile(originImagePath, options);
                if (oldBmp == null) {
                    return thumbnailImagePath;
                }
                float scale = 300.0f / oldBmp.getWidth();
                // 等比缩放，调整像素大小，保证宽为300
                newBmp = resizeBitmapPixel(oldBmp, 0, 0, scale, scale);
            } else {
                newBmp = BitmapFactory.decodeFile(originImagePath, options);
            }
            // 高度裁剪，保证高为540
            if (newBmp.getHeight() > 540) {
                // Center crop: 600x2000 decodes at sample 2 to 300x1000, needs no scaling, and
                // start (1000 - 540) / 2 = 230 keeps rows 230 to 769.
                int start = (newBmp.getHeight() - 540) / 2;
                Bitmap bmp = Bitmap.createBitmap(newBmp, 0, start, newBmp.getWidth(), 540, null, false);
                // The null matrix and false filter make the crop a plain copy, after which the
                // taller bitmap is recycled.
                if (!newBmp.isRecycled()) {
                    newBmp.recycle();
                }
                newBmp = bmp;
            }
        }
        // 矫正调整过后再矫正旋转角度
        newBmp = ImagePickerUtil.redressRotate(newBmp, originImagePath);
        // The save result is ignored, so the thumbnail path is returned even when nothing was
        // written.
        saveBitmap2File(newBmp, thumbnailImagePath, DEFAULT_MAX_THUMBNAIL_SIZE);
        return thumbnailImagePath;
    }

    /**
     * Produces the upload copy: images wider than 1280 are decoded at full resolution and scaled
     * to width 1280 (2560x1920 becomes 1280x960), and others are re-encoded at their own size.
     * Both branches go through saveBitmap2File with maxkb, and null is returned when saving fails.
     */
    public static String createUploadImage(String originImagePath, String uploadImagePath, int maxkb) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originImagePath, uploadImagePath, new Integer(maxkb)}, null, changeQuickRedirect, true, 40846, new Class[]{String.class, String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // options.outWidth: image原始宽度
        BitmapFactory.Options options = getImageOpts(originImagePath);
        int width = options.outWidth;
        String ret = null;// 用于记录最终的返回值
        Bitmap newBmp = null;
        if (width > 1280) {
            float scale = 1280.0f / width;
            Bitmap oldBmp = BitmapFactory.decodeFile(originImagePath);
            newBmp = resizeBitmapPixel(oldBmp, 0, 0, scale, scale);
            if (saveBitmap2File(newBmp, uploadImagePath, maxkb)) {
                ret = uploadImagePath;
            }
        } else {
            Bitmap oldBmp = BitmapFactory.decodeFile(originImagePath);
            if (saveBitmap2File(oldBmp, uploadImagePath, maxkb)) {
                ret = uploadImagePath;
            }
        }
        return ret;
    }

    /**
     * 裁剪出一张正方形的Bitmap
     * @param imagePath 原始图片路径
     */
    public static Bitmap createSquareBitmap(String imagePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40845, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }

        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        int startX = 0;// 起始x坐标，即：距离原点向右的x轴坐标，单位px
        int startY = 0;// 起始y坐标，即：距离原点向下的y轴坐标，单位px
        int length;// 正方形边长
        BitmapFactory.Options options = getImageOpts(imagePath);
        int oW = options.outWidth;
        int oH = options.outHeight;
        // The square side is the shorter edge, and the offset centers it along the longer one:
        // 4000x3000 gives length 3000 and startX 500, while 3000x4000 gives startY 500.
        length = (oW > oH) ? oH : oW;
        if (oW > oH) {
            startX = (oW - oH) / 2;
        } else if (oW <= oH) {
            startY = (oH - oW) / 2;
        }
        // Decoded at full size without sampling, so the crop offsets taken from the bounds match
        // the pixel grid.
        Bitmap oPNG = BitmapFactory.decodeFile(imagePath);
        Bitmap newPNG = oPNG;

        // if the startX, startY both equal 0, return directly
        if (startX != 0 || startY != 0) {
            // The full-size source is recycled after the crop so only the square remains.
            newPNG = Bitmap.createBitmap(oPNG, startX, startY, length, length, null, false);
            if (null != oPNG && !oPNG.isRecycled()) {
                oPNG.recycle();
            }
        }
        return newPNG;
    }

    /**
     * 裁剪出一张正方形的图片
     *
     * @param imagePath       原始图片, 如果裁剪后的图宽小于size，就直接保存该图片，不缩放
     * @param thumbnailPath   裁剪图片存放路径
     * @param size            裁剪图边长
     * @return 裁剪图片存放路径
     */
    public static String createSquareThumbnail(String imagePath, String thumbnailPath, int size) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imagePath, thumbnailPath, new Integer(size)}, null, changeQuickRedirect, true, 40844, new Class[]{String.class, String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        Bitmap newBmp = createSquareBitmap(imagePath);
        if (newBmp != null) {
            Bitmap compressedBmp;
            // Squares smaller than size are saved as they are and never enlarged, while larger
            // ones are scaled to exactly size by size. The save result is ignored, and
            // thumbnailPath is returned in every case, also when imagePath is empty and nothing is
            // written.
            if (newBmp.getWidth() < size) {
                compressedBmp = newBmp;
                saveBitmap2File(compressedBmp, thumbnailPath, DEFAULT_MAX_THUMBNAIL_SIZE);
            } else {
                compressedBmp = resizeBitmapPixel(newBmp, size, size, 0, 0);
                saveBitmap2File(compressedBmp, thumbnailPath, DEFAULT_MAX_THUMBNAIL_SIZE);
            }
        }
        return thumbnailPath;
    }

    /**
     * 裁剪长图，宽高比最高为3:1，长的一边根据另一边*3裁剪，根据另一边居中裁剪
     *
     * @param bitmap 原图
     * @return 裁剪后的图
     */
    private static Bitmap handleLongPicture(Bitmap bitmap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 40843, new Class[]{Bitmap.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }

        Bitmap result = null;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (bitmapWidth > bitmapHeight) {
            // Integer division means cropping begins only at a quotient of 4: 3500x1000 (quotient
            // 3) is kept, while 4000x1000 is cut to 3000x1000 starting at x = 500.
            if (bitmapWidth / bitmapHeight> 3) {
                // 以高的3倍作为宽
                int targetWidth = bitmapHeight * 3;
                result = Bitmap.createBitmap(bitmap, (bitmapWidth - targetWidth)/2,0, targetWidth, bitmapHeight, null, false);
                // 回收原图
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = result;
            }
        } else {
            // Same rule for tall images: the height is cut to three times the width around the
            // vertical center.
            if (bitmapHeight / bitmapWidth > 3) {
                // 以宽的3倍作为高
                int targetHeight = bitmapWidth * 3;
                result = Bitmap.createBitmap(bitmap, 0,(bitmapHeight - targetHeight)/2, bitmapWidth, targetHeight, null, false);
                // 回收原图
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = result;
            }
        }
        return bitmap;
    }

    /**
     * 获取图片 经纬度
     * @param imagePath 图片路径
     * @return 经纬度数组  0-经度；1-纬度
     */
    public static double[] getImageLocation(String imagePath){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40854, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (double[]) proxyResult.result;
        }

        // Both values stay 0 when the file has no GPS tags, one tag is missing, or parsing fails,
        // so (0, 0) stands for no usable location.
        float f_latitude = 0.0F;// 纬度
        float f_longtitude = 0.0F;// 经度

        try {
            ExifInterface exif = new ExifInterface(imagePath);

            String latValue = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String lngValue = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String lngRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            if (latValue != null && latRef != null && lngValue != null && lngRef != null) {
                try {
                    f_latitude = convertRationalLatLonToFloat(latValue, latRef);
                    f_longtitude = convertRationalLatLonToFloat(lngValue, lngRef);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The round trip through Location turns the float values into doubles; the returned array
        // puts longitude first and latitude second.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(f_latitude);
        location.setLongitude(f_longtitude);

        double[] ret = {location.getLongitude(), location.getLatitude()};
        return ret;
    }


    /**
     * 获取照片 纬度
     *
     * @param imagePath 路径
     * @return 纬度 string
     */
    public static String getLatitude(String imagePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40853, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Returns the raw EXIF rational text, not degrees; it is null when the tag is absent, and
        // empty only when reading the file throws.
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            String gpsAltitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            return gpsAltitude;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取照片 经度
     *
     * @param imagePath 路径
     * @return 经度 string
     */
    public static String getLongitude(String imagePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40852, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Same as getLatitude but reads the longitude tag, with the same null and empty cases.
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            String gpsAltitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            return gpsAltitude;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses EXIF degrees, minutes and seconds written as three comma-separated fractions:
     * "10/1,30/1,1800/100" gives 10 + 30/60 + 18/3600 = 10.505, which is negated to -10.505 when
     * ref is S or W.
     */
    private static float convertRationalLatLonToFloat(String rationalString, String ref) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{rationalString, ref}, null, changeQuickRedirect, true, 40855, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }

        try {
            String[] parts = rationalString.split(",");

            String[] degree = parts[0].split("/");
            double degrees =  Double.parseDouble(degree[0].trim()) / Double.parseDouble(degree[1].trim());

            String[] minutes = parts[1].split("/");
            double minutesDouble = Double.parseDouble(minutes[0].trim()) / Double.parseDouble(minutes[1].trim());

            String[] seconds = parts[2].split("/");
            double secondsDouble = Double.parseDouble(seconds[0].trim())/ Double.parseDouble(seconds[1].trim());
            double result = degrees + (minutesDouble / 60) +(secondsDouble / 3600);

            if (ref.equals("S") || ref.equals("W")) {
                result = -result;
            }
            return (float) result;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException();
        }
    }

}
