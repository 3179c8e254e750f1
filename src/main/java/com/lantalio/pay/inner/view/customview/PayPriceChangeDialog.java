/*
 * Tells the user that an order's price has changed and lets them continue or cancel. The
 * constructor keeps the fragment, the action data and the pay result, and copies the result's
 * status message into its order market info so onCreate can read the title, original price and
 * message from one object. A click on either button dismisses the dialog and passes the action
 * data, which the click may have changed, to the fragment's doPayPriceChange with the parsed
 * original price. It then logs which action was chosen.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.tools.ViewUtils;

/**
 * 支付价格变化Dialog
 */
public class PayPriceChangeDialog extends Dialog implements View.OnClickListener
{
	
	private final PayFragment mPayFragment;
	
	private final PayActionData mPayActionData;
	
	private final TTSPayResult mPayResult;
	
	private final TTSPayResult.OrderMarketInfo mOrderMarketInfo;
	
	private TextView mPriceChangeTitleTv;
	
	private TextView mNewPriceTv;
	
	private TextView mPriceChangeContentTv;
	
	private Button mCancelBtn;
	
	private Button mConfirmBtn;
	
	private void initView()
	{
		mPriceChangeTitleTv = (TextView) findViewById(R.id.pub_pay_tvPriceChangeTitle);
		mNewPriceTv = (TextView) findViewById(R.id.pub_pay_tvNewPrice);
		mPriceChangeContentTv = (TextView) findViewById(R.id.pub_pay_tvPriceChangeContent);
		mCancelBtn = (Button) findViewById(R.id.pub_pay_btnCancel);
		mConfirmBtn = (Button) findViewById(R.id.pub_pay_btnConfirm);
	}
	
	public PayPriceChangeDialog(PayFragment fragment, PayActionData actionData, TTSPayResult ttsPayResult)
	{
		super(fragment.getContext(), R.style.pub_pay_Theme_Dialog_Router);
		mPayFragment = fragment;
		mPayActionData = actionData;
		mPayResult = ttsPayResult;
		// ttsPayResult and its orderMarketInfo must both be non-null here, since both are read at
		// once.
		mOrderMarketInfo = ttsPayResult.orderMarketInfo;
		// This writes into the orderMarketInfo object held by the result, so the result sees the
		// message too.
		mOrderMarketInfo.statusmsg = ttsPayResult.statusmsg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pub_pay_price_change_dialog);
		initView();
		ViewUtils.setOrGone(mPriceChangeTitleTv, mOrderMarketInfo.title);
		ViewUtils.setOrGone(mNewPriceTv, mOrderMarketInfo.oriPrice);
		ViewUtils.setOrGone(mPriceChangeContentTv, mOrderMarketInfo.statusmsg);
		// The confirm button's label is the name of the current pay action.
		ViewUtils.setOrGone(mConfirmBtn, mPayActionData.payAction.getName());
		SynchronousOnClickListener onClickListener = new SynchronousOnClickListener(this);
		mConfirmBtn.setOnClickListener(onClickListener);
		mCancelBtn.setOnClickListener(onClickListener);
	}
	
	@Override
	public void onClick(View view)
	{
		QASMDispatcher.dispatchVirtualMethod(this, view,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		// Cancel overwrites the action on the same PayActionData the caller passed in; confirm
		// keeps the action it came with.
		if (view.equals(mCancelBtn))
		{
			mPayActionData.payAction = PayAction.CANCEL_PAY;
		}
		dismiss();
		// Runs after dismiss, with the original price parsed from the market info string.
		mPayFragment.doPayPriceChange(mPayActionData, BusinessUtils.parseDouble(mOrderMarketInfo.oriPrice),
				mPayResult);
		//日志
		if (mPayActionData.payAction.equals(PayAction.DO_PAY))
		{
			// The action is read after the cancel overwrite, so a cancel click always logs the
			// cancel event; actions other than these three log nothing.
			LogEngine.getInstance(mPayFragment.getGlobalContext()).log("priceChangeDialog_Click_DoPay");
		}
		else if (mPayActionData.payAction.equals(PayAction.BACK_CASHIER))
		{
			LogEngine.getInstance(mPayFragment.getGlobalContext()).log("priceChangeDialog_Click_BackCashier");
		}
		else if (mPayActionData.payAction.equals(PayAction.CANCEL_PAY))
		{
			LogEngine.getInstance(mPayFragment.getGlobalContext()).log("priceChangeDialog_Click_CancelPay");
		}
	}
}
