/*
 * TextView that replaces its typeface with an icon font from the app assets in every constructor.
 */
package com.lantalio.atom.attemper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconFontTextView extends TextView {

	public IconFontTextView(Context context) {
		super(context);
		this.applyIconFont(context);
	}

	public IconFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.applyIconFont(context);
	}

	public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.applyIconFont(context);
	}

	public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.applyIconFont(context);
	}
	private void applyIconFont(Context context) {
		// A new Typeface is created from the asset on each construction, and the font file must be
		// present in the assets.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "atom_atte_iconfont.ttf");
		this.setTypeface(typeface);
	}

}
