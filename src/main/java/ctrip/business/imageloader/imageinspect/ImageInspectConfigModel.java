/*
 * Carries the image-inspection settings that ImageInspectUtils parses from mobile config JSON: an
 * on/off switch, the pixel ratio above which an image is reported, minimum image width and height,
 * and the entry limit of the repeat cache. The field initializers supply the defaults, and the
 * switch starts off, so inspection stays disabled unless the config turns it on.
 */
package ctrip.business.imageloader.imageinspect;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class ImageInspectConfigModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Defaults to false; checkConfig in ImageInspectUtils treats false as inspection off.
     */
    private boolean enable;

    /**
     * A ratio of 3.0 reports images with more than three times the view's pixel count, e.g.
     * 600x600 into a 300x300 view gives 360000 / 90000 = 4.0.
     */
    private final double IMAGE_INSPECT_DEFAULT_RATIO = 3.0;
    private final int IMAGE_INSPECT_DEFAULT_MIN_WIDTH = 100;
    private final int IMAGE_INSPECT_DEFAULT_MIN_HEIGHT = 100;
    /**
     * Default entry limit for RepeatPolicy's LruCache; a value of zero or less makes that cache's
     * constructor throw.
     */
    private final int IMAGE_INSPECT_DEFAULT_MAX_CACHE = 1000;

    private double ratio = IMAGE_INSPECT_DEFAULT_RATIO;
    private int minImageWidth = IMAGE_INSPECT_DEFAULT_MIN_WIDTH;
    private int minImageHeight = IMAGE_INSPECT_DEFAULT_MIN_HEIGHT;

    private int repeatCacheMaxSize = IMAGE_INSPECT_DEFAULT_MAX_CACHE;

    public int getMinImageHeight() {
        return minImageHeight;
    }

    public int getMinImageWidth() {
        return minImageWidth;
    }

    public double getRatio() {
        return ratio;
    }

    public int getRepeatCacheMaxSize() {
        return repeatCacheMaxSize;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMinImageHeight(int minImageHeight) {
        this.minImageHeight = minImageHeight;
    }

    public void setMinImageWidth(int minImageWidth) {
        this.minImageWidth = minImageWidth;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setRepeatCacheMaxSize(int repeatCacheMaxSize) {
        this.repeatCacheMaxSize = repeatCacheMaxSize;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38747, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "ImageInspectConfigModel{" +
                "enable=" + enable +
                ", ratio=" + ratio +
                ", minImageWidth=" + minImageWidth +
                ", minImageHeight=" + minImageHeight +
                ", repeatCacheMaxSize=" + repeatCacheMaxSize +
                '}';
    }
}
