/*
 * Decodes QR and Data Matrix codes from camera preview frames or bitmaps with one shared ZXing
 * reader, and separately judges whether the preview is too dark. Both decode paths wrap luminance
 * bytes in a PlanarYUVLuminanceSource, binarize them with HybridBinarizer and reset the reader
 * afterwards, returning the text or null on any failure. The brightness check keeps a three-frame
 * history in instance fields, so its answer depends on earlier calls.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing.decode;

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
import com.lantalio.pay.inner.utils.ExceptionUtils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DecodeUtil {
    /**
     * Ring buffer of the last three frame brightness averages; starting at 255 makes the first
     * frames count as bright.
     */
    private long[] lightList={255,255,255};
    private int    lightIndex=0;
    /**
     * An average luma at or below this counts as dark.
     */
    private final int darkValue                  = 70;
    private MultiFormatReader multiFormatReader;
    public DecodeUtil() {
            EnumSet<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
            EnumSet<BarcodeFormat> READER_FORMATS = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
            READER_FORMATS.addAll(ONE_D_FORMATS);
            Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>(3);
            Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>(2);
            decodeFormats.clear();
            decodeFormats.add(BarcodeFormat.QR_CODE);
            decodeFormats.add(BarcodeFormat.DATA_MATRIX);
            // Only QR_CODE and DATA_MATRIX go into the hints, so the reader tries just these two
            // formats.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
                public void foundPossibleResultPoint(ResultPoint point) {
                }
            });
            multiFormatReader = new MultiFormatReader();
            multiFormatReader.setHints(hints);
    }

    public String decode(byte[] rawResult, int previewWidth, int previewHeight,
            Rect rect) {
        if (null==rect||null==rawResult) {
            return null;
        }
        byte[] data = new byte[rawResult.length];
        // Rotates the luma plane 90 degrees clockwise: pixel (x, y) lands at row x, column
        // previewHeight - y - 1 of an image previewHeight wide, so with width 4 and height 3, (0,
        // 0) goes to index 2. Only width*height bytes are copied and the rest of data stays zero.
        for (int y = 0; y < previewHeight; y++) {
            for (int x = 0; x < previewWidth; x++)
                data[x * previewHeight + previewHeight - y - 1] = rawResult[x + y * previewWidth];
        }
        // Width and height are swapped to match the rotated image, so rect must be given in
        // rotated coordinates.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewHeight, previewWidth,
                rect.left, rect.top, rect.width(), rect.height(), false);
        BinaryBitmap bitmap1 = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        Result temp=null;
        try {
            temp = multiFormatReader.decodeWithState(bitmap1);
        }catch (Exception e) {
            ExceptionUtils.printLog(e);
        }finally {
            // Resetting in finally clears the reuse-shared reader's state whether or not a code
            // was found.
            multiFormatReader.reset();
        }
        return temp != null ? temp.getText() : null;
    }

    public String decode(Bitmap bitmap) {
        Result temp=null;
        if(bitmap!=null) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] data = BitmapUtil.getYUV420sp(bitmap);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap1 = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
            temp = multiFormatReader.decode(bitmap1);
        }catch (Exception e) {
            ExceptionUtils.printLog(e);
        }finally {
            multiFormatReader.reset();
        }
        }
        return temp != null ? temp.getText() : null;
    }

    /**
     * 判断光线暗的方法
     * @param data
     * @param previewWidth
     * @param previewHeight
     * @return 光线暗时返回 false，否则返回 true
     */
    public boolean decode(byte[] data, int previewWidth, int previewHeight ) {
        long tmp=0;
        int width = previewWidth;
        int height = previewHeight;

        int samp_factor = 10;
        // Only frames exactly 1.5 bytes per pixel long (a YUV420sp layout) are measured; other
        // sizes return true without touching the history.
        if (Math.abs(data.length - width * height * 1.5F) < 0.00001F) {
            for (int i=0; i < width * height; i += samp_factor){
                tmp += data[i] & 0xFF;
            }
            // Averages every tenth luma byte: a 640x480 frame sums 30720 samples and divides by
            // 307200/10 = 30720.
            tmp = tmp / ((width * height)/samp_factor);


            // Writes the new average into the next slot, wrapping after three, then averages all
            // three slots so one dark frame alone does not flip the result.
            lightIndex %= lightList.length;
            lightList[lightIndex] = tmp;
            lightIndex++;

            tmp = 0;

            for (int j=0; j <lightList.length; j++){
                tmp += lightList[j];
            }
            boolean isDark = (tmp/lightList.length) > darkValue ? false : true;

            return !isDark;
        }
        return true;
    }
}
