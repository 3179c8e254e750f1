/*
 * Holds a Picture together with its bounds, optional limits set from inside the package, and a
 * PictureDrawable that is created on first request.
 */
package ctrip.android.basebusiness.ui.svg;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SVG {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Picture picture;
    private final RectF bounds;
    /**
     * Stays null until setLimits is called from within this package.
     */
    private RectF limits = null;
    private PictureDrawable drawable = null;

    /**
     * Package-private, so instances can only be built by code in this package.
     */
    SVG(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    void setLimits(RectF limits) {
        this.limits = limits;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public PictureDrawable getDrawable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8075, new Class[0]);
        if (proxy.isSupported) {
            return (PictureDrawable) proxy.result;
        }
        // Created on the first call and cached, so later calls return the same drawable backed by
        // this picture.
        if (this.drawable == null) {
            this.drawable = new PictureDrawable(this.picture);
        }
        return this.drawable;
    }

    public RectF getLimits() {
        return this.limits;
    }

    public Picture getPicture() {
        return this.picture;
    }
}
