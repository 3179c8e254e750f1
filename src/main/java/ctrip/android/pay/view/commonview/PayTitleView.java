/*
 * Builds a header in code: a title row with a left icon (swappable for a loading spinner) and a
 * centred title, followed by a 1 px divider. Optional subtitle and order-title lines are appended
 * below. Children are built only when attributes are supplied; the one-argument constructor passes
 * null attrs, so no children exist. lastParams is a scratch field that each builder reassigns
 * before adding its view. Rows are stacked in call order, so each call to setSubTitle or
 * setOrderTitle appends more rows.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.CheckDoubleClick;
import ctrip.foundation.util.DeviceUtil;

public class PayTitleView extends LinearLayout {
	
	private TextView titleView = null;
	private SVGImageView iconView = null;
	private LinearLayout iconLayout = null;
	private ProgressBar loadingBar = null;
	/**
	 * Scratch layout params, reassigned by every builder method; it only refers to the most
	 * recently built params.
	 */
	private LinearLayout.LayoutParams lastParams = null;
	private LinearLayout titleRow = null;
	private View divider = null;

	public PayTitleView(Context context) {
		this(context, (AttributeSet) null);
	}
	
	public PayTitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PayTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		if (attrs != null) {
			// Reads the icon and title from the PayTopTitleView attributes; the icon is 0 when
			// unset, and the TypedArray is recycled after use.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PayTopTitleView);
			int iconSvgRes = ta.getResourceId(R.styleable.PayTopTitleView_titleViewIconSvgResId, 0);
			String title = ta.getString(R.styleable.PayTopTitleView_titleViewTitle);
			setupViews(iconSvgRes, title);
			ta.recycle();
		}
	}
	
	private void setupViews(int iconSvgRes, String title) {

		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		initRow(iconSvgRes, title);
		
		addDivider();
	}
	
	private void initRow(int iconSvgRes, String title){
		// title row
		titleRow = new LinearLayout(getContext());
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		lastParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The title row gets 16dp above and below; setSubTitle later reduces these to make room
		// for the subtitle.
		lastParams.topMargin =  getResources().getDimensionPixelOffset(R.dimen.DP_16);
		lastParams.bottomMargin =  getResources().getDimensionPixelOffset(R.dimen.DP_16);
		addView(titleRow, lastParams);

		// icon
		iconLayout = new LinearLayout(getContext());
		addIcon(iconSvgRes);
		addLoadingBar();
		// iconLayout holds both the icon and the spinner in one slot; setIsStartLoading shows one
		// and hides the other.
		lastParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// 左侧
		titleRow.addView(iconLayout, lastParams);
		
		// title tv
		addTitle(title);
	}
	
	private void addIcon(int iconSvgRes) {
		iconView = new SVGImageView(getContext());
		iconView.setSvgPaintColor(getResources().getColor(R.color.pay_color_999999));
		// A resource id of 0 means no icon was given, so the default left arrow is used.
		iconView.setSvgSrc((iconSvgRes == 0 ? R.raw.pay_quick_left_arrow : iconSvgRes), getContext());

		lastParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_12), getResources().getDimensionPixelOffset(R.dimen.DP_12));
		lastParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
		lastParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
		lastParams.gravity = Gravity.CENTER_VERTICAL;
	
		iconLayout.addView(iconView, lastParams);
	}
	
	private void addLoadingBar(){
		loadingBar = new ProgressBar(getContext());
		loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.pay_progress_indeterminate_drawable));
		loadingBar.setVisibility(View.GONE);

		lastParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_20), getResources().getDimensionPixelOffset(R.dimen.DP_20));
		lastParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_11);
		lastParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_11);
		lastParams.gravity = Gravity.CENTER_VERTICAL;

		iconLayout.addView(loadingBar, lastParams);
	}
	
	private void addTitle(String title){
		// With an empty title no titleView is created, and later setTitle calls cannot show a
		// title.
		if (TextUtils.isEmpty(title) || titleRow == null) {
			return;
		}
		
		titleView = createTextView(title, R.style.text_18_222222);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		lastParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The icon slot is 12dp wide plus 15dp margins on each side, 42dp in all, so a 42dp right
		// margin keeps the title centred on the whole row.
		lastParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_42);
		titleRow.addView(titleView, lastParams);
	}
	
	public void setSubTitle(String subTitle){
		if(TextUtils.isEmpty(subTitle)){
			return ;
		}
		// The title row's margins become 9.5dp top and 1dp bottom, and the subtitle is appended as
		// the last child with a 9.5dp bottom margin.
		setTitleTvMargin(DeviceUtil.getPixelFromDip((float) 9.5), getResources().getDimensionPixelOffset(R.dimen.DP_1));
		lastParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lastParams.bottomMargin = DeviceUtil.getPixelFromDip((float) 9.5);
		TextView subTitleView = createTextView(subTitle, R.style.pay_12_666666);
		subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(subTitleView, lastParams);
	}
	
	public void setTitleTvMargin(int topMargin, int bottomMargin){
		if(titleRow == null){
			return ;
		}
		// Changes the title row's existing layout params in place and returns quietly if the row
		// or its params are missing.
		lastParams = (LinearLayout.LayoutParams) titleRow.getLayoutParams();
		if(lastParams == null){
			return ;
		}
		lastParams.topMargin = topMargin;
		lastParams.bottomMargin = bottomMargin;
	}
	
	public void setOrderTitle(String orderTitle){
		if(TextUtils.isEmpty(orderTitle)){
			return ;
		}
		// Hides the divider under the title row, then appends the shaded head line, the order text
		// row and a new divider, so the divider ends up below the order title.
		if(divider != null){
			divider.setVisibility(GONE);
		}
		setOrderTitleHeadView();
		LinearLayout orderTitleRow = new LinearLayout(getContext());
		orderTitleRow.setGravity(Gravity.CENTER_HORIZONTAL);
		lastParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lastParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_7);
		lastParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_7);
		lastParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
		lastParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_24);

		addView(orderTitleRow, lastParams);
		TextView orderTitleTv = createTextView(orderTitle, R.style.pay_12_222222);
		// Long order titles are cut to two lines with an ellipsis at the end.
		orderTitleTv.setMaxLines(2);
		orderTitleTv.setEllipsize(TextUtils.TruncateAt.END);
		lastParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		orderTitleRow.addView(orderTitleTv, lastParams);
		addDivider();
	}

	private void setOrderTitleHeadView(){
		View headViewDivider = new View(getContext());
	      //动态设置UI
	      headViewDivider.setBackgroundResource(R.drawable.pay_shade_divider_line);
	      // The head line is 170dp wide and 0.5dp tall, centred horizontally.
	      lastParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_170), DeviceUtil.getPixelFromDip((float) 0.5));
	      lastParams.gravity = Gravity.CENTER_HORIZONTAL;
	      this.addView(headViewDivider, lastParams);

	}

	private void addDivider(){
		divider = new View(getContext());
		divider.setBackgroundColor(getResources().getColor(R.color.pay_ui_bg_divider));
		lastParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		this.addView(divider, lastParams);
	}
	
	private TextView createTextView(String text, int textStyleResId){
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextAppearance(getContext(), textStyleResId);
		return view;
	}
	
	public void setTitle(int iconSvgRes, String title) {

		// An empty title or a zero icon id leaves the current value unchanged.
		if (!TextUtils.isEmpty(title) && titleView != null) {
			titleView.setText(title);
		}

		if (iconSvgRes != 0 && iconView != null) {
			iconView.setSvgSrc(iconSvgRes, getContext());
		}
	}
	
	public void setTitle(SpannableString title){
		titleView.setText(title);
	}
	
	public void setTitle(String title){
		// Passing 0 as the icon keeps the current icon and changes only the text.
		setTitle(0, title);
	}
	
	public void setIconClickListener(final OnClickListener listener) {
		
		if (iconLayout != null) {
			iconLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fast repeated taps are dropped before the caller's listener runs.
					if (CheckDoubleClick.isFastDoubleClick()) {
						return;
					}
					
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
		}
	}
	
	public void setIsStartLoading(boolean isStartLoading) {
		// Swaps the icon and the spinner in the same slot, so only one of them is visible at a
		// time.
		if (isStartLoading) {
			iconView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}
	}
}
