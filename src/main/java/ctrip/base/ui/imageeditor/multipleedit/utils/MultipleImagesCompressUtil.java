/*
 * Loads an image file as a Bitmap capped at a configurable pixel budget. getBitmap runs fixed
 * steps in order: decodeFile reads the bounds and decodes with a sample size from
 * getImageScaleRatio, redressRotate applies the EXIF rotation, scaleImageBitmap shrinks to the
 * budget, resizeAndCropCenter clamps the aspect ratio when getDisplayRatio asks for it, and
 * createWhiteBGBitmapIfPNG flattens PNGs onto white. A PicCompConfig record collects sizes, mime
 * type, timing and errors along the way, and compressLog reports it. The budget comes from mobile
 * config, keyed by whether isLowDevice judges memory small.
 */
package ctrip.base.ui.imageeditor.multipleedit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorLogApiProvider;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class MultipleImagesCompressUtil {
    public static ChangeQuickRedirect changeQuickRedirect = null;
    /**
     * Cached result of isLowDevice; null means memory has not been checked yet, and once set it is
     * never cleared.
     */
    private static Boolean isLowDevice = null;

    /**
     * Per-call record filled by decodeFile and getBitmap and read by compressLog; bitmap holds the
     * decodeFile result, not the final bitmap.
     */
    public static class PicCompConfig {
        Bitmap bitmap;
        String errorMsg;
        int maxResolution;
        int originalHeight;
        String originalImagePath;
        int originalWidth;
        String outMimeType;
        int resultHeight;
        int resultWidth;
        long startTime;

        PicCompConfig() {
        }
    }

    /**
     * Zero ratios make getDisplayRatio return null, so this overload never crops.
     */
    public static Bitmap getBitmap(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 33984, new Class[]{String.class});
        return proxy.isSupported ? (Bitmap) proxy.result : getBitmap(path, 0.0f, 0.0f);
    }

    public static Bitmap getBitmap(String path, float minRatio, float maxRatio) {
        Object[] args = {path, new Float(minRatio), new Float(maxRatio)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[3];
        paramTypes[0] = String.class;
        Class floatType = Float.TYPE;
        paramTypes[1] = floatType;
        paramTypes[2] = floatType;
        // When PatchProxy reports the call as supported, its result replaces the whole method
        // body; every method in this class starts with this check.
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 33983, paramTypes);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int maxPicResolutionFromMCD = getMaxPicResolutionFromMCD();
        PicCompConfig picCompConfig = new PicCompConfig();
        picCompConfig.originalImagePath = path;
        picCompConfig.startTime = currentTimeMillis;
        picCompConfig.maxResolution = maxPicResolutionFromMCD;
        Bitmap bitmap = null;
        try {
            if (TextUtils.isEmpty(path)) {
                throw new Exception("imagePath isEmpty");
            }
            if (!new File(path).exists()) {
                throw new Exception("file is not exists");
            }
            // decodeFile catches its own errors and leaves picCompConfig.bitmap null, so a failed
            // decode surfaces as a NullPointerException at the aspect-ratio line, and the catch
            // below turns that into a null return.
            decodeFile(maxPicResolutionFromMCD, path, picCompConfig);
            bitmap = picCompConfig.bitmap;
            // Rotation must come before the ratio check because a 90 or 270 degree turn swaps
            // width and height.
            bitmap = redressRotate(bitmap, path);
            bitmap = scaleImageBitmap(maxPicResolutionFromMCD, bitmap);
            // minRatio and maxRatio bound width over height; a null result means no crop is
            // needed.
            Float displayRatio = getDisplayRatio((bitmap.getWidth() * 1.0f) / bitmap.getHeight(), minRatio, maxRatio);
            if (displayRatio != null) {
                bitmap = resizeAndCropCenter(bitmap, displayRatio.floatValue());
            }
            // outMimeType comes from the bounds pass in decodeFile, so a PNG is still recognised
            // after every transform.
            bitmap = createWhiteBGBitmapIfPNG(bitmap, picCompConfig.outMimeType);
            picCompConfig.resultWidth = bitmap.getWidth();
            picCompConfig.resultHeight = bitmap.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            // Appends to any message decodeFile already stored, so both errors reach the log.
            picCompConfig.errorMsg += "," + e.toString();
        }
        // Logging runs whether the pipeline succeeded or failed.
        compressLog(picCompConfig);
        return bitmap;
    }

    private static void compressLog(PicCompConfig picCompConfig) {
        float f;
        String str;
        if (PatchProxy.proxy(new Object[]{picCompConfig}, null, changeQuickRedirect, true, 33996, new Class[]{PicCompConfig.class}).isSupported) {
            return;
        }
        // Sends a dev trace with original and final sizes, pixel count, elapsed seconds (2500 ms
        // gives 2.5), budget, path, error text and file length.
        if (picCompConfig != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("originalWidth", Integer.valueOf(picCompConfig.originalWidth));
            hashMap.put("originalHeight", Integer.valueOf(picCompConfig.originalHeight));
            hashMap.put("width", Integer.valueOf(picCompConfig.resultWidth));
            hashMap.put("height", Integer.valueOf(picCompConfig.resultHeight));
            hashMap.put("pixel", Integer.valueOf(picCompConfig.resultWidth * picCompConfig.resultHeight));
            hashMap.put("taketime", Float.valueOf(((float) (System.currentTimeMillis() - picCompConfig.startTime)) / 1000.0f));
            hashMap.put("maxResolution", Integer.valueOf(picCompConfig.maxResolution));
            hashMap.put("originalImagePath", picCompConfig.originalImagePath);
            hashMap.put("errorMsg", picCompConfig.errorMsg);
            try {
                // File.length returns 0 for a missing file, and that 0 also triggers the error log
                // below.
                f = (float) new File(picCompConfig.originalImagePath).length();
            } catch (Exception ignored) {
                f = 0.0f;
            }
            hashMap.put("originalImageSize", Float.valueOf(f));
            str = hashMap.toString();
            ImageEditorLogApiProvider.logDevTrace("o_bbz_clip_image_pixel", hashMap);
        } else {
            str = "picCompConfig == null";
            f = 0.0f;
        }
        // picCompConfig.bitmap is the decodeFile result, so this checks the decode, not the later
        // steps; the map's text becomes the error payload.
        if (picCompConfig == null || picCompConfig.bitmap == null || f == 0.0f || !TextUtils.isEmpty(picCompConfig.errorMsg)) {
            MultipleImagesEditLogUtil.errorImageLog2("DecodeCompressFile", str);
        }
    }

    private static Bitmap createWhiteBGBitmapIfPNG(Bitmap bitmap, String mimeType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap, mimeType}, null, changeQuickRedirect, true, 33993, new Class[]{Bitmap.class, String.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        try {
            if (mimeType != null) {
                // Matches any mime type containing "image/png", regardless of case; other formats
                // and a null type pass through unchanged.
                if (mimeType.toLowerCase().contains("image/png")) {
                    Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(copy);
                    // -1 is opaque white as an ARGB int; drawing the original over it turns
                    // transparent pixels white.
                    canvas.drawColor(-1);
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                    // The original is recycled only when copy produced a distinct bitmap, so the
                    // returned bitmap is never one just recycled.
                    if (copy != null && bitmap != copy) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = copy;
                    }
                }
            }
            return bitmap;
        } catch (Exception ignored) {
            return bitmap;
        }
    }

    /**
     * Decodes in two passes: the bounds pass records the original size and mime type without
     * allocating pixels, then the full decode uses a sample size derived from how far the image
     * exceeds maxPixel.
     */
    private static void decodeFile(int maxPixel, String path, PicCompConfig picCompConfig) {
        if (PatchProxy.proxy(new Object[]{new Integer(maxPixel), path, picCompConfig}, null, changeQuickRedirect, true, 33986, new Class[]{Integer.TYPE, String.class, PicCompConfig.class}).isSupported) {
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            picCompConfig.originalWidth = outWidth;
            picCompConfig.originalHeight = outHeight;
            picCompConfig.outMimeType = options.outMimeType;
            LogUtil.d("getBitmaptime original  bitmapsize " + outWidth + "X" + outHeight);
            Double imageScaleRatio = getImageScaleRatio(maxPixel, outWidth, outHeight);
            int sampleSize = 1;
            if (imageScaleRatio != null && imageScaleRatio.doubleValue() > 1.0d) {
                // The linear ratio is truncated to an int, and Android rounds inSampleSize down to
                // a power of two. With 4,000,000 pixels allowed, 4000×3000 gives 1.73, so
                // sampleSize 1 and a full decode. 8000×6000 gives 3.46, so 3, which decodes at 2
                // to 4000×3000. scaleImageBitmap then trims the remainder to the budget.
                sampleSize = imageScaleRatio.intValue();
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = sampleSize;
            picCompConfig.bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure picCompConfig.bitmap stays null, and this message is what getBitmap
            // appends to.
            picCompConfig.errorMsg = e.toString();
        }
    }

    private static int getBestLength() {
        // Side length in pixels, read only by getImageScaleRatio2.
        return 2000;
    }

    private static int getDefaultPixel() {
        // Fallback pixel budget when the config gives no positive value.
        return 4000000;
    }

    /**
     * Clamps ratio into [minRatio, maxRatio] but returns only the bound it crossed. It returns
     * null when ratio is already inside or the bounds are non-positive or reversed. With bounds
     * 0.75 and 1.5, a 2.0 image gives 1.5 and a 1.0 image gives null.
     */
    public static Float getDisplayRatio(float ratio, float minRatio, float maxRatio) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(ratio), new Float(minRatio), new Float(maxRatio)}, null, changeQuickRedirect, true, 33985, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE});
        if (proxy.isSupported) {
            return (Float) proxy.result;
        }
        if (minRatio <= 0.0f || maxRatio <= 0.0f || maxRatio < minRatio) {
            return null;
        }
        return ratio < minRatio ? Float.valueOf(minRatio) : ratio > maxRatio ? Float.valueOf(maxRatio) : null;
    }

    // Linear factor by which the image exceeds the allowed pixel count, or null if it fits
    private static Double getImageScaleRatio(int maxPixel, int width, int height) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(maxPixel), new Integer(width), new Integer(height)}, null, changeQuickRedirect, true, 33987, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return (Double) proxy.result;
        }
        if (maxPixel <= 0 || width * height <= maxPixel) {
            return null;
        }
        // height / sqrt(maxPixel / aspect) is the current height over the height that would hold
        // exactly maxPixel at this aspect, which equals sqrt(width*height/maxPixel); 4000×3000
        // with 4,000,000 gives 3000/1732 = 1.73.
        double d = height;
        return Double.valueOf(d / Math.sqrt(maxPixel / (width / d)));
    }

    /**
     * Returns the factor by which the governing side exceeds getBestLength (2000). It is 1 when
     * both sides fit. For shapes longer than 2:1, it is the shorter side over 2000 if both sides
     * exceed 2000, else 1. Otherwise it is the longer side over 2000. So 3000×2000 gives 1.5,
     * 5000×2100 gives 1.05 and 5000×1500 gives 1.
     */
    private static double getImageScaleRatio2(int width, int height) {
        Object[] args = {new Integer(width), new Integer(height)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class intType = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 33988, new Class[]{intType, intType});
        if (proxy.isSupported) {
            return ((Double) proxy.result).doubleValue();
        }
        int bestLength = getBestLength();
        if (height <= bestLength && width <= bestLength) {
            return 1.0d;
        }
        float heightF = height;
        float widthF = width;
        float heightToWidth = heightF / widthF;
        float widthToHeight = widthF / heightF;
        if (heightToWidth > 2.0f || widthToHeight > 2.0f) {
            if (height > bestLength && width > bestLength && (heightToWidth > 2.0f || widthToHeight > 2.0f)) {
                if (height < width) {
                    width = height;
                }
                return (width * 1.0d) / bestLength;
            }
            return 1.0d;
        } else if (height <= width) {
            return (width * 1.0d) / bestLength;
        } else {
            return (height * 1.0d) / bestLength;
        }
    }

    /**
     * Reads the pixel budget from the "imagesdit" mobile config JSON, using lowClipPixelAndroid on
     * low-memory devices and clipPixelAndroid otherwise. A missing category, a missing or
     * non-positive key (fastjson's getIntValue gives 0 when absent) or any parse error falls back
     * to getDefaultPixel.
     */
    public static int getMaxPicResolutionFromMCD() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33994, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("imagesdit");
            if (mobileConfigModelByCategory != null) {
                JSONObject parseObject = JSON.parseObject(mobileConfigModelByCategory.configContent);
                boolean lowDevice = isLowDevice();
                int intValue = lowDevice ? parseObject.getIntValue("lowClipPixelAndroid") : parseObject.getIntValue("clipPixelAndroid");
                if (intValue > 0) {
                    return intValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDefaultPixel();
    }

    private static int getOrientationInDegree(String path) {
        Object[] args = {path};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[1];
        paramTypes[0] = String.class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 33990, paramTypes);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        LogUtil.e("ImagePicker", "getOrientationInDegree==" + path);
        int i = 0;
        try {
            // EXIF orientations 3, 6 and 8 are the plain 180, 90 and 270 degree rotations; normal
            // and mirrored values, a missing tag (default 0) and an unreadable file all give 0.
            int attributeInt = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (attributeInt == 3) {
                i = 180;
            } else if (attributeInt == 6) {
                i = 90;
            } else if (attributeInt == 8) {
                i = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return i;
    }

    private static boolean isLowDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33995, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (isLowDevice == null) {
            try {
                // The total from DeviceUtil is divided by 1024 three times; the device counts as
                // low only when that figure is above 0 and below 4.1, and a zero or a thrown error
                // leaves it not low. Either outcome is cached in the static field.
                float totalMemoryKb = DeviceUtil.getTotalMemorySize() / 1024.0f;
                float totalMemoryMb = totalMemoryKb / 1024.0f;
                float totalMemoryGb = totalMemoryMb / 1024.0f;
                if (totalMemoryGb > 0.0f && totalMemoryGb < 4.1d) {
                    isLowDevice = Boolean.TRUE;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (isLowDevice == null) {
            isLowDevice = Boolean.FALSE;
        }
        return isLowDevice.booleanValue();
    }

    private static Bitmap redressRotate(Bitmap bitmap, String path) {
        int orientationInDegree;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap, path}, null, changeQuickRedirect, true, 33989, new Class[]{Bitmap.class, String.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // A null bitmap or zero rotation returns the input without work.
        if (bitmap == null || (orientationInDegree = getOrientationInDegree(path)) == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.preRotate(orientationInDegree);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // A 90 or 270 degree turn swaps width and height; createBitmap may hand back the same
        // instance, in which case nothing is recycled.
        if (createBitmap == null || bitmap == createBitmap) {
            return bitmap;
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return createBitmap;
    }

    private static Bitmap resizeAndCropCenter(Bitmap bitmap, float ratio) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap, new Float(ratio)}, null, changeQuickRedirect, true, 33992, new Class[]{Bitmap.class, Float.TYPE});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        if (bitmap == null) {
            return null;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float cropX = 0.0f;
        float cropY = 0.0f;
        // If the target is at least as wide as the bitmap, top and bottom are trimmed; otherwise
        // left and right are. 1000×2000 at 0.75 gives cropY 333.3 and a 1000×1333 result.
        // 2000×1000 at 1.333 gives cropX 333.3 and a 1333×1000 result.
        if (ratio >= width / height) {
            cropY = (height - (width / ratio)) / 2.0f;
        } else {
            cropX = (width - (height * ratio)) / 2.0f;
        }
        try {
            // A crop that would leave no width or height yields null, while a createBitmap failure
            // returns the uncropped input.
            if (width - cropX <= 0.0f || height - cropY <= 0.0f) {
                return null;
            }
            return Bitmap.createBitmap(bitmap, (int) Math.abs(cropX), (int) Math.abs(cropY), (int) Math.abs(width - (2.0f * cropX)), (int) Math.abs(height - (2.0f * cropY)), (Matrix) null, true);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    private static Bitmap scaleImageBitmap(int maxPixel, Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(maxPixel), bitmap}, null, changeQuickRedirect, true, 33991, new Class[]{Integer.TYPE, Bitmap.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bitmaps already within budget, or a non-positive budget, are returned as they are.
        if (maxPixel <= 0 || width * height <= maxPixel) {
            return bitmap;
        }
        // Keeps the aspect f = width/height and solves w*h = maxPixel: height = sqrt(maxPixel/f)
        // and width = f*height, both truncated so the product lands at or just under the budget.
        // For example, 4000×3000 at 4,000,000 gives 2309×1732, which is 3,999,188 pixels.
        float f = (width * 1.0f) / height;
        int scaledHeight = (int) Math.sqrt(maxPixel / f);
        int scaledWidth = (int) (f * scaledHeight);
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        // Recycles the source only when a distinct scaled bitmap came back.
        if (createScaledBitmap == null || bitmap == createScaledBitmap) {
            return bitmap;
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return createScaledBitmap;
    }
}
