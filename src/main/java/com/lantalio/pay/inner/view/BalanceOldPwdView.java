/*
 * A password panel built from a layout. The OK button stays disabled until the field holds text,
 * and close and OK clicks are forwarded to the caller's listener. The find-password button instead
 * starts a separate flow through the hosting fragment. Text changes drive the button state, and
 * clicks drive the listener.
 */
package com.lantalio.pay.inner.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

/**
 * 账户余额老密码输入layout
 * 
 * 
 */
public class BalanceOldPwdView extends RelativeLayout implements TextWatcher,
		View.OnClickListener
{
	/**
	 * 老密码输入框弹框的接口
	 * 
	 * 
	 */
	public interface OldPwdClickListener
	{
		void onClose();

		/**
		 * Receives the field's text exactly as typed, untrimmed; OK can only be pressed while that
		 * text is non-empty.
		 */
		void onOkClick(String oldPwd);
	}

	private final OldPwdClickListener mClickListener;
	private final BasePayFragment mFragment;
	private View mCloseView;
	private EditText mPwdInputEt;
	private Button mFindPwdBtn;
	private Button mOkBtn;

	public BalanceOldPwdView(BasePayFragment fragment,
			OldPwdClickListener clickListener)
	{
		super(fragment.getContext());
		mFragment = fragment;
		mClickListener = clickListener;
		// Inflates the layout into this view itself, so the findViewById lookups in initView
		// search its own children.
		inflate(fragment.getContext(), R.layout.pub_pay_pay_balance, this);
		initView();
	}

	/**
	 * init layout，include + viewId
	 */
	private void initView()
	{
		mCloseView = findViewById(R.id.pub_pay_txt_balance_close);
		mPwdInputEt = (EditText) findViewById(R.id.pub_pay_et_balance_password);
		mFindPwdBtn = (Button) findViewById(R.id.pub_pay_btn_balance_find_password);
		mOkBtn = (Button) findViewById(R.id.pub_pay_btn_balance_ok);
		// Starts disabled because the field is empty; onTextChanged toggles it from then on.
		mOkBtn.setEnabled(false);

		mCloseView.setOnClickListener(new SynchronousOnClickListener(this));
		mPwdInputEt.addTextChangedListener(this);
		mFindPwdBtn.setOnClickListener(new SynchronousOnClickListener(this));
		mOkBtn.setOnClickListener(new SynchronousOnClickListener(this));
	}

	/**
	 * OnClickListener的实现方法
	 * 
	 * 
	 */
	@Override
	public void onClick(View v)
	{
		QASMDispatcher.dispatchVirtualMethod(this, v,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		// Views are matched by identity against the fields set in initView; a null listener turns
		// close and OK into no-ops.
		if (v.equals(mCloseView))// 点击关闭
		{
			if (mClickListener != null)
			{
				mClickListener.onClose();
			}
		} else if (v.equals(mFindPwdBtn))// 找回密码
		{
			StartComponent.gotoUCFindPwdActivity(mFragment, 5);
		} else if (v.equals(mOkBtn))// 点击确认
		{
			if (mClickListener != null)
			{
				String pwd = mPwdInputEt.getText().toString();
				mClickListener.onOkClick(pwd);
			}
		}
	}

	/**
	 * TextWatcher的实现方法
	 * 
	 * 
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Reads the field's current length rather than the callback's count arguments, so typing,
		// pasting and deleting all end in the right state; the two colours mark enabled and
		// disabled.
		if (mPwdInputEt.getText().length() > 0)
		{
			mOkBtn.setEnabled(true);
			mOkBtn.setTextColor(Color.parseColor("#1ba9ba"));
		} else
		{
			mOkBtn.setEnabled(false);
			mOkBtn.setTextColor(Color.parseColor("#7f8081"));
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

}
