/*
 * Image view whose height follows a given picture size. setPicWidthHeight stores the size and
 * requests layout, then onMeasure uses the full width from the spec and scales the height in the
 * same proportion; until both sizes are positive it measures like a normal image view.
 */
package ctrip.android.basebusiness.ui.pdf;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ResizableImageView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int picHeight;
    private int picWidth;

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, redirect, false, 7635, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            int width = this.picWidth;
            // A width or height of zero or less means no size is known yet, so the normal image
            // measuring is used.
            if (width <= 0 || this.picHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // keep the picture's aspect ratio at the measured width
            int size = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a picture of 800 by 1200 at a width of 400 gives a height of 1200·400/800 =
            // 600, with the fraction dropped.
            setMeasuredDimension(size, (int) ((float) (this.picHeight * size) / width));
        }
    }

    /**
     * requestLayout makes onMeasure run again with the new size.
     */
    public void setPicWidthHeight(int picWidth, int picHeight) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.proxy(new Object[]{new Integer(picWidth), new Integer(picHeight)}, this, redirect, false, 7634, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            this.picWidth = picWidth;
            this.picHeight = picHeight;
            requestLayout();
        }
    }
}
