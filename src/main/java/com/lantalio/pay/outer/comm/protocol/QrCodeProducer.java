package com.lantalio.pay.outer.comm.protocol;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Makes QR code images for other modules, optionally with a logo in the middle.
 */
public interface QrCodeProducer {

    /** Draws the QR code of content into imageView; whether it succeeded. */
    boolean createQRImageWithLogo(String content, int widthPix, int heightPix, Bitmap logo, ImageView imageView);

    Bitmap createQRImageWithLogo(String content, int widthPix, int heightPix, Bitmap logo);

    Bitmap createQRImageWithContent(String url, int widthPix, int heightPix);
}
