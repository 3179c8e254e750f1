/*
 * A TextView that shows an icon glyph: its text is the icon's character code, and its typeface is
 * an icon font that CtripIconFont loads from a raw resource and caches. The code-only constructor
 * applies defaults: black, centered, 15dp, and the raw font named iconfont_ctrip_common. The XML
 * constructors instead read the icon_code, icon_fontFamily, icon_color and icon_size attributes
 * through init. setFamily resolves every font through the shared CtripIconFont cache.
 */
package ctrip.android.basebusiness.iconfont;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.R;

/**
 * 使用raw目录下的iconfont字体显示图标的TextView
 */

public class IconFontView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public IconFontView(Context context) {
        super(context);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // If no raw resource has this name, getIdentifier returns 0. parseIconFont then throws,
        // setFamily catches the exception, and the default typeface stays.
        setFamily(getResources().getIdentifier("iconfont_ctrip_common", "raw", getContext().getPackageName()));
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    public IconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 6843, new Class[]{AttributeSet.class}).isSupported) {
            return;
        }

        //-- attrs
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IconFontView);

        String code = typedArray.getString(R.styleable.IconFontView_icon_code);

        String fontFamily = typedArray.getString(R.styleable.IconFontView_icon_fontFamily);

        ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.IconFontView_icon_color);
        // The fallback 15 is in pixels, and setTextSize later applies the size as pixels, unlike
        // the code-only constructor's 15dp.
        int size = typedArray.getDimensionPixelSize(R.styleable.IconFontView_icon_size, 15);
        // Every value is read before recycle, because the TypedArray must not be used after it.
        typedArray.recycle();
        setGravity(Gravity.CENTER);
        // Without icon_color, the text color from the TextView's own style and attributes is kept.
        if (colorStateList != null) {
            setTextColor(colorStateList);
        }

        setCode(code);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Without icon_fontFamily, no icon font is set and the typeface from the superclass stays.
        if (fontFamily != null) {
            setFamily(getResources().getIdentifier(fontFamily, "raw", getContext().getPackageName()));
        }
    }

    /**
     * 设置icon
     */
    public void setCode(String code) {
        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 6844, new Class[]{String.class}).isSupported) {
            return;
        }
        setText(code);
    }

    /**
     * 设置字体
     */
    public void setFamily(int fontFamily) {
        if (PatchProxy.proxy(new Object[]{new Integer(fontFamily)}, this, changeQuickRedirect, false, 6845,
                new Class[]{int.class}).isSupported) {
            return;
        }

        // Any exception from loading, including IllegalArgumentException for id 0, is caught and
        // printed. A null Typeface leaves the current typeface unchanged.
        try {
            Typeface typeface = CtripIconFont.instance().parseIconFont(getContext(), fontFamily);
            if (typeface != null) {
                setTypeface(typeface);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
