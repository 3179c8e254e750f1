package ctrip.android.pay.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import ctrip.android.pay.base.ui.svg.SVGImageView;

/**
 * Click helpers for pay views: gives an SVG icon a pressed look while a finger is down on it.
 */
public class ViewClickUtil {

    private ViewClickUtil() {
    }

    /**
     * While the view is touched it shows pressedSvg in pressedColor; on release or cancel it goes
     * back to normalSvg in normalColor. Colours are resource ids. The touch is not consumed, so the
     * view's click listener still fires.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setPressedStyle(final Context context, final SVGImageView view, final int pressedColor,
                                       final int pressedSvg, final int normalColor, final int normalSvg) {
        if (context == null || view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setSvgPaintColor(context.getResources().getColor(pressedColor));
                        view.loadSvg(pressedSvg, context);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.setSvgPaintColor(context.getResources().getColor(normalColor));
                        view.loadSvg(normalSvg, context);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
