/*
 * Forwards text styling to VideoPlayerExternalApiProvider. The varargs overload passes a null font
 * name for each view and does nothing for a null array; the other overload passes the caller's
 * font name.
 */
package ctrip.base.ui.videoplayer.util;

import android.widget.TextView;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;

public class CTVideoPlayerTextStyleUtil {
    public static void setTextAppearance(TextView... textViews) {
        if (textViews == null) {
            return;
        }
        for (TextView textView : textViews) {
            VideoPlayerExternalApiProvider.setTextAppearance(textView, null);
        }
    }

    public static void setTextAppearance(TextView textView, String realFontName) {
        VideoPlayerExternalApiProvider.setTextAppearance(textView, realFontName);
    }
}
