/*
 * Decodes, crops, scales and JPEG-compresses image files into thumbnail and upload copies, and
 * reads GPS coordinates from a photo's EXIF data. Most image paths start with getImageOpts to
 * learn the source size without loading pixels, then pick a sample size or scale factor, decode,
 * reshape through resizeBitmapPixel or a centre crop, and write through saveBitmap2File, which
 * lowers JPEG quality until the bytes fit a limit. Bitmaps move along by ownership: each reshaping
 * step recycles its input once the new bitmap exists, and saveBitmap2File recycles what it is
 * given, so a caller must not touch a bitmap after handing it on. Each method first asks
 * PatchProxy whether a patch handles the call and, if so, returns that result instead of running
 * its body.
 */
package ctrip.business.pic.album.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.model.CoordinateInfo;
import ctrip.business.pic.picupload.ImageHandleUtil;
import ctrip.business.pic.picupload.ImagePickerUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.bridge.AppBridgeUtil;

public class AIbumImageUtils {
    /**
     * Byte limit every thumbnail method here passes to saveBitmap2File; 80 * 1024 = 81920 bytes.
     */
    public static final int DEFAULT_MAX_THUMBNAIL_SIZE = 80 * 1024;  //80KB
    /**
     * Limit saveBitmap2File falls back to when given a maxSize of zero or less, so
     * createUploadImage with maxSize 0 targets 204800 bytes.
     */
    public static final int DEFAULT_MAX_UPLOAD_SIZE = 200 * 1024;  //200kb
    /**
     * Handle PatchProxy inspects at the top of every method; when it routes a call to a patch, the
     * patch's result is returned and the body below never runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    //图片压缩存盘
    public static String createThumbnail(String srcFilePath, String destFilePath, int maxLength) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFilePath, destFilePath, new Integer(maxLength)}, null, changeQuickRedirect, true, 40151, new Class[]{String.class, String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BitmapFactory.Options imageOpt = getImageOpts(srcFilePath);
        // The long side is divided by maxLength and truncated, so a 4000x3000 image with maxLength
        // 1000 gives 4 and decodes at roughly 1000x750; an image smaller than maxLength, or an
        // unreadable file whose bounds come back as -1, gives 0, which is clamped to 1.
        int scale = (int) (Math.max(imageOpt.outWidth, imageOpt.outHeight) / (float) maxLength);
        imageOpt.inSampleSize = scale > 0 ? scale : 1;
        // getImageOpts leaves bounds-only decoding on; without turning it off decodeFile would
        // return no pixels.
        imageOpt.inJustDecodeBounds = false;
        Bitmap origin = BitmapFactory.decodeFile(srcFilePath, imageOpt);
        // On a failed decode or write the caller gets the source path back instead of the
        // destination, so it can fall back to the untouched source.
        if (origin != null && saveBitmap2File(origin, destFilePath, DEFAULT_MAX_THUMBNAIL_SIZE)) {
            return destFilePath;
        } else {
            return srcFilePath;
        }
    }

    /**
     * Centre-crops the source to a square and writes it as a JPEG within
     * DEFAULT_MAX_THUMBNAIL_SIZE, scaled to size x size when the square is at least size wide. A
     * 1200x800 source with size 300 becomes an 800x800 crop, then 300x300 at scale 0.375.
     * destFilePath is returned whether or not decoding or writing worked.
     */
    public static String createSquareThumbnail(String srcFilePath, String destFilePath, int size) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFilePath, destFilePath, new Integer(size)}, null, changeQuickRedirect, true, 40154, new Class[]{String.class, String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Bitmap bitmap = createSquareBitmap(srcFilePath);
        if (bitmap != null) {
            // A square narrower than size is saved unscaled, so thumbnails are never enlarged.
            if (bitmap.getWidth() < size) {
                saveBitmap2File(bitmap, destFilePath, DEFAULT_MAX_THUMBNAIL_SIZE);
            } else {
                // resizeBitmapPixel recycles the unscaled square once the scaled copy exists, so
                // the reference must be replaced before saving.
                bitmap = AIbumImageUtils.resizeBitmapPixel(bitmap, size, size, 0f, 0f);
                saveBitmap2File(bitmap, destFilePath, DEFAULT_MAX_THUMBNAIL_SIZE);
            }
        }
        return destFilePath;
    }

    /**
     * Returns the centred square of the image at full decoded resolution, or null for an empty
     * path or an undecodable file. Offsets come from the bounds-only pass: a 1200x800 image gives
     * cropLength 800, xOffset 200 and yOffset 0; a 600x900 image gives cropLength 600 and yOffset
     * 150.
     */
    public static Bitmap createSquareBitmap(String srcFilePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFilePath}, null, changeQuickRedirect, true, 40155, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        if (TextUtils.isEmpty(srcFilePath)) {
            return null;
        }
        BitmapFactory.Options imageOpt = getImageOpts(srcFilePath);
        Bitmap bitmap = null;

        int width = imageOpt.outWidth;
        int height = imageOpt.outHeight;
        int cropLength = width > height ? height : width;

        int xOffset = width > height ? (width - height) / 2 : 0;
        int yOffset = width > height ? 0 : (height - width) / 2;

        // Decoded without the sampling options, so the crop rectangle computed from outWidth and
        // outHeight matches the bitmap's pixel size.
        bitmap = BitmapFactory.decodeFile(srcFilePath);

        // An already square image has both offsets at 0 and is returned as decoded, with no copy.
        if (bitmap != null && (xOffset != 0 || yOffset != 0)) {
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, xOffset, yOffset, cropLength, cropLength, null, false);
            // The full decode is released right away, since only the cropped copy is returned.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = cropBitmap;
        }

        return bitmap;
    }

    /**
     * Crops the centre of a bitmap whose long side is more than three times its short side down to
     * exactly 3:1, recycling the input when it crops. Ratios use integer division, so both sides
     * must be non-zero, and a 3999x1000 bitmap (3999 / 1000 = 3) is left alone while 4000x1000
     * becomes 3000x1000 starting at x = 500.
     */
    private static Bitmap handleLongPicture(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 40153, new Class[]{Bitmap.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int desWidth = 0;
        int desHeight = 0;

        //最大长宽比3：1
        int maxRatio = 3;
        if (width > height) {
            if ((width / height) > maxRatio) {
                desHeight = height;
                desWidth = desHeight * maxRatio;
                Bitmap cropBitmap = Bitmap.createBitmap(bitmap, (width - desWidth) / 2, 0, desWidth, desHeight, null, false);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = cropBitmap;
            }
        } else {
            if ((height / width) > maxRatio) {
                desWidth = width;
                desHeight = width * maxRatio;
                Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, (height - desHeight) / 2, desWidth, desHeight, null, false);

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = cropBitmap;
            }
        }
        return bitmap;
    }

    //生成缩略图文件
    public static String createThumbnail(String srcFilePath, String destFilePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFilePath, destFilePath}, null, changeQuickRedirect, true, 40152, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Bitmap origin = null;
        // Landscape and square images are scaled to 540 pixels wide; portrait images to 300 wide
        // and then centre-cropped to at most 540 tall. The result is rotated per EXIF, saved
        // within DEFAULT_MAX_THUMBNAIL_SIZE, and destFilePath is returned even when decoding
        // failed.
        BitmapFactory.Options imageOpt = getImageOpts(srcFilePath);
        int sourceImageWidth = imageOpt.outWidth;
        int sourceImageHeight = imageOpt.outHeight;
        // Sampling by the long side over 1000 brings very large photos near 1000 pixels before the
        // exact scale below; 3000x4000 gives 4 and a 750x1000 bitmap.
        int mSampleSize = (int) (Math.max(sourceImageWidth, sourceImageHeight) / 1000.0F);
        imageOpt.inSampleSize = mSampleSize > 0 ? mSampleSize : 1;
        imageOpt.inJustDecodeBounds = false;

        if (sourceImageWidth >= sourceImageHeight) {
            if (sourceImageWidth > 540) {
                Bitmap orgBitmap = null;
                orgBitmap = BitmapFactory.decodeFile(srcFilePath, imageOpt);
                if (orgBitmap == null) {
                    return destFilePath;
                }
                // The factor uses the decoded width, since sampling has already shrunk it:
                // 4000x3000 samples by 4 to 1000x750, then 540 / 1000 = 0.54 gives 540x405.
                float scaleFactor = (float) 540 / (float) orgBitmap.getWidth();
                origin = AIbumImageUtils.resizeBitmapPixel(orgBitmap, 0, 0, scaleFactor, scaleFactor);
            } else {
                origin = BitmapFactory.decodeFile(srcFilePath, imageOpt);
            }
        } else {
            if (sourceImageWidth > 300) {
                Bitmap orgBitmap = null;
                orgBitmap = BitmapFactory.decodeFile(srcFilePath, imageOpt);
                if (orgBitmap == null) {
                    return destFilePath;
                }
                // Continuing 3000x4000: 300 / 750 = 0.4 gives 300x400, which is under 540 tall and
                // is not cropped.
                float scaleFactor = (float) 300 / (float) orgBitmap.getWidth();
                origin = AIbumImageUtils.resizeBitmapPixel(orgBitmap, 0, 0, scaleFactor, scaleFactor);
            } else {
                origin = BitmapFactory.decodeFile(srcFilePath, imageOpt);
            }

            // Taller results keep their middle 540 rows; 1080x2400 samples by 2 to 540x1200,
            // scales to about 300x667 and keeps rows from about 63 down.
            if (origin.getHeight() > 540) {
                Bitmap cropBitmap = Bitmap.createBitmap(origin, 0, (origin.getHeight() - 540) / 2, origin.getWidth(), 540, null, false);
                if (!origin.isRecycled()) {
                    origin.recycle();
                }
                origin = cropBitmap;
            }
        }
        // 按图片的旋转信息校正方向
        origin = ImagePickerUtil.redressRotate(origin, srcFilePath);
        // The save result is not checked, so the caller cannot tell from the return value whether
        // the file was written.
        AIbumImageUtils.saveBitmap2File(origin, destFilePath, DEFAULT_MAX_THUMBNAIL_SIZE);
        return destFilePath;
    }

    //生成上传用的图片文件
    public static String createUploadImage(String srcFilePath, String destFilePath, int maxSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFilePath, destFilePath, new Integer(maxSize)}, null, changeQuickRedirect, true, 40156, new Class[]{String.class, String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BitmapFactory.Options opt = getImageOpts(srcFilePath);
        int originWidth = opt.outWidth;
        // Only the width is limited: a source over 1280 wide is scaled so its width is 1280, e.g.
        // 4000x3000 by 0.32 to 1280x960, while a tall 1000x5000 image is written at full size.
        if (originWidth > 1280) {
            // Decoded at full resolution with no sample size, so the whole source must fit in
            // memory before scaling.
            Bitmap actual = BitmapFactory.decodeFile(srcFilePath);
            float ratio = (float) 1280 / (float) originWidth;
            actual = AIbumImageUtils.resizeBitmapPixel(actual, 0, 0, ratio, ratio);
            if (AIbumImageUtils.saveBitmap2File(actual, destFilePath, maxSize)) {
                return destFilePath;
            }
        } else {
            Bitmap actual = BitmapFactory.decodeFile(srcFilePath);
            if (AIbumImageUtils.saveBitmap2File(actual, destFilePath, maxSize)) {
                return destFilePath;
            }
        }
        // Unlike the thumbnail methods, a failed write is reported as null rather than a path.
        return null;
    }

    // 压缩图片宽高,此处是否需要指定format
    public static Bitmap resizeBitmapPixel(Bitmap bitmap, int destWidth, int destHeight, float scaleParamX, float scaleParamY) {
        // Scales by the given factors, or to an exact destWidth x destHeight when both are
        // non-zero, which overrides the factors; an 800x600 bitmap with 400 and 300 gets 0.5 and
        // 0.5. The input is recycled unless createBitmap hands back the same object, so callers
        // must use only the returned bitmap.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap, new Integer(destWidth), new Integer(destHeight), new Float(scaleParamX), new Float(scaleParamY)}, null, changeQuickRedirect, true, 40157, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (destWidth != 0 && destHeight != 0) {
            scaleParamX = (float) destWidth / (float) width;
            scaleParamY = (float) destHeight / (float) height;
        }

        // A zero factor means that axis is left unscaled; this covers calls that pass only factors
        // with one of them 0.
        scaleParamX = scaleParamX == 0 ? 1 : scaleParamX;
        scaleParamY = scaleParamY == 0 ? 1 : scaleParamY;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleParamX, scaleParamY);
        Bitmap bitmapDest = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap can return the input itself when the transform changes nothing, e.g. both
        // factors 1; recycling it then would hand the caller a dead bitmap.
        if (!bitmap.isRecycled() && bitmapDest != bitmap) {
            bitmap.recycle();
        }
        return bitmapDest;
    }

    /**
     * Writes the bitmap as JPEG to destFilePath after compressing it in memory toward maxSize
     * bytes; returns false when opening or writing the file throws IOException and true otherwise.
     * The bitmap is recycled in the finally block, so the caller gives it up on both outcomes.
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String destFilePath, int maxSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap, destFilePath, new Integer(maxSize)}, null, changeQuickRedirect, true, 40159, new Class[]{Bitmap.class, String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (maxSize <= 0) {
            maxSize = DEFAULT_MAX_UPLOAD_SIZE;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedOutputStream os = null;
        int quality = 100;

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

        // Quality steps 100, 80, 60, 40, 20, 0 until the JPEG fits under maxSize or quality reaches 0.
        // Example: with the 80 KB default, a 150 KB result at 100 is retried at 80, then 60.
        while (bos.size() > maxSize && quality > 0) {
            quality -= 20;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // Missing parent directories are created first; the mkdirs result is not checked, so a
        // failure there surfaces as an IOException from FileOutputStream.
        File imageFile = new File(destFilePath);
        File lastFile = new File(imageFile.getParent());
        if (!lastFile.exists()) {
            lastFile.mkdirs();
        }
        try {
            os = new BufferedOutputStream(new FileOutputStream(imageFile));
            os.write(bos.toByteArray());
            os.flush();
        } catch (IOException ie) {
            return false;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path through the try, including the false return, so callers must not
            // draw or reuse the bitmap afterwards.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return true;
    }

    /**
     * Reads only the image header: outWidth, outHeight and outMimeType are filled without
     * allocating pixels, and for a missing or undecodable file the sizes are -1. The options come
     * back with bounds-only decoding still set, so callers that decode with them turn
     * inJustDecodeBounds off first.
     */
    public static BitmapFactory.Options getImageOpts(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 40158, new Class[]{String.class});
        if (proxy.isSupported) {
            return (BitmapFactory.Options) proxy.result;
        }
        BitmapFactory.Options imageOpt = new BitmapFactory.Options();
        imageOpt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, imageOpt);
        imageOpt.inSampleSize = 1;
        imageOpt.inJustDecodeBounds = true;
        return imageOpt;
    }

    /**
     * Reads the whole file and returns it Base64-encoded on one line, since NO_WRAP adds no line
     * breaks; an empty path or any read error gives "".
     */
    public static String getImageStr(String imgPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imgPath}, null, changeQuickRedirect, true, 40160, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(imgPath)) {
            return "";
        }
        InputStream inputStream = null;
        byte[] data = null;
        try {
            inputStream = new FileInputStream(imgPath);
            // The buffer is sized from available(), which for a local file is its remaining
            // length, and filled with one read call.
            data = new byte[inputStream.available()];
            inputStream.read(data);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 获取服务器接口需要的thumbnailSize格式
     */
    public static String getThumbnailSizeForServer(String imgPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imgPath}, null, changeQuickRedirect, true, 40161, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Maps a thumbnail's size, as made by createThumbnail(String, String), to a size code;
        // checks run in order, so width 540 wins first. Examples: 540x405 gives "_W_540_0",
        // 300x540 or 200x540 give "_R_300_540", 300x400 gives "_W_300_0", 250x400 gives
        // "_W_0_540", and a landscape 600x400 or an unreadable file (-1 x -1) keeps the default.
        BitmapFactory.Options imageOpt = getImageOpts(imgPath);
        int w = imageOpt.outWidth;
        int h = imageOpt.outHeight;

        String size = "_W_540_0";
        if (w == 540) {
            size = "_W_540_0";
        } else if (w == 300 && h == 540) {
            size = "_R_300_540";
        } else if (w < 300 && h == 540) {
            size = "_R_300_540";
        } else if (w == 300) {
            size = "_W_300_0";
        } else if (w < h) {
            size = "_W_0_540";
        }
        return size;
    }

    public static CoordinateInfo getCurrentLocationCoordinateInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40168, new Class[0]);
        if (proxy.isSupported) {
            return (CoordinateInfo) proxy.result;
        }
        // Builds a coordinate from the app bridge's cached position.
        double[] locations = AppBridgeUtil.getCachedCoordinate();
        // Returns null unless at least two values are cached. The cache gives {latitude, longitude}.
        if (null != locations && locations.length >= 2) {
            // The second cached value is passed first, the same order getCoordinateFromExif uses
            // when it passes getImageLocation's longitude before its latitude.
            return new CoordinateInfo(locations[1], locations[0]);
        }
        return null;
    }

    /**
     * Returns null when either coordinate is exactly 0, which is how getImageLocation reports a
     * photo without GPS tags or an unreadable file; a point lying exactly on the equator or prime
     * meridian is treated the same way.
     */
    public static CoordinateInfo getCoordinateFromExif(String imagePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40169, new Class[]{String.class});
        if (proxy.isSupported) {
            return (CoordinateInfo) proxy.result;
        }
        double[] locations = getImageLocation(imagePath);
        if (locations != null && locations.length >= 2 && 0 != locations[0] && 0 != locations[1]) {
            // Index 0 is longitude and index 1 latitude, as getImageLocation builds the array.
            return new CoordinateInfo(locations[0], locations[1]);
        }
        return null;
    }

    /**
     * 通过Exif读取照片的拍摄地坐标
     */
    public static double[] getImageLocation(String imagePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40164, new Class[]{String.class});
        if (proxy.isSupported) {
            return (double[]) proxy.result;
        }
        // Both stay 0 unless all four GPS tags are present and parse, so the method never returns
        // null.
        float latitude = 0;
        float longitude = 0;

        String latString, latRefString, lngString, lngRefString;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(imagePath);
            latString = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            latRefString = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            lngString = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            lngRefString = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            // The reference tags give the hemisphere that signs each value, so a coordinate
            // without them is dropped.
            if (latString != null && latRefString != null && lngString != null && lngRefString != null) {
                try {
                    // A malformed value makes convertRationalLatLonToFloat throw
                    // IllegalArgumentException; if latitude parsed but longitude did not, latitude
                    // keeps its value while longitude stays 0, which getCoordinateFromExif then
                    // rejects.
                    latitude = convertRationalLatLonToFloat(latString, latRefString);
                    longitude = convertRationalLatLonToFloat(lngString, lngRefString);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The array is ordered longitude first, then latitude.
        return new double[]{location.getLongitude(), location.getLatitude()};
    }

    /**
     * 从图片路径中截取文件名
     *
     * @param path 本地图片路径
     * @return 文件名，失败时为空字符串
     */
    public static String getOriginalFileNameFromPath(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 40167, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String name = "";
        if (!TextUtils.isEmpty(path)) {
            try {
                // "dir/sub/a.jpg" gives "a.jpg"; a path with no separator gives the whole path,
                // because lastIndexOf returns -1 and the substring starts at 0; a trailing
                // separator gives "".
                name = path.substring(path.lastIndexOf(File.separator) + 1);
            } catch (Exception e) {
            }
        }
        return name;
    }

    /**
     * 转换经纬度坐标格式
     */
    private static float convertRationalLatLonToFloat(String rationalString, String ref) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{rationalString, ref}, null, changeQuickRedirect, true, 40165, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        // Parses an EXIF GPS value of three rationals for degrees, minutes and seconds, such as
        // "31/1,12/1,30/1", into decimal degrees: 31 + 12/60 + 30/3600 = 31.2083. A ref of "S" or
        // "W" negates it, giving -31.2083; any other ref leaves it positive.
        String[] parts = rationalString.split(",");
        double result = 0;

        try {
            String[] pair;
            pair = parts[0].split("/");
            result += Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

            pair = parts[1].split("/");
            result += Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim()) / 60;

            pair = parts[2].split("/");
            result += Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim()) / 3600;

            if (ref.equals("S") || ref.equals("W")) {
                return (float) -result;
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException();
        }
        return (float) result;
    }

    /**
     * Compresses toward compressSize bytes through ImageHandleUtil when compressSize is positive,
     * otherwise through ImagePickerUtil's scale-size routine with 0 as its size argument. An empty
     * or null result from either means srcFilePath is returned instead.
     */
    public static String compressImageIfFailReturnOriginImage(String srcFilePath, String desFilePath, long compressSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFilePath, desFilePath, new Long(compressSize)}, null, changeQuickRedirect, true, 40166, new Class[]{String.class, String.class, Long.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String compressedPath = null;
        if (compressSize > 0) {
            compressedPath = ImageHandleUtil.compressImage(srcFilePath, desFilePath, compressSize, false, true);
        } else {
            try {
                compressedPath = ImagePickerUtil.compressImageByScaleSize(srcFilePath, desFilePath, 0, false, true);
            } catch (Exception e) {
                ImagePickerUtil.logImageHandleErro(e, srcFilePath, desFilePath, "compressImageIfFailReturnOriginImage");
            }
        }
        if (TextUtils.isEmpty(compressedPath)) {
            return srcFilePath;
        }
        return compressedPath;
    }

}
