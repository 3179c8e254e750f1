/*
 * Forwards every image change to the attacher so the fit is worked out again for the new picture,
 * and routes scale, scale-limit, tap and long-press calls to it.
 */
package ctrip.base.ui.gallery.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The gallery's zoomable image view: an ImageView driven by a {@link PhotoViewAttacher}
 * (pinch and double-tap zoom, drag, tap and long-press listeners).
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher is built after the ImageView constructor, so image or scale-type calls made
        // from XML attributes during super find it null, which is why the overrides check for it.
        // The attacher's own setScaleType(MATRIX) call also arrives while this field is still
        // null, so it reaches ImageView directly.
        mAttacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    /** The view always draws through the zoom matrix; the type chosen here is how the image is first fitted. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mAttacher == null) {
            super.setScaleType(scaleType);
        } else {
            // Changing the base type refits the image and drops any current zoom, because
            // setBaseScaleType calls update.
            mAttacher.setBaseScaleType(scaleType);
        }
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        mAttacher.setScale(scale, focalX, focalY, animate);
    }

    public void setMinimumScale(float minimumScale) {
        mAttacher.setMinimumScale(minimumScale);
    }

    public void setMediumScale(float mediumScale) {
        mAttacher.setMediumScale(mediumScale);
    }

    public void setMaximumScale(float maximumScale) {
        mAttacher.setMaximumScale(maximumScale);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // The listener is kept by the attacher instead of the View, and the attacher's gesture
        // detector fires it on a long press.
        mAttacher.setOnLongClickListener(listener);
    }
}
