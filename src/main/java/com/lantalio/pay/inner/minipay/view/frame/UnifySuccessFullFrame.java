/*
 * Full-screen payment-success page that shows the paid amount with a 完成 button in the title bar
 * and hands off to mPaySuccessGuideLogic after a stay time. Three triggers funnel into doGuideBiz:
 * a CountDownTimer started after the enter animation, the back key and the 完成 button. doGuideBiz
 * runs doGuideLogic once and tells it whether the trigger was a back press. A user action arriving
 * after the guide step has already run goes straight back to the business flow.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.SuccessAmountView;

/**
 * 支付成功页
 */
public class UnifySuccessFullFrame extends BaseFrame implements View.OnClickListener {

	private SuccessAmountView mSuccessAmountView;
	private boolean mGuideBizDone = false;

	public UnifySuccessFullFrame(GlobalContext globalContext) {
		super(globalContext);
	}

	@Override
	protected View onCreateView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_unify_success_full_layout_frame, null);
	}

	@Override
	protected DisplayMode generateDisplayMode() {
		return DisplayMode.MATCH_PARENT;
	}

	@Override
	protected void onFrameCreated(View view, Bundle savedInstanceState) {
		setTitle("");
		setLeftBar(FlexFrame.LeftBar.CLOSE);
		setRightSkipView(0);
		// The right title view doubles as the 完成 button; onClick routes it to onBackPressed.
		getRightTitleTv().setText("完成");
		getRightTitleTv().setTextColor(Color.parseColor("#00BCD4"));
		getRightTitleTv().setOnClickListener(this);
		hideTitleDivider();

		initView();
		setData();

		LogEngine.getInstance(getGlobalContext()).log("PayResult_Show");
	}

	private void initView() {
		mSuccessAmountView = (SuccessAmountView) findViewById(R.id.pub_pay_unify_success_amount_view);
	}

	private void setData() {
		mSuccessAmountView.show(getGlobalContext());
	}

	/**
	 * The first call runs doGuideLogic; later calls do nothing unless isUserPressed, in which case
	 * they return to the business flow. For example, if the timer finishes and calls
	 * doGuideLogic(false), a later tap on 完成 calls backToBiz.
	 */
	private synchronized void doGuideBiz(boolean onBackPressed, boolean isUserPressed) {
		if (mGuideBizDone) {
			if (isUserPressed) {
				getLogicManager().mPaySuccessGuideLogic.backToBiz();
			}
			return;
		}
		mGuideBizDone = true;
		getLogicManager().mPaySuccessGuideLogic.doGuideLogic(onBackPressed);
	}

	@Override
	protected void onEnterAnimEnd() {
		super.onEnterAnimEnd();
		startCountDown();
	}

	private long getSuccessPageStayTime() {
		// 3000 ms stays when reading or parsing the configured stay time throws.
		long time = 3000;
		try {
			time = Long.parseLong(getGlobalContext().getDataSource().getPayThrough().successPageStayTime);
		} catch (Exception e) {
			ExceptionUtils.printLog(e);
		}
		return time;
	}

	private CountDownTimer mCountDownTimer;

	private void startCountDown() {
		try {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
				mCountDownTimer = null;
			}
			mCountDownTimer = new CountDownTimer(getSuccessPageStayTime(), 500) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// Skips the hand-off if the context or activity is already going away by the
					// time the timer ends.
					if (isFinishing()) {
						return;
					}
					// The timer path reports neither a back press nor a user action.
					doGuideBiz(false, false);
				}
			};
			mCountDownTimer.start();
		} catch (Exception e) {
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
		}
	}

	private boolean isFinishing() {
		return getGlobalContext() == null || getGlobalContext().isReleased()
				|| getGlobalContext().getCashierActivity().isFinishing();
	}

	@Override
	protected void onBackPressed() {
		// Cancels the timer so it cannot call doGuideBiz after the user has.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		doGuideBiz(true, true);
	}

	@Override
	protected void onCloseButtonClick() {
		super.onCloseButtonClick();
		LogEngine.getInstance(getGlobalContext()).log("PayResult_Cancel");
	}

	@Override
	public void onClick(View v) {
		QASMDispatcher.dispatchVirtualMethod(this, v,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		if (v.equals(getRightTitleTv())) {
			LogEngine.getInstance(getGlobalContext()).log("PayResult_Finish");
			// Shares the back-press path, so 完成 and the back key behave the same apart from the
			// extra log event.
			onBackPressed();
		}
	}
}
