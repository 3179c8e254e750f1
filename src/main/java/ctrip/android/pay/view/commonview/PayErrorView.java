/*
 * Draws a vertical block: a 1 px divider above a row holding a red error sign and a message. The
 * row starts INVISIBLE, so its space is reserved before any error appears. setErrorViewShow turns
 * the divider red and 3 px tall and fills in the message. setErrorViewGone restores the grey 1 px
 * divider, blanks the text and hides the row again.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.foundation.util.DeviceUtil;

public class PayErrorView extends LinearLayout {
	private LinearLayout container = null;
	private TextView messageView = null;
	private View dividerView = null;

	public PayErrorView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Called from the constructor; addDivider runs first, so the divider is the first child and
	 * the error row sits below it.
	 */
	public void initViews() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setOrientation(LinearLayout.VERTICAL);
		
		addDivider();
		
		container = new LinearLayout(getContext());
		container.setGravity(Gravity.TOP);
		container.setLayoutParams(params);
		container.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(container, params);
		
		// 错误标记
		SVGImageView errorSign = new SVGImageView(getContext());
		errorSign.setSvgPaintColor(getResources().getColor(R.color.pay_color_fa3535));
		errorSign.setSvgSrc(R.raw.pay_draw_delete_icon, getContext());
		
		LinearLayout.LayoutParams signParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_12), getResources().getDimensionPixelOffset(R.dimen.DP_12));
		// Nudges the 12dp sign down 3dp so it lines up with the first line of the message.
		signParams.topMargin = DeviceUtil.getPixelFromDip(3);
		errorSign.setLayoutParams(signParams);
		container.addView(errorSign);

		// 错误提示
		messageView = new TextView(getContext());
		LinearLayout.LayoutParams messageViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		messageViewLayoutParams.leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.DP_3);
		messageView.setTextAppearance(getContext(), R.style.pay_12_fa3535);
		messageView.setMinLines(1);
		container.addView(messageView, messageViewLayoutParams);
		// INVISIBLE rather than GONE keeps the row's height, so showing an error does not shift
		// the views around it.
		container.setVisibility(View.INVISIBLE);
	}
	
	private void addDivider(){
		dividerView = new View(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		dividerView.setBackgroundColor(getResources().getColor(R.color.pay_ui_bg_divider));
		this.addView(dividerView, params);
	}

	public void setErrorViewShow(String msg) {
		this.showError(msg, true);
	}
	
	public void setErrorViewGone() {
		this.showError("", false);
	}
	
	/**
	 * Both public setters route here; ifShow picks between error styling and normal styling.
	 */
	private void showError(String msg, boolean ifShow){
		if(ifShow){
			updateDivider(R.color.pay_color_fa3535, 3);
			container.setVisibility(View.VISIBLE);
			messageView.setText(msg);
		}else{
			// Hiding is skipped when the row is already hidden, so repeated calls leave the
			// divider alone.
			if(container.getVisibility() == View.INVISIBLE){
				return ;
			}
			updateDivider(R.color.pay_ui_bg_divider, 1);
			messageView.setText("");
			container.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateDivider(int colorID, int height){
		if(dividerView == null){
			return ;
		}
		dividerView.setBackgroundColor(getResources().getColor(colorID));
		// Height is in pixels (3 for the error, 1 normally) and is written into the divider's
		// existing layout params.
		dividerView.getLayoutParams().height = height;
	}
}
