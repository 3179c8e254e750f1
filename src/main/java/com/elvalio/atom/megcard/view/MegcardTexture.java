/*
 * A TextureView whose measured size can be fixed by the caller: refreshView stores a width and
 * height and requests layout, and onMeasure then reports that size instead of the one computed
 * from the parent's specs.
 */
package com.elvalio.atom.megcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MegcardTexture extends TextureView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int textureWidth;
    private int textureHeight;

    public MegcardTexture(Context context) {
        super(context);
    }

    public MegcardTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 1108, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both values must be non-zero to take effect; until refreshView sets them, or if either
        // is 0, the size from super.onMeasure stands.
        if (textureWidth != 0 && textureHeight != 0) {
            setMeasuredDimension(textureWidth, textureHeight);
        }
    }

    public void refreshView(int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 1109, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        textureWidth = width;
        textureHeight = height;
        // Triggers a new measure pass so onMeasure applies the stored size.
        requestLayout();
    }
}
