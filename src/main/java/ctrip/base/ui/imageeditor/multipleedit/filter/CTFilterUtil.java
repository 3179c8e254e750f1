/*
 * Converts pixels between Android bitmaps and raw arrays with 4 bytes per pixel. One method reads
 * a bitmap into B, G, R, A byte order. The other builds an opaque ARGB_8888 bitmap from bytes laid
 * out as R, G, B and a fourth byte that is not read. Both walk pixels row by row, with pixel i at
 * byte offset i*4.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Description:滤镜工具类
 */
public class CTFilterUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static byte[] getBGRAFromBitmap(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 33504, new Class[]{Bitmap.class});
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // Four bytes per pixel; for a 1000x800 bitmap that is 3,200,000 bytes.
        int bytes = bitmap.getHeight() * bitmap.getWidth() * 4; //new byte[] for only once;
        byte[] bgraBytes = new byte[bytes];

        int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        for (int i = 0; i < pix.length; ++i) {
            int r = Color.red(pix[i]);
            int g = Color.green(pix[i]);
            int b = Color.blue(pix[i]);
            int a = Color.alpha(pix[i]);

            // Byte order is B, G, R, A: a pixel 0x80FF2010 becomes 0x10, 0x20, 0xFF, 0x80.
            bgraBytes[i * 4] = (byte) b;
            bgraBytes[i * 4 + 1] = (byte) g;
            bgraBytes[i * 4 + 2] = (byte) r;
            bgraBytes[i * 4 + 3] = (byte) a;
        }

        return bgraBytes;
    }

    /**
     * rgba must hold at least width*height*4 bytes, or the indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Bitmap getBitmapFromRGBA(byte[] rgba, int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{rgba, new Integer(width), new Integer(height)}, null, changeQuickRedirect, true, 33503, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Starts from 0xFF, so after three 8-bit shifts this becomes the alpha byte. Bytes
                // 10, 20, 30 give 0xFF0A141E, a fully opaque pixel; the fourth input byte of each
                // pixel is never read.
                pixels[i * width + j] = 0xff;
                pixels[i * width + j] = ((pixels[i * width + j] << 8) + (0xff & rgba[(i * width + j) * 4]));
                pixels[i * width + j] = ((pixels[i * width + j] << 8) + (0xff & rgba[(i * width + j) * 4 + 1]));
                pixels[i * width + j] = ((pixels[i * width + j] << 8) + (0xff & rgba[(i * width + j) * 4 + 2]));
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }
}
