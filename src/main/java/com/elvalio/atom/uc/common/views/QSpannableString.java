/*
 * Extends SpannableString so that a span whose start is negative, or whose end is not after its
 * start, is ignored instead of being passed to the base class.
 */
package com.elvalio.atom.uc.common.views;

import android.text.SpannableString;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class QSpannableString extends SpannableString {
    public static ChangeQuickRedirect changeQuickRedirect;

    public QSpannableString(CharSequence source) {
        super(source);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        if (PatchProxy.proxy(new Object[]{what, new Integer(start), new Integer(end), new Integer(flags)}, this, changeQuickRedirect, false, 1733, new Class[]{Object.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // For example, setSpan(x, 3, 3, f) and setSpan(x, -1, 2, f) are dropped, while an end past
        // the text length still reaches super.
        if (start >= 0 && start < end) {
            super.setSpan(what, start, end, flags);
        }
    }
}
