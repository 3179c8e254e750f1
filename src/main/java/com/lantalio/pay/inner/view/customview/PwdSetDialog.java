/*
 * Asks the user to confirm going to the find-password or set-password screen. The Builder creates
 * the dialog and runs init at once, so its setters can change view text before the dialog is
 * shown. onCreate calls init again, but the mHasInit flag keeps the layout from being set twice.
 * On OK, the click type chosen with setClickType picks the screen, which is started from the
 * stored fragment with request code 5 or 7; Cancel only dismisses.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.outer.fragment.PayFragment;

public class PwdSetDialog extends Dialog implements View.OnClickListener{
	
	public final static int DIALOG_TYPE_FIND_PWD=1;//点击找回密码
	public final static int DIALOG_TYPE_SET_PWD=2;//点击设置密码
	
	private int mClickType;
	
	private TextView mContentTv;
	private Button mOkBtn;
	private Button mCancelBtn;
	private PayFragment mFragment;
	/**
	 * Guards init so the content view is set only once, whether init first runs from the Builder
	 * or from onCreate; a second setContentView would replace the views and lose any text already
	 * set.
	 */
	private boolean mHasInit=false;
	
	/**
	 * Both constructors call init; the setters below need the views created by
	 * init.
	 */
	public static class Builder{
		private PwdSetDialog mPwdSetDialog;
		public Builder(Context context){
			mPwdSetDialog=new PwdSetDialog(context);
			mPwdSetDialog.init();
		}
		/**
		 * This constructor calls init, so content setters can be used before onCreate runs.
		 */
		public Builder(Context context,PayFragment fragment){
			mPwdSetDialog=new PwdSetDialog(context);
			mPwdSetDialog.init();
			mPwdSetDialog.setFragment(fragment);
		}
		public Builder setTvContent(String content){
			mPwdSetDialog.setTvContent(content);
			return this;
		}
		public Builder setBtnOk(String content){
			mPwdSetDialog.setBtnOk(content);
			return this;
		}
		public Builder setBtnCancel(String content){
			mPwdSetDialog.setBtnCancel(content);
			return this;
		}
		public Builder setFragment(PayFragment fragment){
			mPwdSetDialog.setFragment(fragment);
			return this;
		}
		public Builder setClickType(int type){
			mPwdSetDialog.setClickType(type);
			return this;
		}
		/**
		 * Returns the same instance on each call, since the Builder holds no other state.
		 */
		public PwdSetDialog create(){
			return mPwdSetDialog;
		}
	}
	
	public PwdSetDialog(Context context) {
		super(context);
	}
	
	/**
	 * mContentTv is null until init runs, so calling this on a dialog built without the Builder
	 * and not yet created throws.
	 */
	public void setTvContent(String content){
		mContentTv.setText(content);
	}
	public void setBtnOk(String content){
		mOkBtn.setText(content);
	}
	public void setBtnCancel(String content){
		mCancelBtn.setText(content);
	}
	public void setFragment(PayFragment fragment){
		mFragment=fragment;
	}
	public void setClickType(int type){
		mClickType=type;
	}
	
	private void init(){
		if(!mHasInit){
			// The no-title feature has to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.pub_pay_pwdguide_tip_dialog);
	        
			mContentTv = (TextView) findViewById(R.id.pub_pay_pwd_guide_content);
			mOkBtn = (Button) findViewById(R.id.pub_pay_guide_right_button);
			mCancelBtn= (Button) findViewById(R.id.pub_pay_guide_left_button);
			SynchronousOnClickListener onClickListener=new SynchronousOnClickListener(this);
			// Default labels, which setBtnOk and setBtnCancel can replace later.
			mOkBtn.setText("确定");
			mCancelBtn.setText("取消");
			mOkBtn.setOnClickListener(onClickListener);
			mCancelBtn.setOnClickListener(onClickListener);
			mHasInit=true;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// Back presses and outside touches no longer dismiss the dialog, so only the two buttons
		// close it.
		setCancelable(false); 
	}

	@Override
	public void onClick(View v) {
		QASMDispatcher.dispatchVirtualMethod(this, v,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		if(v.equals(mOkBtn)){
			// Dismisses before starting the next screen; with any click type other than the two
			// constants, including the default 0, OK only dismisses.
			dismiss();
			if(mClickType==DIALOG_TYPE_FIND_PWD){
				// 请求码：找回密码
				StartComponent.gotoUCFindPwdActivity(mFragment, 5);
			}else if(mClickType==DIALOG_TYPE_SET_PWD){
				// 请求码：设置密码
				StartComponent.gotoUCConfirmActivity(mFragment, 7);
			}
		}else if(v.equals(mCancelBtn)){
			dismiss();
		}
	}
}
