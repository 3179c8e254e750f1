/* Stand-in for a class of the private Fresco fork (com.facebook.imagepipeline.image), which the served Fresco 2.5.0 lacks: called members only. The fork attaches the request's rotation, resize and size limit to each EncodedImage; the served EncodedImage carries only the sample size its resize step chose, so of() rebuilds the request info from that. */
package com.facebook.imagepipeline.image;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

public class ImageEncodedRequestInfo {

    /** Largest bitmap side the pipeline decodes to when the request names no limit. */
    private static final int DEFAULT_MAX_BITMAP_SIZE = 2048;

    private final RotationOptions rotationOptions;
    private final ResizeOptions resizeOptions;
    private final int maxBitmapSize;

    public ImageEncodedRequestInfo(RotationOptions rotationOptions, ResizeOptions resizeOptions, int maxBitmapSize) {
        this.rotationOptions = rotationOptions;
        this.resizeOptions = resizeOptions;
        this.maxBitmapSize = maxBitmapSize;
    }

    /**
     * Request info of an encoded image whose size is known: a downsample already chosen for it
     * (sample size above 1) becomes a resize to its size divided by that sample size. Null when
     * no downsampling was asked for or the size is unknown.
     */
    public static ImageEncodedRequestInfo of(EncodedImage encodedImage) {
        if (encodedImage == null) {
            return null;
        }
        int sampleSize = encodedImage.getSampleSize();
        int width = encodedImage.getWidth();
        int height = encodedImage.getHeight();
        if (sampleSize <= 1 || width <= 0 || height <= 0) {
            return null;
        }
        ResizeOptions resize = new ResizeOptions(Math.max(1, width / sampleSize), Math.max(1, height / sampleSize));
        return new ImageEncodedRequestInfo(RotationOptions.disableRotation(), resize, DEFAULT_MAX_BITMAP_SIZE);
    }

    public RotationOptions getRotationOptions() {
        return rotationOptions;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public int getMaxBitmapSize() {
        return maxBitmapSize;
    }
}
