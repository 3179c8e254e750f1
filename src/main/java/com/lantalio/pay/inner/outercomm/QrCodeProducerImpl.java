/*
 * Turns text into a QR code bitmap with ZXing and can draw a scaled logo over its centre. The
 * ImageView overload calls the Bitmap overload. That overload encodes through
 * createQRImageWithContent and then overlays the logo with addLogo. A WriterException during
 * encoding, or any exception while drawing the logo, is logged and becomes a null bitmap, which
 * the ImageView overload reports as false.
 */
package com.lantalio.pay.inner.outercomm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.outer.comm.protocol.QrCodeProducer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrCodeProducerImpl implements QrCodeProducer {

    /**
     * 将生成的二维码图片放入imageView
     */
    @Override
    public boolean createQRImageWithLogo(String content, int widthPix, int heightPix, Bitmap logo, ImageView imageView) {
        // When encoding failed or imageView is null, the method returns false and does not change
        // the view.
        Bitmap bitmap = createQRImageWithLogo(content, widthPix, heightPix, logo);
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
            return true;
        }
        return false;
    }

    /**
     * 需要传入的是二维码的内容和logo，注意logo是生成后添加到二维码中的
     */
    @Override
    public Bitmap createQRImageWithLogo(String content, int widthPix, int heightPix, Bitmap logo) {
        // addLogo also returns a null QR bitmap unchanged, so a failed encode still ends as null
        // here.
        Bitmap qrBitmap = createQRImageWithContent(content, widthPix, heightPix);
        if (logo != null) {
            qrBitmap = addLogo(qrBitmap, logo);
        }
        return qrBitmap != null ? qrBitmap : null;
    }

    /**
     * 生成二维码
     */
    @Override
    public Bitmap createQRImageWithContent(String url, int widthPix, int heightPix) {
        try {
            // Null or empty content returns null before the encoder is built.
            if (url == null || "".equals(url)) {
                return null;
            }
            // 字符编码
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 白边宽度
            hints.put(EncodeHintType.MARGIN, 0);
            // Level H lets the code recover from about 30% damage, which leaves room for the
            // centre logo drawn later. The loops below read only the requested widthPix ×
            // heightPix area of the matrix.
            BitMatrix matrix =
                    new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Pixels are stored row by row: pixel (x, y) sits at index y*widthPix+x. For example,
            // at width 300, pixel (5, 2) is at index 605.
            int[] pixelArray = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixelArray[y * widthPix + x] = Color.BLACK;
                    } else {
                        pixelArray[y * widthPix + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride equals widthPix, which matches the row-by-row layout of pixelArray.
            bitmap.setPixels(pixelArray, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            ExceptionUtils.printLog(e);
        }
        return null;
    }

    /**
     * 内部方法，新建画布用于为二维码添加logo
     */
    private Bitmap addLogo(Bitmap bitmapOrg, Bitmap logoBitmap) {
        // A missing or zero-sized QR code gives null. A missing or zero-sized logo returns the QR
        // code unchanged.
        if (bitmapOrg == null) {
            return null;
        }
        if (logoBitmap == null) {
            return bitmapOrg;
        }
        int bitmapOrgWidth = bitmapOrg.getWidth();
        int bitmapOrgHeight = bitmapOrg.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        if (bitmapOrgWidth == 0 || bitmapOrgHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmapOrg;
        }
        // logo is scaled to a quarter of the QR code width
        float scaleSize = bitmapOrgWidth * 1.0f / 4.0f / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(bitmapOrgWidth, bitmapOrgHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            // The QR code is drawn before the scale call, so it stays at full size and only the
            // logo is scaled.
            canvas.drawBitmap(bitmapOrg, 0, 0, null);
            // The canvas scales about the centre, and the logo is drawn at its unscaled centred
            // position, which keeps it centred. For a 400×400 code and a 200×200 logo, it is drawn
            // at (100,100) and scaled by 0.5 about (200,200). It ends at 150..250, a quarter of
            // the width.
            canvas.scale(scaleSize, scaleSize, bitmapOrgWidth / 2, bitmapOrgHeight / 2);
            canvas.drawBitmap(logoBitmap, (bitmapOrgWidth - logoWidth) / 2,
                    (bitmapOrgHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            // On any drawing exception the partly drawn bitmap is dropped and null is returned.
            bitmap = null;
            e.getStackTrace();
            ExceptionUtils.printLog(e);
        }
        return bitmap;
    }

}
