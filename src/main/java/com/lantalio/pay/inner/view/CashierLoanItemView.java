/*
 * Shows one selectable loan option with a title, description and discount text, and switches its
 * colours and background between a selected and a normal style. Title and description are set
 * through setters, while the discount TextView is handed out by getLoanItemDiscount for callers to
 * fill. The checked flag starts false, but the row's look only changes once setChecked is called.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.pay.R;

public class CashierLoanItemView extends LinearLayout {

    private RelativeLayout mLinearLayout;
    private TextView mDesc;
	private TextView mDiscount;
	private TextView mTitle;
	private boolean mIsChecked = false;

	public CashierLoanItemView(Context context) {
		super(context);
		initView();
	}

	public CashierLoanItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(this.getContext()).inflate(R.layout.pub_pay_cashier_loan_item, this, true);
		findViewById();
	}

	private void findViewById() {
        mLinearLayout = (RelativeLayout) findViewById(R.id.pub_pay_simple_cashier_item_ll);
		mTitle = (TextView) findViewById(R.id.pub_pay_simple_item_title);
        mDesc = (TextView) findViewById(R.id.pub_pay_simple_item_subtitle);
        mDiscount = (TextView) findViewById(R.id.pub_pay_simple_item_discount);
	}

	/**
	 * Selected gives white title and description on the selected drawable; unselected gives deep
	 * grey on the normal drawable. The discount text is never recoloured here.
	 */
	public void setChecked(boolean isChecked) {
		this.mIsChecked = isChecked;
        if(this.mIsChecked){
            mTitle.setTextColor(Color.WHITE);
            mDesc.setTextColor(Color.WHITE);
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to
            // setBackgroundResource with the same drawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mLinearLayout.setBackground(getResources().getDrawable(R.drawable.pub_pay_loan_drawable_selected));
            }else{
                mLinearLayout.setBackgroundResource(R.drawable.pub_pay_loan_drawable_selected);
            }
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.pub_pay_deep_gray));
            mDesc.setTextColor(getResources().getColor(R.color.pub_pay_deep_gray));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mLinearLayout.setBackground(getResources().getDrawable(R.drawable.pub_pay_loan_drawable_normal));
            }else{
                mLinearLayout.setBackgroundResource(R.drawable.pub_pay_loan_drawable_normal);
            }
        }
	}

	/**
	 * Reports the last value passed to setChecked, or false if it was never called.
	 */
	public boolean isChecked(){
		return mIsChecked;
	}

    public void setLoanItemDesc(String loanItemDescription){

        mDesc.setText(loanItemDescription);
    }

	public void setLoanItemTitle(String loanItemTitle){

		mTitle.setText(loanItemTitle);
	}

    public TextView getLoanItemDiscount(){

        return mDiscount;
    }

}
