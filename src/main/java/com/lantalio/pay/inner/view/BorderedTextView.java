/*
 * Creates a small tag label from a Context alone, setting its bordered background, deep red text
 * and 3 dp side padding in the constructor, with padding last because setting a background can
 * reset a view's padding.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;

public class BorderedTextView extends TextView{
	
	public BorderedTextView(Context context) {
		super(context);
		this.setBackgroundResource(R.drawable.pub_pay_textview_bg_reduce);
		this.setTextColor(context.getResources().getColor(R.color.pub_pay_deep_red));
		this.setPadding(BitmapHelper.dip2px(3), 0, BitmapHelper.dip2px(3), 0);
	}

}
