package ctrip.android.pay.foundation.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: append a piece, then style that last piece
 * (e.g. setForegroundColor), and create() the result.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart = 0;

    /** Appends a piece; the style setters that follow apply to it. */
    public SpanUtils append(CharSequence text) {
        lastStart = builder.length();
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    /** Colors the last appended piece. */
    public SpanUtils setForegroundColor(int color) {
        if (builder.length() > lastStart) {
            builder.setSpan(new ForegroundColorSpan(color), lastStart, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }
}
