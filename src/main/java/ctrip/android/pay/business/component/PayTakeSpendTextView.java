package ctrip.android.pay.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the take-spend (credit) row that shows the temporary credit-raise text on one
 * line, cut at the end when it is too long.
 */
public class PayTakeSpendTextView extends TextView {

    public PayTakeSpendTextView(Context context) {
        this(context, null);
    }

    public PayTakeSpendTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTakeSpendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
