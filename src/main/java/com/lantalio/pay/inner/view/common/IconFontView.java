/*
 * A TextView whose every constructor swaps its typeface for the icon font returned by
 * PayManager.init().getIconFont().
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.pay.inner.activity.core.PayManager;

public class IconFontView extends TextView {

    public IconFontView(Context context) {
        super(context);
        init();
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This runs after the superclass constructor, so it overrides any typeface set through XML
     * attributes.
     */
    private void init() {
        Typeface typeface = PayManager.init().getIconFont();
        setTypeface(typeface);
    }
}
