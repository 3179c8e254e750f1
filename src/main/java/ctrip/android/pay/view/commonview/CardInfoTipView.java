/*
 * TextView for one-line card tips, with 15dp horizontal padding and vertically centred text.
 * setTipText picks a background colour and text styling from resources, depending on whether a key
 * substring is given. An overload instead applies a caller-chosen string, colour and style by
 * resource ID.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import ctrip.android.pay.R;

public class CardInfoTipView extends TextView {

    public CardInfoTipView(Context context) {
        this(context, null);
    }

    public CardInfoTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardInfoTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void initDefaults() {
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_15), 0,
                getResources().getDimensionPixelOffset(R.dimen.DP_15), 0);
    }

    /**
     * With a key, the whole text gets one style and the first occurrence of the key gets another.
     * For example, s "Pay with card 1234" with key "1234" gives start 14 and a second span over 14
     * to 18. Without a key, the whole text takes a single style on a different background.
     */
    public void setTipText(String s, String key) {
        // Null or empty text is set as is, with no background change.
        if (TextUtils.isEmpty(s)) {
            super.setText(s);
            return;
        }
        try {
            if (!TextUtils.isEmpty(key)) {
                setBackgroundColor(getResources().getColor(R.color.pay_color_f4f8ff));
                int start = s.indexOf(key);
                // If the key is not found, the background has already changed but the text is left
                // as it was.
                if (start < 0) {
                    return;
                }
                SpannableString spannableString = new SpannableString(s);
                TextAppearanceSpan grayStyle = new TextAppearanceSpan(getContext(), R.style.pay_12_666666);
                spannableString.setSpan(grayStyle, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextAppearanceSpan blueStyle = new TextAppearanceSpan(getContext(), R.style.pay_12_ff9913);
                spannableString.setSpan(blueStyle, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                super.setText(spannableString);
            } else {
                setBackgroundColor(getResources().getColor(R.color.pay_color_fff4ea));
                SpannableString spannableString = new SpannableString(s);
                TextAppearanceSpan labelStyle = new TextAppearanceSpan(getContext(), R.style.pay_12_ff4e27);
                spannableString.setSpan(labelStyle, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                super.setText(spannableString);
            }
        } catch (Exception e) {
            // Any failure while building the spans is printed, and the text stays as before.
            e.printStackTrace();
        }
    }

    public void setTipText(String s) {
        setTipText(s, null);
    }

    /**
     * Sets background colour, text and text appearance straight from the three resource IDs.
     */
    public void setTipText(int stringId, int colorId, int styleId) {
        setBackgroundColor(getResources().getColor(colorId));
        super.setText(getResources().getString(stringId));
        super.setTextAppearance(getContext(), styleId);
    }

}
