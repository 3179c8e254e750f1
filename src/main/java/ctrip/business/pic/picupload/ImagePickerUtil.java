/*
 * Reads image files, shrinks them, turns them upright according to their EXIF orientation,
 * re-encodes them and writes the bytes to a destination path, returning that path or null when
 * decoding or writing fails. createScaleImage, createThumbnail, compressImageByScaleSize and
 * fixImageDegree follow the same path: a bounds-only decode to read the dimensions, a decode with
 * a sample size, optional matrix scaling, rotation via getOrientationInDegree or redressRotate,
 * in-memory compression, and a buffered file write; the last two then copy chosen EXIF tags from
 * source to destination. Every method except isSupportFile, getBiggerScale and doubleToInt first
 * hands its arguments to PatchProxy.proxy and returns that result when it reports isSupported. The
 * only shared state is the static sizing constants and the redirect field, and each file-writing
 * method recycles the bitmap it wrote.
 */
package ctrip.business.pic.picupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of static helpers; ProguardKeep keeps its members reachable by name after
 * shrinking.
 */
@ProguardKeep
public class ImagePickerUtil {
    /**
     * Smallest longest-side target used by getBestHeightWidth; when the screen's longer side
     * exceeds it, the screen side is used instead.
     */
    private static int BEST_LENGTH = 1920;
    /**
     * Size in bytes (500 KiB); files at or below it are returned untouched by
     * compressImageByScaleSize and decoded without sampling by fixImageDegree.
     */
    private static int BEST_SIZE = 512000;

    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 创建等比缩小的图片
     * @param srcPath  源图片路径
     * @param destPath  缩小后保存路径
     * @param maxBytes  保存的大小
     * @return  返回保存后的图片路径，失败返回null
     */
    public static String createScaleImage(String srcPath, String destPath, int maxBytes) {
        // Primitive arguments are boxed so they fit the Object array; the numeric id and the Class
        // array identify this method, and when the proxy reports isSupported its result replaces
        // the whole body.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcPath, destPath, new Integer(maxBytes)}, null, changeQuickRedirect, true, 40828, new Class[]{String.class, String.class, Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels; for an unreadable file these stay negative, so scale below comes out as 0.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opt);
        DisplayMetrics displayMetrics = FoundationContextHolder.getContext().getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        // Sample factor from how many screens fit along the worse axis, truncated: a 4000x3000
        // photo on a 1080x2340 screen gives max(3.70, 1.28) = 3.
        int scale = (int) Math.max((float) opt.outWidth / w, (float) opt.outHeight / h);
        // Images smaller than the screen give 0, which is raised to 1 so the pixels are decoded at
        // full size.
        opt.inSampleSize = scale > 0 ? scale : 1;
        opt.inJustDecodeBounds = false;

        // Second decode with the same Options, now returning real pixels at the chosen sample
        // size; null means the file could not be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opt);
        if(bitmap == null){
            return null;
        }
        int orientation = getOrientationInDegree(srcPath);
        if(orientation != 0){    //修正图像方向
            Matrix matrix = new Matrix();
            matrix.preRotate(orientation);
            Bitmap oldBmp =bitmap;
            // createBitmap with the rotation matrix builds a rotated copy; filter true smooths the
            // resampling.
            bitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(), bitmap.getHeight(),matrix, true);
            // createBitmap can hand back the same instance, so the old bitmap is only recycled
            // when a new one was made.
            if(oldBmp!= bitmap){
                if(oldBmp != null && !oldBmp.isRecycled()){
                    oldBmp.recycle();
                }
            }
        }
        ByteArrayOutputStream bitmapOutput = new ByteArrayOutputStream();
        // JPEG quality starts at 100 and drops by 5 each round until the encoded size fits
        // maxBytes; at most 21 encodings run, and if even quality 0 is too large that output is
        // still written.
        int factor = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, factor, bitmapOutput);
        while(bitmapOutput.size() > maxBytes && factor > 0){
            factor -= 5;
            // reset empties the buffer so the next encoding does not append to the previous
            // attempt.
            bitmapOutput.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, factor, bitmapOutput);
        }

        File destFile = new File(destPath);
        // destPath needs a parent directory: getParent returns null for a bare file name, and new
        // File(null) then throws.
        File destFileDir = new File(destFile.getParent());
        destFileDir.mkdirs();

        BufferedOutputStream bos = null;
        try {

            // The finished JPEG bytes were produced in memory, so this only copies them to the
            // file.
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            bos.write(bitmapOutput.toByteArray());
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null here still runs the finally block, so the stream is closed and the
            // bitmap recycled on failure as well.
            return null;
        } finally {
            if(bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            // The bitmap is recycled on every path after encoding, so it is never handed to the
            // caller.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return destPath;
    }

    /**
     * 创建上传的缩略图
     * @param srcPath  源图片路径
     * @param destPath  压缩后保存路径
     * @param size 缩略图最长边的目标长度
     * @return  返回保存后的图片路径，失败返回null
     */
    public static String createThumbnail(String srcPath, String destPath, int size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcPath, destPath, new Integer(size)}, null, changeQuickRedirect, true, 40827, new Class[]{String.class, String.class, Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opt);

        // Sample factor is the longest side divided by the target, truncated: 4000x3000 with size
        // 400 gives 10, so the decoded thumbnail is only roughly size on its longest edge.
        int scale = (int) ((float) Math.max(opt.outWidth, opt.outHeight) / size);
        // A size larger than the image gives 0, raised to 1 so the image is decoded unscaled.
        opt.inSampleSize = scale > 0 ? scale : 1;
        opt.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opt);
        if(bitmap == null){
            return null;
        }
        int orientation = getOrientationInDegree(srcPath);
        if(orientation != 0){    //修正图像方向
            Matrix matrix = new Matrix();
            matrix.preRotate(orientation);
            Bitmap oldBmp =bitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(), bitmap.getHeight(),matrix, true);
            if(oldBmp!= bitmap){
                if(oldBmp != null && !oldBmp.isRecycled()){
                    oldBmp.recycle();
                }
            }
        }
        File destFile = new File(destPath);
        File destFileDir = new File(destFile.getParent());
        destFileDir.mkdirs();

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            // Encoded straight into the file stream at fixed quality 80, with no byte-size limit
            // as in createScaleImage.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if(bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return destPath;
    }

    /**
     * Returns 0, 90, 180 or 270; callers pass it to Matrix.preRotate to stand the pixels upright.
     */
    public static int getOrientationInDegree(String path){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 40829, new Class[]{String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Logs the path at error level on every call, including successful ones.
        LogUtil.e("ImagePicker", "getOrientationInDegree==" + path);
        int degree = 0;
        if(isSupportFile(path)){
            try {
                ExifInterface exif = new ExifInterface(path);
                // A missing tag reads as ORIENTATION_UNDEFINED and falls to the default branch.
                int orientationInFile = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientationInFile) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    // Every other orientation value, including the mirrored ones, counts as no
                    // rotation.
                    default:
                        degree = 0;
                        break;
                }
            } catch (IOException e) {
                // An unreadable file yields degree 0, so callers skip rotation instead of failing.
                e.printStackTrace();
            }
        }

        return degree;
    }

    private static boolean isSupportFile(String path) {
        return true;
    }

    /**
     * 将图片缩放压缩后保存到目标路径，并复制EXIF信息
     * @param srcImagePath 原图路径
     * @param destImagePath 目标图片路径
     * @param size 图片大小（未使用）
     * @param copyExif copy照片EXIF信息
     * @return  返回保存后的图片路径
     */
    public static String compressImageByScaleSize(String srcImagePath, String destImagePath, int size, boolean copyExif){
        // Booleans are boxed as a Byte of 1 or 0 for the proxy call.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcImagePath, destImagePath, new Integer(size), new Byte(copyExif ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 40831, new Class[]{String.class, String.class, Integer.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Delegates with redress set to true, so the pixels are always turned upright and the
        // orientation tag is not copied.
        return compressImageByScaleSize(srcImagePath,destImagePath,size,copyExif,true);
    }

    /**
     * 将图片缩放压缩后保存到目标路径
     * @param srcImagePath 原图路径 ，不能传content的uri
     * @param destImagePath 目标图片路径
     * @param size 图片大小（未使用）
     * @param copyExif copy照片EXIF信息
     * @param redress 是否纠正照片角度
     * @return  返回保存后的图片路径，写入失败返回null
     */
    public static String compressImageByScaleSize(String srcImagePath, String destImagePath, int size, boolean copyExif, boolean redress) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcImagePath, destImagePath, new Integer(size), new Byte(copyExif ? (byte) 1 : (byte) 0), new Byte(redress ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 40832, new Class[]{String.class, String.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Empty or null paths return the source path unchanged rather than null, so callers
        // receive a usable path.
        if (StringUtil.emptyOrNull(srcImagePath) || StringUtil.emptyOrNull(destImagePath)) {
            return srcImagePath;
        }

        //小于512k，直接返回
        try {
            File file = new File(srcImagePath);
            if (file != null && file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                // available() on a fresh FileInputStream is taken as the file length here.
                int length = fis != null ? fis.available() : 0;
                if (length <= BEST_SIZE) {
                    logImageHandle(srcImagePath, "origin", "", length, 1);
                    return srcImagePath;
                }
            }
        }catch (Exception e){

        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImagePath, opt);
        int imageWidth = opt.outWidth;
        int imageHeight = opt.outHeight;
        LogUtil.d("compress", "origin Width = " + imageWidth + ", origin Height = " + imageHeight);
        //缩放比例
        int scale = (int) getBestHeightWidth(imageWidth,imageHeight);
        //一次解码拿到的图片如果面积大于图片最大面积，则做二次缩放
        double widthScaleFile = (imageWidth*1.0)/scale;
        double heightScaleFile = (imageHeight*1.0)/scale;
        // Checks the decoded size that scale would give: above 8000 on either side or 8,000,000
        // pixels in area ((w / scale) * (h / scale)), scale is raised to the next step by
        // getBiggerScale; the 4000x3000 example gives 2000x1500 = 3,000,000 and keeps 2.
        if ( widthScaleFile > 8000 || heightScaleFile > 8000 || widthScaleFile * imageHeight * 1.0 / scale > 8000000) {
            scale = getBiggerScale(scale);
        }

        // Fresh Options so no field left by the bounds-only decode carries into the real decode.
        opt = new BitmapFactory.Options();
        opt.inSampleSize = scale;
        opt.inJustDecodeBounds = false;

        Bitmap sourceBitmap = decodeImagePathToBitmap(srcImagePath, opt);
        if (sourceBitmap == null) {
            return null;
        }
        // opt.outMimeType is only filled by the decode just above, so this check must follow it;
        // the result later chooses PNG over JPEG.
        boolean needkeepAlpha = ImageHandleUtil.isNeedkeepAlpha(sourceBitmap, opt.outMimeType);

        // Second pass on the sampled size gives exact scaling: 2000x1500 against 1920 gives
        // 1.0417, so the factor is 0.96 and the result is 1920x1440; an image already within
        // bounds gets 1.0 and is left unscaled.
        float scaleSize = 1.0f / (float) getBestHeightWidth(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleSize, scaleSize);
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        int scaleImageWidth = bitmap.getWidth();
        int scaleImageHeight = bitmap.getHeight();
        LogUtil.d("compress", "scaleImage Width = " + scaleImageWidth + ", scaleImage Height = " + scaleImageHeight);

        // redressRotate recycles the scaled bitmap when it makes a rotated copy, so only the
        // returned reference may be used afterwards.
        if(redress){
            // 纠正图片角度
            bitmap =  redressRotate(bitmap,srcImagePath);
        }

        // Chooses the final quality from the size of a first full-quality encoding; scale is
        // passed on only for logging.
        ByteArrayOutputStream bitmapOutput = getByteArrayOutputStream(srcImagePath, bitmap, scale, needkeepAlpha);
        File destFile = new File(destImagePath);
        File destFileDir = new File(destFile.getParent());
        destFileDir.mkdirs();
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            bos.write(bitmapOutput.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
            logImageHandleErro(e, srcImagePath, destImagePath, "compressImageByScaleSize");
            return null;
        } finally {
            if (bos != null) {
                try {
                    // Flush and close are each wrapped on their own so a failed flush still lets
                    // the stream close.
                    bos.flush();
                } catch (Exception e) {
                }
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
            // Recycled after writing, on both success and failure.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        // The destination already holds the new image; ExifInterface reads it back and
        // saveAttributes rewrites it with the copied tags.
        if(copyExif){
            //补全EXIF信息
            try {
                ExifInterface exifSrc = new ExifInterface(srcImagePath);
                ExifInterface exifDest = new ExifInterface(destImagePath);

                // Each tag is copied only when the source has it; the destination keeps whatever
                // the encoder wrote otherwise.
                if(exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null){
                    exifDest.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                }
                if(exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null){
                    exifDest.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
                }
                if(exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null){
                    exifDest.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
                }
                if(exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null){
                    exifDest.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
                }
                if(exifSrc.getAttribute(ExifInterface.TAG_DATETIME) != null){
                    exifDest.setAttribute(ExifInterface.TAG_DATETIME, exifSrc.getAttribute(ExifInterface.TAG_DATETIME));
                }
                //宽高信息
                exifDest.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(scaleImageWidth));
                exifDest.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(scaleImageHeight));

                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_TIMESTAMP);
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_DATESTAMP);
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_AREA_INFORMATION);
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_ALTITUDE);
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_ALTITUDE_REF);

                // 一系列值得保存的属性
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_EXPOSURE_TIME);
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_SUBSEC_TIME);
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_SUBSEC_TIME_DIGITIZED);
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_SUBSEC_TIME_ORIGINAL);
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_DATETIME_ORIGINAL);
                setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_DATETIME_DIGITIZED);

                // 未纠正角度时保存方向
                if(!redress){
                    setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_ORIENTATION);
                }

                // Any failure while copying EXIF is only printed; the written image stays and its
                // path is still returned.
                exifDest.saveAttributes();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return destImagePath;
    }

    /**
     * Encodes a bitmap to JPEG in memory: quality 100 first, and if that exceeds 512000 bytes one
     * retry at 90, whose result is returned whatever its size; a null bitmap yields an empty
     * stream.
     */
    public static ByteArrayOutputStream compressImage(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 40830, new Class[]{Bitmap.class});
        if (result.isSupported) {
            return (ByteArrayOutputStream) result.result;
        }
        ByteArrayOutputStream bitmapOutput = new ByteArrayOutputStream();
        if (bitmap != null) {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, bitmapOutput);
            // 超过大小时降低质量重新压缩
            if (bitmapOutput.size() > 512000) {
                bitmapOutput.reset();
                bitmap.compress(format, 90, bitmapOutput);
            }
        }
        return bitmapOutput;
    }

    /**
     * 计算图片相对最佳边长的缩放比例
     * @param imageWidth 原始宽度
     * @param imageHeight 原始高度
     * @return  返回缩放比例
     */
    public static double getBestHeightWidth(int imageWidth, int imageHeight){

        PatchProxyResult result = PatchProxy.proxy(new Object[]{ new Integer(imageWidth), new Integer(imageHeight) }, null, changeQuickRedirect, true, 40836, new Class[]{ int.class, int.class });
        if (result.isSupported) {
            return (Double) result.result;
        }
        // Target length is the screen's longer side, but never below BEST_LENGTH: a 1080x2340
        // screen gives 2340, a 720x1280 screen gives 1920.
        int bestLength = Math.max(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight());
        if (bestLength <= BEST_LENGTH) {
            bestLength = BEST_LENGTH;
        }
        // Images that fit within the target on both sides need no scaling, so 1.0 is returned.
        if(imageHeight <= bestLength && imageWidth <= bestLength) {
            return 1.0;
        }

        // Aspect ratio at most 2:1: the factor is longest side over target, e.g. 4000x3000 with
        // 1920 gives 2.08.
        if (imageHeight * 1.0f / imageWidth <= 2 && imageWidth * 1.0f /imageHeight <= 2) {
            return  (imageHeight > imageWidth ? imageHeight : imageWidth) * 1.0 / bestLength;
        } else {
            // Long strips over 2:1 are scaled by their shorter side, and only when both sides
            // exceed the target: 3000x9000 with 1920 gives 3000 / 1920 = 1.5625.
            if (imageHeight > bestLength && imageWidth > bestLength
                    && (imageHeight * 1.0f / imageWidth > 2 || imageWidth * 1.0f /imageHeight > 2)) {
                return  (imageHeight > imageWidth ? imageWidth : imageHeight) * 1.0 / bestLength;
            } else {
                // A strip with one side within the target is kept at full size, e.g. 1000x5000
                // with 1920 returns 1.0.
                return 1.0;
            }
        }
    }

    /**
     * Raises a sample factor to the next power of two above it: 0 or 1 become 2, 2 and 3 become 4,
     * 4 to 7 become 8, and 8 to 15 become 16.
     */
    private static int getBiggerScale(int scale) {
        if(scale < 2 && scale >= 0){
            return 2;
        } else if(scale < 4){
            return 4;
        } else if (scale < 8) {
            return 8;
        } else if (scale < 16) {
            return 16;
        }
        return 12;
    }

    /**
     * 将小数四舍五入取整(例如传入11.8则返回12)
     * @param d 原始小数
     * @return 返回四舍五入后的整数
     */
    public static int doubleToInt(double d){
        // Fraction left after truncation toward zero; for 11.8 it is 0.8, so 12 is returned, while
        // 11.3 gives 11.
        double small = d - (int)d;
        // For negative inputs the fraction is negative and never reaches 0.5, so -1.6 gives -1.
        return small >= 0.5 ? (int)d + 1 : (int)d;
    }

    /**
     * 纠正图片角度并压缩保存到目标文件
     * @param srcPath  源文件的Path
     * @param destPath  目标文件的Path
     * @return 返回目标文件的路径，写入失败返回null
     */
    public static String fixImageDegree(String srcPath, String destPath){

        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcPath, destPath}, null, changeQuickRedirect, true, 40838, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Empty or null paths return the source path unchanged.
        if(StringUtil.emptyOrNull(srcPath) || StringUtil.emptyOrNull(destPath)){
            return srcPath;
        }

        //小于512k，不做采样
        boolean needSampleSize = true;
        try {
            File file = new File(srcPath);
            if(file != null && file.exists()){
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                int length = fis != null ? fis.available() : 0;
                if(length <= BEST_SIZE){
                    needSampleSize = false;
                }
            }
        }catch (Exception e) {
            // If the size cannot be read, sampling is applied as for a large file.
            needSampleSize = true;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(srcPath, opt);
        int imageWidth = opt.outWidth ;
        int imageHeight = opt.outHeight ;
        LogUtil.d("compress", "origin Width = " + imageWidth + ", origin Height = " + imageHeight);

        // Same first-pass scale and 8000-side or 8,000,000-pixel area limit as in
        // compressImageByScaleSize.
        int scale = (int) getBestHeightWidth(imageWidth,imageHeight);
        //一次解码拿到的图片如果面积大于图片最大面积，则做二次缩放
        double widthScaleFile = (imageWidth*1.0)/scale;
        double heightScaleFile = (imageHeight*1.0)/scale;
        if( widthScaleFile > 8000 ||  heightScaleFile > 8000 || widthScaleFile * imageHeight * 1.0 /scale > 8000000 ){
            scale = getBiggerScale(scale);
        }
        // When sampling is skipped, inSampleSize stays at its default and the decode is full size;
        // the second-pass matrix still shrinks oversized images.
        if(needSampleSize) {
            opt.inSampleSize = scale;
        }
        // The bounds-pass Options object is reused, so inJustDecodeBounds must be cleared here or
        // no pixels would be decoded.
        opt.inJustDecodeBounds = false;

        // Plain decodeFile: a failed decode only shows as null, with no error logged.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(srcPath, opt);
        if (sourceBitmap == null) {
            return null;
        }
        // As in compressImageByScaleSize, the exact downscale is taken from the sampled
        // dimensions.
        float scaleSize = 1.0f / (float) getBestHeightWidth(sourceBitmap.getWidth(),sourceBitmap.getHeight()) ;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleSize, scaleSize);
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        int scaleImageWidth = bitmap.getWidth();
        int scaleImageHeight = bitmap.getHeight();
        // 纠正图片角度
        bitmap =  redressRotate(bitmap, srcPath);
        ByteArrayOutputStream bitmapOutput = new ByteArrayOutputStream();

        // Always JPEG at quality 80, whatever the source format or alpha.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bitmapOutput);
        LogUtil.d("compress", "scaleImage size = " + bitmapOutput.size()/1024 + "k");
        File destFile = new File(destPath);
        File destFileDir = new File(destFile.getParent());
        destFileDir.mkdirs();
        BufferedOutputStream bos = null;
        try {

            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            bos.write(bitmapOutput.toByteArray());
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if(bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if(bitmap!= null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        // EXIF copying always runs, with the same tag set as compressImageByScaleSize except
        // orientation; failures are only printed.
        try {
            ExifInterface exifSrc = new ExifInterface(srcPath);
            ExifInterface exifDest = new ExifInterface(destPath);

            if(exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null){
                exifDest.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            }
            if(exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null){
                exifDest.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
            }
            if(exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null){
                exifDest.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
            }
            if(exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null){
                exifDest.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
            }
            if(exifSrc.getAttribute(ExifInterface.TAG_DATETIME) != null){
                exifDest.setAttribute(ExifInterface.TAG_DATETIME, exifSrc.getAttribute(ExifInterface.TAG_DATETIME));
            }
            //宽高信息
            exifDest.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(scaleImageWidth));
            exifDest.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(scaleImageHeight));

            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_TIMESTAMP);
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_DATESTAMP);
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_AREA_INFORMATION);
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_ALTITUDE);
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_GPS_ALTITUDE_REF);

            // 一系列值得保存的属性
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_EXPOSURE_TIME);
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_SUBSEC_TIME);
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_SUBSEC_TIME_DIGITIZED);
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_SUBSEC_TIME_ORIGINAL);
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_DATETIME_ORIGINAL);
            setExifAttribute(exifSrc, exifDest, ExifInterface.TAG_DATETIME_DIGITIZED);


            exifDest.saveAttributes();
        }catch (Exception e){
            e.printStackTrace();
        }

        return  destPath;
    }

    /**
     * 返回修复角度后的bitmap
     * @param bitmap 原图
     * @param imagePath 图片路径，用于读取EXIF方向
     * @return 纠正角度后的bitmap
     */
    public static Bitmap redressRotate(Bitmap bitmap, String imagePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap,imagePath}, null, changeQuickRedirect, true, 40837, new Class[]{Bitmap.class, String.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // 纠正图片角度
        if(bitmap == null) {
            return null;
        }
        int orientation = getOrientationInDegree(imagePath);
        if(orientation != 0){    //修正图像方向
            Matrix matrix = new Matrix();
            matrix.preRotate(orientation);
            // When a rotated copy is made the input bitmap is recycled, so the caller must drop
            // its old reference and keep only the return value.
            Bitmap oldBmp =bitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(), bitmap.getHeight(),matrix, true);
            if(oldBmp!= bitmap){
                if(oldBmp != null && !oldBmp.isRecycled()){
                    oldBmp.recycle();
                }
            }
        }
        return bitmap;
    }

    /**
     * Encodes the bitmap in memory and picks a quality from the size of a first full-quality
     * encoding; it logs that choice and returns the bytes for the caller to write.
     */
    private static ByteArrayOutputStream getByteArrayOutputStream(String srcImagePath, Bitmap bitmap, int scale, boolean keepAlpha) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcImagePath, bitmap, new Integer(scale), new Byte(keepAlpha ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 40833, new Class[]{String.class, Bitmap.class, Integer.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (ByteArrayOutputStream) result.result;
        }
        ByteArrayOutputStream bitmapOutput;
        //先压缩一次看大小
        //1Mb以内不做处理
        //1 < x <= 4Mb, 质量压80%
        //x > 4Mb, 质量压60%
        int factor = 100;
        String compressType = "equal";

        Bitmap.CompressFormat format = null;
        // PNG is used when alpha must survive, since JPEG has no alpha channel; JPEG otherwise.
        if (keepAlpha) {
            format = Bitmap.CompressFormat.PNG;
        }else{
            format = Bitmap.CompressFormat.JPEG;
        }
        bitmapOutput = new ByteArrayOutputStream();
        // Trial encoding at 100 to measure the size.
        bitmap.compress(format, factor, bitmapOutput);
        int beforeLength = bitmapOutput.size();
        String logfile = "album_"+bitmap.getWidth()+"X"+bitmap.getHeight();
        // Bands on the trial size: up to 1 MiB (1,048,576 bytes) keep 100, up to 4 MiB use 80,
        // beyond that 60; a 2.5 MB trial is re-encoded at 80.
        if(beforeLength <= 1024 * 1024 * 1){
            factor = 100;
            compressType = "equal";
        } else if(beforeLength > 1024 * 1024 * 1 && beforeLength <= 1024 * 1024 * 4){
            factor = 80;
            compressType = "c_8";
        } else{
            factor = 60;
            compressType = "c_6";
        }

        // Logged before re-encoding, so beforesize is the trial size.
        logImageHandle(srcImagePath, compressType, logfile, beforeLength, scale);

        // At 100 the trial output is already final and is returned with no second encoding.
        if (factor == 100) {
            return bitmapOutput;
        }else{
            //小于100，才尝试去流压缩
            if (bitmapOutput != null) {
                try {
                    bitmapOutput.close();
                } catch (Exception e) {

                }
            }
            // A new buffer gets the lower-quality encoding; the trial bytes are discarded.
            bitmapOutput = new ByteArrayOutputStream();
            bitmap.compress(format, factor, bitmapOutput);
        }
        return bitmapOutput;
    }

    //解码图片路径到bitmap
    private static Bitmap decodeImagePathToBitmap(String imagePath, BitmapFactory.Options opt) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imagePath, opt}, null, changeQuickRedirect, true, 40834, new Class[]{String.class, BitmapFactory.Options.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Decodes through an explicit stream so any exception can be logged as an image-handling
        // error; the result is null on failure, and opt also receives outMimeType.
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(imagePath);
            bitmap = BitmapFactory.decodeStream(fis, null, opt);
        } catch (Exception e) {
            logImageHandleErro(e, imagePath, "", "getDecodeStreamBitmap");
        }finally {
            // The stream is closed whether decoding worked or not.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Copies one EXIF tag by name, and only when the source has a value, so a missing source tag
     * never clears the destination's value.
     */
    private static void setExifAttribute(ExifInterface exifSrc,ExifInterface exifDest,String tag){
        if (PatchProxy.proxy(new Object[]{exifSrc, exifDest, tag}, null, changeQuickRedirect, true, 40835, new Class[]{ExifInterface.class, ExifInterface.class, String.class}).isSupported) {
            return;
        }
        String val = exifSrc.getAttribute(tag);
        if(val != null){
            exifDest.setAttribute(tag,val);
        }
    }

    /**
     * Sends one developer trace per handled image with the path, compression type, dimensions
     * label, pre-compression byte size and sample scale; the early return for small files reports
     * type origin, an empty label and scale 1.
     */
    private static void logImageHandle(String srcImagePath, String compressType, String logfile, int beforeLength, int scale) {
        if (PatchProxy.proxy(new Object[]{srcImagePath, compressType, logfile, new Integer(beforeLength), new Integer(scale)}, null, changeQuickRedirect, true, 40839, new Class[]{String.class, String.class, String.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        Map<String,String> ubtMap = new HashMap<>();
        ubtMap.put("path",srcImagePath);
        ubtMap.put("type",compressType);
        ubtMap.put("wh", logfile);
        ubtMap.put("beforesize",""+beforeLength);
        ubtMap.put("scaleRatio",""+ scale );
        UBTLogUtil.logDevTrace("o_bbz_itb_image_handle",ubtMap);
    }

    /**
     * Sends a developer trace for an image-handling failure; a null exception is allowed and only
     * leaves out the exception fields, while the paths and calling function name are always
     * recorded.
     */
    public static void logImageHandleErro(Exception e, String srcImagePath,
                                           String destImagePath, String fromFunction) {
        if (PatchProxy.proxy(new Object[]{e, srcImagePath, destImagePath, fromFunction}, null, changeQuickRedirect, true, 40840, new Class[]{Exception.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        Map<String,Object> errorInfoMap = new HashMap<>();
        if(e!=null){
            errorInfoMap.put("e_Message", e.getMessage());
            errorInfoMap.put("e_Cause", e.getCause());
            errorInfoMap.put("e_Class", e.getClass());
            errorInfoMap.put("e_StackTrace", ThreadUtils.getStackTraceString(e.getStackTrace()));
        }
        errorInfoMap.put("originImagePath", srcImagePath);
        errorInfoMap.put("scaleImagePath", destImagePath );
        errorInfoMap.put("from_function", fromFunction);
        UBTLogUtil.logDevTrace("o_bbz_itb_image_handle_erro",errorInfoMap);
    }

}
