/*
 * Decodes QR and Data Matrix symbols from a Bitmap, or from a region of a camera luminance frame
 * after turning it a quarter turn. It also judges frame brightness from a running three-frame
 * average. One MultiFormatReader is configured in the constructor and reset after every decode.
 * The brightness history is instance state, so successive isTooDark calls on the same object share
 * it.
 */
package image.qr;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class QrDecoder {
    public static ChangeQuickRedirect changeQuickRedirect;

    private MultiFormatReader reader;

    //最近几帧的平均亮度
    private long[] brightnessHistory = {255,255,255};
    /**
     * Starts at 0 and afterwards always holds 1 to 3, because isTooDark takes it modulo the
     * history length before storing index + 1.
     */
    private int historyIndex = 0;
    private final int darkThreshold = 70;

    public QrDecoder() {
        EnumSet<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
        EnumSet<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
                BarcodeFormat.CODABAR);
        PRODUCT_FORMATS.addAll(ONE_D_FORMATS);
        Map<DecodeHintType, Object> hints = new HashMap<>(3);
        //添加可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<>(2);
        // 预先设定
        decodeFormats.clear();
        // Only these two formats go into POSSIBLE_FORMATS, so the reader tries just QR_CODE and
        // DATA_MATRIX.
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint resultPoint) {

            }
        });
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    public String decodeBitmap(Bitmap bitmap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ bitmap }, this, changeQuickRedirect, false, 1467, new Class[]{Bitmap.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Result rawResult = null;
        if (bitmap != null) {
            try {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // The luminance source reads only the first width*height bytes, the Y plane, so
                // the chroma part of the NV21 buffer has no effect. Any exception, including no
                // code found, leaves rawResult null.
                byte[] yuv = QrCodeUtil.bitmapToYuv(bitmap);
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, bitmapWidth, bitmapHeight, 0, 0, bitmapWidth, bitmapHeight, false);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                rawResult = reader.decode(binaryBitmap);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                reader.reset();
            }
        }
        if (rawResult != null) {
            return rawResult.getText();
        } else {
            return null;
        }
    }


    public String decodeRegion(byte[] reverseYuv, int w, int h, Rect rect) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ reverseYuv, new Integer(w), new Integer(h), rect }, this, changeQuickRedirect, false, 1466, new Class[]{byte[].class, int.class, int.class, Rect.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (rect == null || reverseYuv == null)
            return null;
        // Rotates the Y plane a quarter turn clockwise: pixel (x, y) of the w-wide frame lands at
        // row x, column h-1-y of an h-wide frame. Example with w=4, h=2: (0,0) goes to index 1 and
        // (0,1) to index 0. The rect must therefore be given in rotated coordinates, inside h by
        // w; bytes past w*h stay zero.
        byte[] yuvbyte = new byte[reverseYuv.length];
        for (int y = 0; y < h; y++){
            for (int x = 0; x < w; x++){
                yuvbyte[x*h + h -y -1] = reverseYuv[y * w + x];
            }
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuvbyte, h, w, rect.left, rect.top, rect.width(), rect.height(), false);
        BinaryBitmap qbimap = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult = null;
        try {
            // decodeWithState reuses the hints set in the constructor instead of setting them
            // again.
            rawResult = reader.decodeWithState(qbimap);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            reader.reset();
        }
        if (rawResult != null) {
            return rawResult.getText();
        } else {
            return null;
        }
    }

    public boolean isTooDark(byte[]yuv,int w,int h) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ yuv, new Integer(w), new Integer(h) }, this, changeQuickRedirect, false, 1468, new Class[]{byte[].class, int.class, int.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returns true without sampling when yuv is not exactly w*h*1.5 bytes long. Otherwise it
        // averages every tenth Y byte and writes that average into the current slot of three,
        // which start at 255. The result is true only if the three slots' sum ("variance") divided
        // by three exceeds darkThreshold, and a false result is logged. Example: three frames
        // averaging 40 give 40, so false; a single 40 after two 255s gives 183, so true.
        boolean ret = true;
        long variance = 0;
        long pixels = w * h;
        if (Math.abs(yuv.length - pixels * 1.5f) < 1e-5f) {

            long totalY = 0;
            for (int i = 0;i<pixels;i+=10) {
                totalY += yuv[i] & 0xff;
            }
            long avg = totalY / ( pixels / 10);
            int index = historyIndex % brightnessHistory.length;
            brightnessHistory[index] = avg;
            historyIndex = index + 1;
            for (long v : brightnessHistory) {
                variance += v;
            }
            ret = variance / brightnessHistory.length > darkThreshold;
            if (!ret) {
                LogUtil.e("过暗检测,摄像头环境亮度为 ： " + avg);
            }
        }
         return ret;
    }
}
