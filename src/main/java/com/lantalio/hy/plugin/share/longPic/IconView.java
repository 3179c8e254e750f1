package com.lantalio.hy.plugin.share.longPic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.hy.util.TypefacesFactory;

/**
 * A text view that draws its text with the hy icon font, so a glyph code shows as an icon (the
 * close button of the long-picture share page).
 */
public class IconView extends TextView {

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(TypefacesFactory.getHyTtf(context));
        }
    }
}
