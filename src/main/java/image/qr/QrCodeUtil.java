/*
 * Image helpers for QR work. createQrBitmap draws a black-on-white QR code of fixed dp size, and
 * decodeSampledBitmap loads a downsampled file using calculateInSampleSize. bitmapToYuv turns a
 * bitmap into an NV21 buffer through rgbToYuv420, and QrDecoder passes that buffer to its reader.
 * Every method except calculateInSampleSize first asks PatchProxy and, when the result is marked
 * supported, returns that result in place of its own work.
 */
package image.qr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elvalio.base.util.ViewHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QrCodeUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    //QR 宽高
    private static final int qrWidth = ViewHelper.dip2px(172);
    private static final int qrHeight = ViewHelper.dip2px(172);

    //获取 2 的幂次
    public static int calculateInSampleSize(BitmapFactory.Options options, final int width, final int height) {
        // Doubles the factor while both half-dimensions, divided by it, stay at or above the
        // target. This gives the largest power of two that keeps the decoded image no smaller than
        // requested. Example: a 4000x3000 image with a 1000x1000 target gives halves of 2000 and
        // 1500; 1500/1 passes, but 1500/2 = 750 fails, so the result is 2. An image already within
        // bounds returns 1.
        final int h = options.outHeight;
        final int w = options.outWidth;
        int inSampleSize = 1;

        if (h > height || w > width) {

            final int heightRatio = h / 2;
            final int widthRatio = w / 2;

            while (heightRatio/inSampleSize >= height && widthRatio/inSampleSize >= width) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    public static Bitmap createQrBitmap(String content) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ content }, null, changeQuickRedirect, true, 1456, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            // Encodes the text as UTF-8 rather than the writer's default character set.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();  
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            // Row-major ARGB buffer: set modules become opaque black and clear ones become -1,
            // which is 0xFFFFFFFF, opaque white.
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = -1;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,Bitmap.Config.ARGB_8888);
            
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts an ARGB frame to YUV420 (NV21).
     * @param yuv        Byte array of YUV frame -- must be pre-allocated
     * @param argb       Integer array of the ARGB frame buffer
     * @param width      Number of pixels in the horizontal direction
     * @param height     Number of pixels in the vertical direction
     */
    public static void rgbToYuv420(byte[] yuv, int[] argb, int width, int height) {
        if (PatchProxy.proxy(new Object[]{yuv, argb, new Integer(width), new Integer(height)}, null, changeQuickRedirect, true, 1454, new Class[]{byte[].class, int[].class, int.class, int.class}).isSupported) {
            return;
        }
        // Writes the full-resolution Y plane into the first width*height bytes. It then appends
        // one V,U pair for each pixel on an even row and even column, ignoring alpha and clamping
        // each value to 0..255 before the byte cast. Example: a 4x2 frame fills Y bytes 0-7 and
        // puts VU pairs for (0,0) and (2,0) into bytes 8-11. For odd dimensions the caller must
        // size yuv larger, as bitmapToYuv does.
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int R = (argb[index] & 0xff0000) >> 16;
                int G = (argb[index] & 0xff00) >> 8;
                int B = (argb[index] & 0xff);

                // Well known RGB to YUV algorithm
                int y = Math.max(0, Math.min(( ( 66 * R + 129 * G +  25 * B + 128) >> 8) +  16, 255));
                int u = Math.max(0, Math.min(( ( -38 * R -  74 * G + 112 * B + 128) >> 8) +  128, 255));
                int v = Math.max(0, Math.min(( ( 112 * R -  94 * G -  18 * B + 128) >> 8) +  128, 255));

                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                //    pixel AND every other scanline.
                yuv[yIndex++] = (byte) y;
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[uvIndex++] = (byte) v;
                    yuv[uvIndex++] = (byte) u;
                }

                index++;
            }
        }
    }

    /**
     * 根据路径获得采样后的图片，返回bitmap用于显示
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmap(final String path, final int width, final int height) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ path, new Integer(width), new Integer(height) }, null, changeQuickRedirect, true, 1452, new Class[]{String.class, int.class, int.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Decodes in two passes. The first reads bounds only, so calculateInSampleSize can see
        // outWidth and outHeight; the second decodes the pixels at that factor in ARGB_4444. An
        // unreadable file yields null.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 将 Bitmap 转为 YUV420 字节数组
     */
    public static byte[] bitmapToYuv(Bitmap bmp) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ bmp }, null, changeQuickRedirect, true, 1453, new Class[]{Bitmap.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        // Pads each odd dimension by one when sizing the buffer, because rgbToYuv420 also writes a
        // chroma pair for the last row and column. Example: 5x3 gives 6*4*3/2 = 36 bytes, of which
        // 15 Y bytes and 6 VU pairs are written.
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        int[] argbArray = new int[bmpWidth * bmpHeight];
        bmp.getPixels(argbArray, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
        byte[] yuv = new byte[(bmpWidth%2 == 0 ? bmpWidth : bmpWidth + 1) * (bmpHeight%2 == 0 ? bmpHeight : bmpHeight + 1)
                * 3 / 2];
        rgbToYuv420(yuv, argbArray, bmpWidth, bmpHeight);
        return yuv;
    }
}
