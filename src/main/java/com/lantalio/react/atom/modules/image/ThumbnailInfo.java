/*
 * Holds the thumbnail quality and max pixel size passed to the album picker.
 */
package com.lantalio.react.atom.modules.image;

class ThumbnailInfo{
    int quality;
    int maxPixel;

    public ThumbnailInfo(int quality, int maxPixel) {
        this.quality = quality;
        this.maxPixel = maxPixel;
    }
}
