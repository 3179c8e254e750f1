/*
 * Holds two currency items and reports which one is checked.
 */
package ctrip.android.pay.view.commonview;

import android.widget.LinearLayout;

public class PayChooseCurrencyView extends LinearLayout {
	private PayChooseCurrencyItem firstItem;
	private PayChooseCurrencyItem secondItem;

	/**
	 * The first item wins if both are checked; the result is 1 or 2, or -1 when neither is.
	 */
	public byte getSelectValue(){
		if(firstItem != null && firstItem.isChecked()){
			return 1;
		}
		if(secondItem != null && secondItem.isChecked()){
			return 2;
		}
		return -1;
	}

	protected PayChooseCurrencyView() {
		super(null);
	}
}
