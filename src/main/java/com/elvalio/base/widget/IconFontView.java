/*
 * Text view that replaces its typeface with the one returned by the bus call
 * "userCenter/GET_TYPEFACE". Each of the three constructors runs this lookup once, after the
 * superclass setup.
 */
package com.elvalio.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.bus.Bus;

public class IconFontView extends TextView {

    public static ChangeQuickRedirect changeQuickRedirect;

    public IconFontView(Context context) {
        super(context);
        init();
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4779, new Class[0]).isSupported) {
            return;
        }
        // The cast throws ClassCastException if the bus returns anything other than a Typeface or
        // null.
        setTypeface((Typeface) Bus.callData(getContext(), "userCenter/GET_TYPEFACE"));
    }
}
