/*
 * Lays out a horizontal row of small bordered tip labels, such as discount tags, built from a list
 * of strings. Callers fill the list with the chainable addTip or addTips, optionally set grey mode
 * and a line limit, then call refresh, which rebuilds all labels from the list; nothing changes on
 * screen until refresh runs.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 有边框的tips显示，如8折，立减100
 */
public class BorderedTextViewGroup extends LinearLayout {

	private Context mContext;
	private List<String> mTips;
	private int mBgDrawableResouceId;
	private int mTextColorId;
	private int maxLines = Integer.MAX_VALUE;
	private boolean isNeedChangeToGrey ;
	
	public void setNeedChangeToGrey(boolean isNeedChangeToGrey) {
		this.isNeedChangeToGrey = isNeedChangeToGrey;
	}

	public BorderedTextViewGroup(Context context) {
		this(context, null, 0);
	}

	public BorderedTextViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BorderedTextViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Missing attributes fall back to the same reduce background and deep red colour that a
		// bare BorderedTextView starts with.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pub_pay_BorderedTextView, defStyle, 0);
		mBgDrawableResouceId = a.getResourceId(R.styleable.pub_pay_BorderedTextView_pub_pay_bordered_bg_drawable, R.drawable.pub_pay_textview_bg_reduce);
		mTextColorId = a.getResourceId(R.styleable.pub_pay_BorderedTextView_pub_pay_bordered_textcolor, R.color.pub_pay_deep_red);
		a.recycle();
		mContext = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		mTips = new ArrayList<String>();
	}

	
	/**
	 * 清空数据
	 */
	public BorderedTextViewGroup clear() {
		mTips.clear();
		return this;
	}



	/**
	 * Null or empty strings are dropped here.
	 */
	public BorderedTextViewGroup addTip(String str) {
		if(!TextUtils.isEmpty(str)){
			mTips.add(str);
		}
		return this;
	}



	/**
	 * 批量添加tips
	 */
	public BorderedTextViewGroup addTips(List<String> str) {
		// Entries are not filtered here; empty ones are skipped later in refresh.
		if(!ArrayUtils.isEmpty(str)){
			mTips.addAll(str);
		}
		return this;
	}
	
	/**
	 * 数据变化后UI刷新
	 */
	public void refresh(){
		// Removing the old labels first keeps repeated refreshes from duplicating them; an empty
		// list hides the whole group.
		removeAllViews();
		if(!ArrayUtils.isEmpty(mTips)){
			setVisibility(View.VISIBLE); 
			for(String item : mTips ){
				BorderedTextView textView = new BorderedTextView(mContext);
				textView.setMaxLines(maxLines);
				// Only with setMaxLines(1) does a long tip end in an ellipsis; the default
				// Integer.MAX_VALUE never triggers it.
				if(maxLines == 1) {
					textView.setEllipsize(TextUtils.TruncateAt.END);
				}
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, BitmapHelper.dip2px(3), 0);
				textView.setLayoutParams(lp);
				
				// A failing resource lookup is logged and the label keeps whatever style it had
				// reached, starting from BorderedTextView's constructor defaults.
				try {
					textView.setBackgroundResource(mBgDrawableResouceId);
					textView.setTextColor(mContext.getResources().getColor(mTextColorId));
				} catch (Exception e) {
					QLog.e(e);
				}

				// Applied after the attribute style, so grey mode overrides it.
				if(isNeedChangeToGrey) {
					textView.setTextColor(this.getContext().getResources().getColor(R.color.pub_pay_textview_bg_reduce_ctrip_invalid));
					textView.setBackgroundResource(R.drawable.pub_pay_textview_bg_reduce_ctrip_invalid);
				}
				// Padding goes after the backgrounds because setting a background can reset a
				// view's padding.
				textView.setPadding(BitmapHelper.dip2px(3), 0, BitmapHelper.dip2px(3), 0);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				textView.setText(item);
				if(!TextUtils.isEmpty(item)){
					addView(textView);
				}
			}
		}else{
			setVisibility(View.GONE); 
		}
		requestLayout();
	}

	/**
	 * Returns the internal list itself, so edits made through it affect the next refresh.
	 */
	public List<String> getTips() {
		return mTips;
	}

	public int size() {
		return getTips().size();
	}

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
