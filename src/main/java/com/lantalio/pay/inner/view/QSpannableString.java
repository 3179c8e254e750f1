/*
 * SpannableString that silently drops spans with a negative start or an empty or reversed range,
 * rather than passing them on.
 */
package com.lantalio.pay.inner.view;

import android.text.SpannableString;

public class QSpannableString extends SpannableString {

    public QSpannableString(CharSequence source) {
        super(source);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // A zero-length span such as start 3, end 3 is dropped too.
        if (start < 0 || start >= end) {
            return;
        } else {
            super.setSpan(what, start, end, flags);
        }
    }

}
