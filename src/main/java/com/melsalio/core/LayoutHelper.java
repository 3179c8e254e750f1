package com.melsalio.core;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Positions of the flash liveness page worked out from the screen and the camera view: the
 * round preview (progress ring) in the upper part of the screen, the tips above it and the
 * finish tips and vertical-hold background below it. All values in px.
 */
public class LayoutHelper {
    public static final LayoutHelper INSTANCE = new LayoutHelper();

    public float progressCenterY;
    public float progressRadius;
    public float finishTipsMargin;
    public float verticalTipsMargin;
    public float verticalBackgroundTop;
    public float verticalBackgroundWidth;
    public float verticalBackgroundHeight;
    private float density = 1f;

    /**
     * Computes the layout for a screen of context and a camera view of the given measured sides;
     * the preview size (height, width) keeps the ring inside the preview.
     */
    public void init(Context context, int previewLongSide, int previewShortSide, int previewHeight, int previewWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int shortSide = previewShortSide > 0 ? Math.min(previewShortSide, screenWidth) : screenWidth;
        // The ring takes 70% of the shorter side and sits 120dp below the top.
        progressRadius = shortSide * 0.35f;
        progressCenterY = 120 * density + progressRadius;
        finishTipsMargin = progressCenterY + progressRadius + 24 * density;
        verticalTipsMargin = Math.max(0f, progressCenterY - progressRadius - 72 * density);
        verticalBackgroundTop = progressCenterY - progressRadius;
        verticalBackgroundWidth = progressRadius * 2;
        verticalBackgroundHeight = progressRadius * 2;
    }

    /** Top margin of the tips line: above the ring, less the text's own top offset. */
    public float getTipsMargin(int textTopOffset) {
        return Math.max(0f, progressCenterY - progressRadius - 40 * density - textTopOffset);
    }
}
