/*
 * Text view that draws its text in the icon font: each of the three standard constructors calls
 * init, which applies the typeface returned by AtomLibHelper.getIconFontTypeface.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvalio.atom.uc.AtomLibHelper;

public class IconFontView extends TextView{

    public IconFontView(Context context){
        super(context);
        init();
    }

    public IconFontView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the super constructor, so this typeface replaces any typeface set from XML
     * attributes.
     */
    private void init(){
        Typeface tf = AtomLibHelper.getIconFontTypeface();
        setTypeface(tf);
    }
}
