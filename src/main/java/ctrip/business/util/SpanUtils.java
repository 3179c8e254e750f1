package ctrip.business.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: {@link #append} starts a piece, the setters style the piece
 * appended last, and {@link #build()} puts the text on the TextView given to {@link #with}.
 */
public class SpanUtils {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int pieceStart = -1;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        pieceStart = builder.length();
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpanUtils setBold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    private SpanUtils span(Object what) {
        if (pieceStart >= 0 && pieceStart < builder.length()) {
            builder.setSpan(what, pieceStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Sets the built text on the TextView (if any) and returns it. */
    public SpannableStringBuilder build() {
        if (textView != null) {
            textView.setText(builder);
        }
        return builder;
    }
}
