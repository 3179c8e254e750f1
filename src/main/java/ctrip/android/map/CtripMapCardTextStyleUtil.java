/*
 * Turns a marker model's title-shadow settings into a TextView shadow layer. Radius and offsets
 * are converted from dp to pixels, and the opacity is folded into the color as an alpha prefix.
 */
package ctrip.android.map;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import ctrip.foundation.util.DeviceUtil;

public class CtripMapCardTextStyleUtil {

    CtripMapCardTextStyleUtil() {
    }

    /**
     * A null model leaves the view unchanged.
     */
    static void setTextViewShadow(TextView textView, CtripMapMarkerModel markerModel) {
        if (markerModel != null) {
            setTextViewShadow(textView, markerModel.titleShadowColor, markerModel.titleShadowOpacity, markerModel.titleShadowRadius, markerModel.titleShadowX, markerModel.titleShadowY);
        }
    }

    /**
     * @param opacity  0 -- 1
     */
    private static void setTextViewShadow(TextView textView, String color, float opacity, float radius, float dx, float dy) {
        if (textView == null) {
            return;
        }

        // With a non-positive radius or an empty color, nothing is changed, so any shadow already
        // on the view stays.
        if (radius <= 0 || TextUtils.isEmpty(color)) {
            return;
        }
        int colorInt = getColorInt(color, opacity);
        textView.setShadowLayer(DeviceUtil.getPixelFromDip(radius), DeviceUtil.getPixelFromDip(dx), DeviceUtil.getPixelFromDip(dy), colorInt);
    }

    /**
     * Example: "#FF0000" with opacity 0.5 gives (int)127.5 = 127, hex "7F", and parses
     * "#7FFF0000". Opacity below 0 or at least 1 uses the string as given. Any string that
     * Color.parseColor rejects yields 0, a fully transparent color.
     */
    private static int getColorInt(String colorString, float opacity) {
        int parseColor = 0;
        if (!TextUtils.isEmpty(colorString)) {
            try {
                if (opacity >= 0 && opacity < 1) {
                    String alphaHex = Integer.toHexString((int) (opacity * 255)).toUpperCase();
                    colorString = colorString.replace("#", "");
                    colorString = "#" + alphaHex + colorString;
                    parseColor = Color.parseColor(colorString);
                } else {
                    parseColor = Color.parseColor(colorString);
                }
            } catch (Exception e) {
                parseColor = 0;
            }
        }

        return parseColor;
    }
}
