/*
 * Shows the module's back icon turned 180 degrees and tints it white while it is not pressed.
 * setupDrawables decodes the pressed and normal bitmaps, rotates both and overlays a radial white
 * gradient on the pressed one. It then installs a state list that swaps the bitmaps by pressed,
 * focused and enabled state. drawableStateChanged records whether the pressed state is present,
 * and onDraw uses that flag to decide whether to set the white filter before drawing.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvalio.atom.uc.R;

public class RightForwardImageView extends ImageView {

    private PorterDuffColorFilter whiteFilter;
    private PorterDuffColorFilter pressedFilter;
    /**
     * Written in drawableStateChanged and read in onDraw.
     */
    private boolean pressed = false;

    public RightForwardImageView(Context context) {
        super(context);
        setupDrawables();
    }

    public RightForwardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDrawables();
    }

    public RightForwardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDrawables();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // apply the white filter while not pressed
        if (!pressed) {
            // SRC_ATOP keeps the drawable's alpha and replaces its colour, so every visible pixel
            // of the icon becomes white.
            getDrawable().setColorFilter(whiteFilter);
        }
        super.onDraw(canvas);
    }

    private void setupDrawables() {
        // The colour resources are resolved to ARGB values before building the filters.
        whiteFilter = new PorterDuffColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        pressedFilter = new PorterDuffColorFilter(getResources().getColor(R.color.atom_uc_atom_pub_back_pressed_color), PorterDuff.Mode.SRC_ATOP);
        Resources res = getResources();
        Bitmap bitmap1 = BitmapFactory.decodeResource(res, R.drawable.atom_uc_icon_back_pressed);
        Bitmap bitmap2 = BitmapFactory.decodeResource(res, R.drawable.atom_uc_icon_back);
        Matrix matrix = new Matrix();
        // A 180-degree rotation turns each bitmap upside down and reverses it left to right.
        matrix.postRotate(180);
        Bitmap tempSrcPressed = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, false);
        Bitmap tempSrcNormal = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, false);

        final GradientDrawable vignette = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xccffffff, 0x66ffffff, 0x00ffffff});
        // The radial gradient is centred in the bounds and goes from fairly opaque white at the
        // centre to fully transparent at the edge.
        vignette.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        vignette.setGradientCenter(0.5f, 0.5f);

        Drawable[] layers = new Drawable[2];
        layers[0] = new BitmapDrawable(tempSrcPressed);
        layers[1] = vignette;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Zero insets make the gradient cover the same bounds as the icon layer.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);

        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match. Pressed and focused
        // therefore take priority over enabled, and the empty set is the fallback for a disabled
        // view.
        sld.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        sld.addState(new int[]{android.R.attr.state_focused}, layerDrawable);
        sld.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(tempSrcNormal));
        sld.addState(new int[]{}, new BitmapDrawable(tempSrcNormal));
        setImageDrawable(sld);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        // Scans the current state set for pressed; any other combination of states clears the
        // flag, and both paths redraw.
        for (int i : drawableState) {
            if (i == android.R.attr.state_pressed) {
                pressed = true;
                invalidate();
                return;
            }
        }
        pressed = false;
        invalidate();
    }
}
