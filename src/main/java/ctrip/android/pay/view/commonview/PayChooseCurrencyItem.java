/*
 * A selectable row whose SVG icon shows its checked state. A click selects it and redraws the
 * icon, and clicks on an already selected item are ignored.
 */
package ctrip.android.pay.view.commonview;

import android.view.View;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;

public class PayChooseCurrencyItem extends RelativeLayout {
	private SVGImageView svgIcon;

	/**
	 * Does nothing when there is no icon; the wrapped listener runs only on the click that first
	 * selects the item.
	 */
	public void setItemClickListener(final OnClickListener clickListener){
		if(svgIcon == null){
			return;
		}
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(svgIcon == null || svgIcon.isSelected()){
					return ;
				}
				svgIcon.setSelected(true);
				refreshIcon();
				if(clickListener != null){
					clickListener.onClick(v);
				}
			}
		});
	}

	private void refreshIcon(){
		if(svgIcon != null){
			svgIcon.setSvgPaintColor(getResources().getColor(R.color.pay_color_19a0f0));
			// The icon image follows the selected state, while the paint colour stays the same.
			svgIcon.setSvgSrc(svgIcon.isSelected() ? R.raw.pay_choose_btn_select_svg : R.raw.pay_choose_btn_unselect_svg, getContext());
		}
	}

	public boolean isChecked(){
		if(svgIcon != null){
			return svgIcon.isSelected();
		}
		return false;
	}

	protected PayChooseCurrencyItem() {
		super(null);
	}
}
