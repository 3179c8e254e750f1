/*
 * A TextView that draws its text with one of two font files bundled in the app's assets, a bold
 * one and a regular one, picked through setBold. Only the two-argument constructor reads the
 * isBold XML attribute and applies it during inflation; the other constructors leave the default
 * typeface until setBold is called.
 */
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ctrip.android.basebusinessui.R;

public class Ctrip20THFontTextView extends TextView {
    /**
     * Kept so setBold can reach the asset manager after construction.
     */
    private Context mContext;

    public Ctrip20THFontTextView(Context context) {
        super(context);
        mContext = context;
    }

    public Ctrip20THFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.Ctrip20THFontTextView);
        if (null != typedArray) {
            boolean isBold = typedArray.getBoolean(R.styleable.Ctrip20THFontTextView_isBold, false);
            setBold(isBold);
            // Recycled once the flag has been read, since a TypedArray must not be kept.
            typedArray.recycle();
        }
    }

    public Ctrip20THFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 设置是否加粗
     */
    public void setBold(boolean isBold) {
        // Each call loads a fresh Typeface from the asset file, so repeated calls read the font
        // file again.
        Typeface typeface = isBold ?
                Typeface.createFromAsset(mContext.getAssets(), "fonts/20THbold.ttf")
                : Typeface.createFromAsset(mContext.getAssets(), "fonts/20THregular.ttf");
        setTypeface(typeface);
    }
}
