package com.lantalio.atom.share.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Bitmap work of the share module: saving a share picture to a file (and the Uri other apps may
 * read it through), the screenshot thumbnail, and the screenshot with a QR code of its link
 * added at the bottom.
 */
public class MakeBitmapTools {
    private static final String TAG = "MakeBitmapTools";
    private static final int THUMBNAIL_WIDTH = 240;

    /** Writes the bitmap as JPEG into the cache "share" folder; null on failure. */
    public static File bitmapToFile(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;
        } catch (Exception e) {
            Log.w(TAG, "bitmapToFile", e);
            return null;
        }
    }

    /**
     * A Uri other apps may read the file through: the app's FileProvider
     * ("packageName.install.authority", as the share pages use) from API 24, a file Uri before.
     */
    public static Uri getShareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context.getApplicationContext(),
                    context.getPackageName() + ".install.authority", file);
        }
        return Uri.fromFile(file);
    }

    /** The screenshot scaled down to the layer's thumbnail width; null when it cannot be read. */
    public static Bitmap makeThumbnailFromScreenshot(String screenshotPath) {
        if (screenshotPath == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(screenshotPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, bounds.outWidth / THUMBNAIL_WIDTH);
        return BitmapFactory.decodeFile(screenshotPath, options);
    }

    /**
     * The screenshot with a white band below it holding a QR code of url; the plain screenshot
     * when the code cannot be made, null when the screenshot cannot be read.
     */
    public static Bitmap mixtureScreenshotAndQrCode(Context context, String url, String screenshotPath) {
        Bitmap screenshot = BitmapFactory.decodeFile(screenshotPath);
        if (screenshot == null) {
            return null;
        }
        int width = screenshot.getWidth();
        int qrSize = width / 4;
        int padding = qrSize / 8;
        Bitmap qr = makeQrCode(url, qrSize);
        if (qr == null) {
            return screenshot;
        }
        Bitmap result = Bitmap.createBitmap(width, screenshot.getHeight() + qrSize + padding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(screenshot, 0, 0, null);
        canvas.drawBitmap(qr, (width - qrSize) / 2f, screenshot.getHeight() + padding, null);
        screenshot.recycle();
        qr.recycle();
        return result;
    }

    private static Bitmap makeQrCode(String content, int size) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            Log.w(TAG, "makeQrCode", e);
            return null;
        }
    }
}
