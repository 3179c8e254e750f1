/*
 * Static helpers that turn raw pixel buffers (YUV camera frames, packed RGB, BGR or RGBA bytes, or
 * a Bitmap) into a Bitmap, cut out a region, and return the JPEG of that region after passing it
 * through MegCard.getImage. Each cropImageFrom* method first clamps the caller's Rect to the
 * image, crops, then goes through bitmapToByteArray and embedByteArray. embedByteArray tags each
 * image with an id string that readDid and saveDid keep in a file under the app's files directory,
 * so the same id is reused across calls and launches. Other helpers compute brightness and redness
 * averages, bound a point set, locate the head box on a card image and name native return codes.
 */
package com.megvii.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.megvii.sdk.jni.MegCard;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.regex.Pattern;

public class SDKUtil {
    public static Rect points2Rect(Point[] points) {
        return points2Rect(points, 0);
    }

    /**
     * Starts from the first and last points, then unions every point in, so the box covers all of
     * them. A positive extend grows each side by that fraction of the size: a 100x50 box with
     * extend 0.1 moves left and right out by 10 and top and bottom by 5, giving 120x60. Fewer than
     * two points, or null, gives null.
     */
    public static Rect points2Rect(Point[] points, float extend) {
        if (null == points || points.length < 2) {
            return null;
        }
        Rect rect = new Rect();
        rect.left = points[0].x;
        rect.top = points[0].y;

        rect.right = points[points.length - 1].x;
        rect.bottom = points[points.length - 1].y;

        for (Point p : points) {
            rect.union(p.x, p.y);
        }

        if (extend > 0) {
            float width = rect.width();
            float heigth = rect.height();

            rect.left = (int) (rect.left - width * extend);
            rect.top = (int) (rect.top - heigth * extend);

            rect.right = (int) (rect.right + width * extend);
            rect.bottom = (int) (rect.bottom + heigth * extend);

        }

        return rect;
    }

    /**
     * Expects at least 4*width*height bytes in R,G,B,A order and repacks each pixel into Android's
     * ARGB int. For example, bytes 0x10,0x20,0x30,0xFF become 0xFF102030.
     */
    public static Bitmap RgbaToBitmap(int width, int height, byte[] rgba) {
        int[] pix = new int[width * height];

        int pixCount = width * height;
        for (int i = 0, j = 0; j < pixCount; j++) {
            int R = rgba[i++] & 0xff;
            int G = rgba[i++] & 0xff;
            int B = rgba[i++] & 0xff;
            int A = rgba[i++] & 0xff;

            pix[j] = (A << 24) | (R << 16) | (G << 8) | B;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * Same packing as RgbaToBitmap, but reads three bytes per pixel and forces alpha to 0xFF, so
     * every pixel is opaque.
     */
    public static Bitmap rgbToBitmap(int width, int height, byte[] rgb) {
        int[] pix = new int[width * height];

        int pixCount = width * height;
        for (int i = 0, j = 0; j < pixCount; j++) {
            int R = rgb[i++] & 0xff;
            int G = rgb[i++] & 0xff;
            int B = rgb[i++] & 0xff;
            int A = 0xff;

            pix[j] = (A << 24) | (R << 16) | (G << 8) | B;
        }

        Bitmap bitmap = Bitmap.createBitmap(pix, width, height, Bitmap.Config.ARGB_8888);

        return bitmap;
    }

    /**
     * Reads three bytes per pixel with blue first, so the first byte goes to the low ARGB byte
     * rather than to red.
     */
    public static Bitmap bgrToBitmap(int width, int height, byte[] bgr) {
        int[] pix = new int[width * height];

        int pixCount = width * height;
        for (int i = 0, j = 0; j < pixCount; j++) {
            int B = bgr[i++] & 0xff;
            int G = bgr[i++] & 0xff;
            int R = bgr[i++] & 0xff;
            int A = 0xff;

            pix[j] = (A << 24) | (R << 16) | (G << 8) | B;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * Encodes the whole YUV frame to JPEG at quality 100 and decodes it back to get a Bitmap that
     * cropImage can cut.
     */
    public static Bitmap cutImage(Rect faceRect, byte[] bitmapData, int width, int height) {

        YuvImage imageConvert = new YuvImage(bitmapData, 0x11, width, height, null);
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        imageConvert.compressToJpeg(new Rect(0, 0, width, height), 100, outstr); // 重新生成
        byte[] imageData = outstr.toByteArray();
        Bitmap bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        return cropImage(faceRect, bm);
    }

    /**
     * Keeps the rect's size, capped at the image size, and centres it on the rect's centre, then
     * pushes it inside the left and top edges and trims it at the right and bottom. On a 640x480
     * image, a 200x100 rect centred at (600,100) starts at (500,50), and since 500+200 exceeds 640
     * its width is trimmed to 140.
     */
    public static Bitmap cropImage(Rect faceRect, Bitmap target) {

        float defaultWidth = faceRect.width();
        float width_1 = defaultWidth > target.getWidth() ? target.getWidth() : defaultWidth;
        float defaultHeight = faceRect.height();
        float height_1 = defaultHeight > target.getHeight() ? target.getHeight() : defaultHeight;
        float left = faceRect.centerX() - width_1 / 2 < 0 ? 0 : faceRect.centerX() - width_1 / 2;
        float top = faceRect.centerY() - height_1 / 2 < 0 ? 0 : faceRect.centerY() - height_1 / 2;

        float width = (left + width_1) > target.getWidth() ? target.getWidth() - left : width_1;
        float height = (top + height_1) > target.getHeight() ? target.getHeight() - top : height_1;

        return Bitmap.createBitmap(target, (int) left, (int) top, (int) width, (int) height);
    }

    public static byte[] cropImageFromYUV(Context context, MegCard card, byte[] bitmapData,
                                          int width, int height, Rect faceRect, int maxEdge) {

        YuvImage imageConvert = new YuvImage(bitmapData, 0x11, width, height, null);


        // Clamping writes into the caller's Rect, so after the call it holds the clipped area.
        // compressToJpeg needs the rect inside the frame.
        faceRect.left = Math.max(0, faceRect.left);
        faceRect.top = Math.max(0, faceRect.top);
        faceRect.right = Math.min(faceRect.right, width);
        faceRect.bottom = Math.min(faceRect.bottom, height);

        ByteArrayOutputStream outstr = new ByteArrayOutputStream();

        // 注意Rect 不能越界
        imageConvert.compressToJpeg(faceRect, 100, outstr); // 重新生成
        // Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray still
        // returns the JPEG below.
        closeStreamSilently(outstr);

        byte[] resultData = outstr.toByteArray();

        // The limit is checked against the clipped crop, and the scale comes from the cropped JPEG.
        // A 400x300 crop with maxEdge 200 gives scale 2 and a 200x150 result.
        if (maxEdge > 0 && maxEdge < Math.max(faceRect.width(), faceRect.height())) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(resultData, 0, resultData.length);
            float scale = (float) Math.max(bitmap.getHeight(), bitmap.getWidth()) / maxEdge;
            int newWidth = (int) (bitmap.getWidth() / scale);
            int newHeight = (int) (bitmap.getHeight() / scale);
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            return bitmapToByteArray(context, card, bitmap);
        }

        // Below the size limit, the cropped JPEG goes to embedByteArray as is, with no second
        // encode.
        return embedByteArray(context, card, resultData);
    }

    /**
     * The whole frame is converted before the clamped rect is cut out, so the buffer must hold
     * width*height pixels. The crop size is right minus left by bottom minus top of the clamped
     * rect.
     */
    public static byte[] cropImageFromBGR(Context context, MegCard card, byte[] argb, int width, int height, Rect faceRect) {
        faceRect.left = Math.max(0, faceRect.left);
        faceRect.top = Math.max(0, faceRect.top);
        faceRect.right = Math.min(faceRect.right, width);
        faceRect.bottom = Math.min(faceRect.bottom, height);

        Bitmap bitmap = bgrToBitmap(width, height, argb);
        bitmap = Bitmap.createBitmap(bitmap, faceRect.left, faceRect.top, faceRect.right - faceRect.left, faceRect.bottom - faceRect.top);
        return bitmapToByteArray(context, card, bitmap);
    }

    public static byte[] cropImageFromRGB(Context context, MegCard card, byte[] rgb, int width, int height, Rect faceRect) {
        faceRect.left = Math.max(0, faceRect.left);
        faceRect.top = Math.max(0, faceRect.top);
        faceRect.right = Math.min(faceRect.right, width);
        faceRect.bottom = Math.min(faceRect.bottom, height);

        Bitmap bitmap = rgbToBitmap(width, height, rgb);
        bitmap = Bitmap.createBitmap(bitmap, faceRect.left, faceRect.top, faceRect.right - faceRect.left, faceRect.bottom - faceRect.top);
        return bitmapToByteArray(context, card, bitmap);
    }

    /**
     * Same steps as the BGR version, reading four bytes per pixel through RgbaToBitmap.
     */
    public static byte[] cropImageFromRGBA(Context context, MegCard card, byte[] rgb, int width, int height, Rect faceRect, int maxEdge) {
        faceRect.left = Math.max(0, faceRect.left);
        faceRect.top = Math.max(0, faceRect.top);
        faceRect.right = Math.min(faceRect.right, width);
        faceRect.bottom = Math.min(faceRect.bottom, height);

        Bitmap bitmap = RgbaToBitmap(width, height, rgb);
        bitmap = Bitmap.createBitmap(bitmap, faceRect.left, faceRect.top, faceRect.right - faceRect.left, faceRect.bottom - faceRect.top);
        return bitmapToByteArray(context, card, bitmap);
    }

    /**
     * Clamps against the bitmap's own size, then crops and encodes as the other crop methods do.
     */
    public static byte[] cropImageFromBitmap(Context context, MegCard card, Bitmap bitmap, Rect faceRect) {
        faceRect.left = Math.max(0, faceRect.left);
        faceRect.top = Math.max(0, faceRect.top);
        faceRect.right = Math.min(faceRect.right, bitmap.getWidth());
        faceRect.bottom = Math.min(faceRect.bottom, bitmap.getHeight());

        bitmap = Bitmap.createBitmap(bitmap, faceRect.left, faceRect.top,
                faceRect.right - faceRect.left,
                faceRect.bottom - faceRect.top);

        return bitmapToByteArray(context, card, bitmap);
    }

    /**
     * Accepts null and ignores any IOException from close.
     */
    public static void closeStreamSilently(OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * The box is placed at fixed fractions of the bitmap's width and height, offset by the first
     * card point. For an 800-wide bitmap, left is 498 plus that point's x. The same box is written
     * into the caller's rect and returned as four corners, clockwise from top-left.
     */
    public static Point[] getIDCardHeadInfo(Bitmap idCardBitmap, Point[] idCardPoints, Rect rect) {
        int left = (int) (idCardBitmap.getWidth() * 0.6225f + idCardPoints[0].x);
        int top = (int) (idCardBitmap.getHeight() * 0.16633664f + idCardPoints[0].y);
        int right = (int) (idCardBitmap.getWidth() * 0.9375f + idCardPoints[0].x);
        int bottom = (int) (idCardBitmap.getHeight() * 0.740594f + idCardPoints[0].y);
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;

        // 取得头像的顶点
        Point[] headPoints = {
                new Point(left, top), new Point(right, top),
                new Point(right, bottom), new Point(left, bottom)
        };

        return headPoints;
    }

    // 图像处理方法
    public static float getBrightness(Bitmap bitmap) {
        // A null bitmap reports 0. Otherwise the result is the 0.299/0.587/0.114 weighted mean of
        // the channel averages, in 0 to 255, with alpha ignored.
        if (bitmap == null) {
            return 0;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixCount = width * height;
        int[] pix = new int[pixCount];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);

        // The sums are long because a 4000x3000 image at full white sums to about 3.06 billion per
        // channel, past the int range.
        long R = 0, G = 0, B = 0;
        for (int i = 0; i < pixCount; i++) {
            R += (pix[i] >> 16) & 0xff;
            G += (pix[i] >> 8) & 0xff;
            B += pix[i] & 0xff;
        }

        return (float) ((R * 0.299 + G * 0.587 + B * 0.114) / pixCount);
    }

    /**
     * Averages, over all pixels, red minus the integer mean of green and blue. A pixel
     * (200,100,50) adds 200-75=125, and a bluish pixel adds a negative amount, so the result can
     * be below zero.
     */
    public static int getRED(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixCount = width * height;
        int[] pix = new int[pixCount];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);

        long R = 0;
        int count = 0;
        for (int i = 0; i < pixCount; i++) {
            R += ((pix[i] >> 16) & 0xff) - ((((pix[i] >> 8) & 0xff) + (pix[i] & 0xff)) / 2);
            count++;
        }
        return (int) (R / count);
    }

    /**
     * Null gives null. Otherwise the bitmap is encoded as JPEG at quality 100 and passed through
     * embedByteArray.
     */
    public static byte[] bitmapToByteArray(Context context, MegCard card, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] resultData = baos.toByteArray();

        return embedByteArray(context, card, resultData);
    }

    /**
     * Reverses RgbaToBitmap: each ARGB int is split into four bytes in R,G,B,A order, so the
     * output is 4*width*height bytes. Any other bitmap config is rejected with
     * IllegalArgumentException.
     */
    public static byte[] bitmapToRgba(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Bitmap must be in ARGB_8888 format");
        }
        int n = bitmap.getWidth() * bitmap.getHeight();
        int[] pix = new int[n];
        byte[] rgba = new byte[n * 4];
        bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());

        int index = 0;
        for (int i = 0; i < n; ++i) {
            int R = pix[i] >> 16 & 0xFF;
            int G = pix[i] >> 8 & 0xFF;
            int B = pix[i] & 0xFF;
            int A = pix[i] >> 24 & 0xFF;

            rgba[index++] = (byte) R;
            rgba[index++] = (byte) G;
            rgba[index++] = (byte) B;
            rgba[index++] = (byte) A;
        }
        return rgba;
    }

    /**
     * Null data gives null. When no id is stored, or it cannot be read, a random UUID is made and
     * saved so later calls reuse it, and the image is passed to card.getImage with the string
     * built from that id.
     */
    public static byte[] embedByteArray(Context context, MegCard card, byte[] data) {
        if (data == null) {
            return null;
        }
        String did = readDid(context);
        if (TextUtils.isEmpty(did)) {
            did = UUID.randomUUID().toString();
            saveDid(context, did);
        }
        return card.getImage(data, getEmbedString(did));
    }

    private static String getEmbedString(String did) {
        return "ocrcard 510 " + did;
    }

    /**
     * Returns an empty string when the context is null, the .mg directory is absent or any read
     * fails. Callers treat empty as missing.
     */
    public static String readDid(Context ctx) {

        if (ctx == null) {
            return "";
        }

        File xxxDir = ctx.getFilesDir();
        File mXXX = new File(xxxDir, ".mg");
        if (!mXXX.exists()) {
            return "";
        }

        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(mXXX + File.separator + "iiid"));
            // Sizes the buffer from available() and decodes the bytes with the platform default
            // charset, matching how saveDid writes them.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the .mg directory when needed and returns silently if that fails. Write errors are
     * printed, not thrown, so the caller cannot tell whether the id was stored.
     */
    public static void saveDid(Context ctx, String did) {

        if (ctx == null) {
            return;
        }

        File xxxDir = ctx.getFilesDir();
        File mXXX = new File(xxxDir, ".mg");
        if (!mXXX.exists()) {
            if (!mXXX.mkdirs()) {
                return;
            }
        }

        OutputStream os = null;
        try {
            // FileOutputStream replaces any earlier content, so the file holds only the latest id.
            os = new BufferedOutputStream(new FileOutputStream(mXXX + File.separator + "iiid"));
            os.write(did.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches only when the whole string is ASCII digits. The * also lets an empty string match,
     * and signs or decimal points make it fail.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Maps native return codes to their constant names. Any code not listed gives null.
     */
    public static String getErrorType(int errorCode) {
        switch (errorCode) {
            case -1:
                return "MG_RETCODE_FAILED";
            case 0:
                return "MG_RETCODE_OK";
            case 3:
                return "MG_RETCODE_INDEX_OUT_OF_RANGE";
            case 2:
                return "MG_RETCODE_INVALID_HANDLE";
            case 1:
                return "MG_RETCODE_INVALID_ARGUMENT";
            case 101:
                return "MG_RETCODE_EXPIRE";
            case 102:
                return "MG_RETCODE_INVALID_BUNDLEID";
            case 103:
                return "MG_RETCODE_INVALID_LICENSE";
            case 104:
                return "MG_RETCODE_INVALID_MODEL";
            default:
                return null;
        }
    }
}
