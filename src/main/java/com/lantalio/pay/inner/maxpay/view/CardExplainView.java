/*
 * Lists card explanation text in its own layout, one TextView per line. setCardExplainValue splits
 * the value on newlines, appends a 12sp deep-gray item per segment to cardExplainGroup, then makes
 * this view visible; an empty value leaves the view as it was.
 */
package com.lantalio.pay.inner.maxpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;

public class CardExplainView extends LinearLayout {

	public LinearLayout cardExplainGroup;// 卡版面说明

	public CardExplainView(Context context) {
		super(context);
		initView();
	}

	public CardExplainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.pub_pay_maxpay_card_explain_view, this, true);

		findViewById();
	}

	private void findViewById() {
		cardExplainGroup = (LinearLayout) findViewById(R.id.pub_pay_add_bankcard_explain);
	}

	/**
	 * Items are appended, never cleared, so calling this twice shows both sets of lines.
	 */
	public void setCardExplainValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			String str[] = value.split("\n");
			for (int i = 0; i < str.length; i++) {
				cardExplainGroup.addView(getCardExplainItem(str[i]));
			}
			setVisibility(VISIBLE);
		}

	}

	/**
	 * An empty segment, for example between two consecutive newlines, still yields a TextView, but
	 * with default style, no text and no layout params.
	 */
	private TextView getCardExplainItem(String str) {
		TextView textView = new TextView(getContext());
		if (!TextUtils.isEmpty(str)) {
			textView.setTextSize(12);
			textView.setTextColor(getResources().getColor(R.color.pub_pay_deep_gray));
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// The 7dp bottom margin is converted to pixels to space consecutive lines.
			lp.setMargins(0, 0, 0, BitmapHelper.dip2px(7));
			textView.setLayoutParams(lp);
			textView.setText(str);
		}
		return textView;
	}

}
