package ctrip.android.pay.business.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The small text shown under the value of a pay-type row (e.g. "other pay ways"); one line, cut
 * at the end when it is too long.
 */
public class PayUnderTextView extends TextView {

    public PayUnderTextView(Context context) {
        this(context, null);
    }

    public PayUnderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayUnderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
