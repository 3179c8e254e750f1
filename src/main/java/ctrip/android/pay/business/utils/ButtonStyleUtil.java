package ctrip.android.pay.business.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import ctrip.android.basebusiness.ui.svg.SVGImageView;

/**
 * Pressed-state styling of SVG buttons: the pressed colour and icon are shown while the finger
 * is down, the normal ones again when it is lifted or the touch is cancelled. Colours are colour
 * resource ids, icons raw SVG resource ids.
 */
public class ButtonStyleUtil {

    @SuppressLint("ClickableViewAccessibility")
    public static void setSvgStateStyle(final Context context, final SVGImageView svgView,
                                        final int pressColorId, final int pressRawId,
                                        final int normalColorId, final int normalRawId) {
        if (context == null || svgView == null) {
            return;
        }
        svgView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    svgView.setSvgPaintColor(context.getResources().getColor(pressColorId));
                    svgView.setSvgSrc(pressRawId, context);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    svgView.setSvgPaintColor(context.getResources().getColor(normalColorId));
                    svgView.setSvgSrc(normalRawId, context);
                    break;
                default:
                    break;
            }
            // The touch is not consumed, so the button's click listener still fires.
            return false;
        });
    }
}
