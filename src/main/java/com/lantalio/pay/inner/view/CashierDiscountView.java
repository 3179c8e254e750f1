/*
 * Inflates a discount row with a title and an amount into this LinearLayout and exposes both
 * TextViews as public fields for callers to fill. Both constructors run the same inflation, so the
 * fields are set once construction finishes.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;

 public class CashierDiscountView extends LinearLayout {


    public TextView mDiscountTitle;
	public TextView mDiscountAmount;

	public CashierDiscountView(Context context) {
		super(context);
		initView();
	}

	/**
	 * attrs is passed to the parent, so XML layout attributes on this tag are applied.
	 */
	public CashierDiscountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// With attachToRoot true the inflated views become children of this row, so the lookups
		// below find them.
		LayoutInflater.from(this.getContext()).inflate(R.layout.pub_pay_simple_cashier_discount_item, this, true);
		findViewById();
	}

	private void findViewById() {
		mDiscountTitle = (TextView) findViewById(R.id.pub_pay_simple_cashier_discount_title);
		mDiscountAmount = (TextView) findViewById(R.id.pub_pay_simple_cashier_discount_amount);
	}

}
