/*
 * Shows a full-screen, untitled dialog while an NFC read is in progress, playing a one-shot frame
 * animation and then switching to a looping one. onCreate inflates the layout, binds the back icon
 * and the manual-input text, attaches click listeners and starts the animation, in that order,
 * because the listeners and the animation need the bound views. Either of the two views dismisses
 * the dialog.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.common.IconFontView;

public class NfcReadingDialog extends Dialog implements View.OnClickListener
{
	
	/**
	 *        返回
	 */
	private IconFontView mBackIfv;
	
	/**
	 *        切换到手动输入
	 */
	private TextView mInputTv;
	
	/**
	 *        动画
	 */
	private ImageView mReadingIv;
	
	
	public NfcReadingDialog(Context context)
	{
		super(context, R.style.pub_pay_dialog_fullscreen);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the window rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pub_pay_nfc_reading_dialog);
		initView();
		initEvent();
		startAnim();
	}
	
	/***
	 * 初始化UI
	 * ***/
	private void initView()
	{
		mBackIfv = (IconFontView) findViewById(R.id.pub_pay_nfc_reading_back);
		mInputTv = (TextView) findViewById(R.id.pub_pay_nfc_reading_input);
		mReadingIv = (ImageView) findViewById(R.id.pub_pay_nfc_reading_moving_image);
		
	}
	
	/**
	 * 初始化点击事件监听器
	 * */
	private void initEvent()
	{
		mBackIfv.setOnClickListener(new SynchronousOnClickListener(this));
		mInputTv.setOnClickListener(new SynchronousOnClickListener(this));
		
	}
	
	/**
	 * 启动动画
	 */
	private void startAnim()
	{
		mReadingIv.setBackgroundResource(R.drawable.pub_pay_nfc_reading);
		AnimationDrawable animationDrawable = (AnimationDrawable) mReadingIv.getBackground();
		animationDrawable.start();
		
		// Adds up every frame's duration so the switch happens when the first pass ends; for
		// example, three frames of 100 ms give 300 ms.
		int time = 0;
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++)
		{
			time += animationDrawable.getDuration(i);
		}
		
		// The Handler binds to the looper of the thread running onCreate, so startAnimRepeat runs
		// on that same thread.
		new Handler().postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				startAnimRepeat();
			}
		}, time);
		
	}
	
	private void startAnimRepeat()
	{
		// Setting a new background resource drops the first drawable, and the looping one is
		// started from its first frame.
		mReadingIv.setBackgroundResource(R.drawable.pub_pay_nfc_reading_repeat);
		AnimationDrawable animationDrawable = (AnimationDrawable) mReadingIv.getBackground();
		animationDrawable.start();
	}
	
	
	@Override
	public void onClick(View v)
	{
		QASMDispatcher.dispatchVirtualMethod(this, v,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		// Clicks from any other view leave the dialog open.
		if (v.equals(mBackIfv) || v.equals(mInputTv))
		{
			dismiss();
		}
	}
	
}
