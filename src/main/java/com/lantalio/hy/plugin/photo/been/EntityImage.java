/*
 * Serializable holder of a page's picture-picking request, filled through its setters. Until a
 * setter runs, maxPixel stays -1 and quality stays 100, and hasThumbnail stays false.
 */
package com.lantalio.hy.plugin.photo.been;

import java.io.Serializable;
import java.util.List;

/**
 * What a page asks of picked pictures: the ones already selected (localIds) and whether it wants
 * thumbnails of maxPixel / quality.
 */
public class EntityImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> localIds;
    private boolean hasThumbnail;
    /**
     * ThumbnailUtil.getThumbnailImagePath treats any maxPixel of 0 or below as keeping the
     * original size, so the default -1 means no cap there.
     */
    private int maxPixel = -1;
    /**
     * ThumbnailUtil clamps quality into 0..100 before compressing, so 120 is written as 100.
     */
    private int quality = 100;

    public List<String> getLocalIds() {
        return localIds;
    }

    public void setLocalIds(List<String> localIds) {
        this.localIds = localIds;
    }

    public boolean isHasThumbnail() {
        return hasThumbnail;
    }

    public void setHasThumbnail(boolean hasThumbnail) {
        this.hasThumbnail = hasThumbnail;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public void setMaxPixel(int maxPixel) {
        this.maxPixel = maxPixel;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
