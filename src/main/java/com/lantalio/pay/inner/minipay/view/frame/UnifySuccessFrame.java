/*
 * Payment-success page that shows the paid amount and, after a configurable pause, moves on to the
 * next guide step. Once the enter animation ends, a CountDownTimer runs for the success-page stay
 * time. When it finishes, or when back is pressed, doGuideBiz starts one guide path at most once.
 * If mFlashCardGuideLogic is working, the page shows a loading view and requests the flash-card
 * open state; onMsgSearchComplete then either polls again or opens FlashCardOpenResultFrame.
 * Otherwise it hands off to mPaySuccessGuideLogic.doGuideLogic, and query failures end in a
 * non-cancelable dialog that returns to the business flow.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.FlashCardQueryResult;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.FlashCardLoadingView;
import com.lantalio.pay.inner.view.customview.SuccessAmountView;

/**
 * 支付成功页
 */
public class UnifySuccessFrame extends BaseFrame {

	private SuccessAmountView mSuccessAmountView;
	private FlashCardLoadingView mFlashCardLoadingView;
	/**
	 * Set by the first doGuideBiz call, so the timer and a back press cannot both start the guide
	 * flow.
	 */
	private boolean mGuideBizDone = false;

	public UnifySuccessFrame(GlobalContext globalContext) {
		super(globalContext);
	}

	@Override
	protected View onCreateView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_unify_success_layout_frame, null);
	}

	@Override
	protected void onFrameCreated(View view, Bundle savedInstanceState) {
		setTitle("支付结果");

		initView();

		// During flash-card guidance the left control is hidden and a loading view is shown, since
		// the page then waits on open-state polling instead of offering close.
		if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
			setLeftBar(FlexFrame.LeftBar.INVISIBLE);
			mFlashCardLoadingView.setVisibility(View.VISIBLE);
		} else {
			setLeftBar(FlexFrame.LeftBar.CLOSE);
		}

		setData();

		LogEngine.getInstance(getGlobalContext()).log("PayResult_Show");
	}

	private void initView() {
		mSuccessAmountView = (SuccessAmountView) findViewById(R.id.pub_pay_unify_success_amount_view);
		mFlashCardLoadingView = (FlashCardLoadingView) findViewById(R.id.pub_pay_unify_success_flashCard_loading);
	}

	private void setData() {
		mSuccessAmountView.show(getGlobalContext());
	}

	/**
	 * synchronized together with mGuideBizDone makes the body run at most once, whichever of timer
	 * finish or back press arrives first.
	 */
	private synchronized void doGuideBiz() {
		if (mGuideBizDone) {
			return;
		}
		mGuideBizDone = true;
		if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
			getLogicManager().mFlashCardGuideLogic.doRequestOpenState();
		} else {
			getLogicManager().mPaySuccessGuideLogic.doGuideLogic(true);
		}
	}

	@Override
	protected void onEnterAnimEnd() {
		super.onEnterAnimEnd();
		// The timer starts only after the enter animation, so the stay time counts from when the
		// page is fully shown.
		startCountDown();
	}

	private long getSuccessPageStayTime() {
		// The 3000 ms fallback is kept when reading or parsing the configured value throws; a
		// configured value of "5000" gives a five second stay.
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
			// Cancels any earlier timer, so a repeated start leaves only one pending finish.
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
				mCountDownTimer = null;
			}
			// The 500 ms tick interval has no effect because onTick is empty; only onFinish
			// matters.
			mCountDownTimer = new CountDownTimer(getSuccessPageStayTime(), 500) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// The timer fires later on its own, so it does nothing if the context was
					// released or the cashier activity is finishing.
					if (isFinishing()) {
						return;
					}
					doGuideBiz();
				}
			};
			mCountDownTimer.start();
		} catch (Exception e) {
			// If the timer cannot be set up, the page leaves directly instead of waiting.
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
		}
	}

	private boolean isFinishing() {
		return getGlobalContext() == null || getGlobalContext().isReleased()
				|| getGlobalContext().getCashierActivity().isFinishing();
	}

	@Override
	protected void onBackPressed() {
		// Cancelling first stops the pending timer from reaching doGuideBiz afterwards.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		doGuideBiz();
	}

	@Override
	protected void onCloseButtonClick() {
		super.onCloseButtonClick();
		LogEngine.getInstance(getGlobalContext()).log("PayResult_Cancel");
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param.key == PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE) {
			FlashCardQueryResult openStateResult = (FlashCardQueryResult) param.result;
			// Only a set flag with data counts as an answer; anything else shows the error dialog,
			// using the server's statusmsg when a result object exists.
			if (openStateResult != null && openStateResult.flag && openStateResult.data != null) {
				getLogicManager().mFlashCardGuideLogic.setOpenStateResult(openStateResult);
				/**
				 * 判断是否继续轮询
				 */
				if ("true".equalsIgnoreCase(openStateResult.data.keepQuery)) {
					// keepQuery "true", in any letter case, re-sends the query after timeInterval
					// milliseconds on the local fragment's handler; any other value ends polling
					// and opens the result frame.
					getGlobalContext().getLocalFragment().getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getLogicManager().mFlashCardGuideLogic.doRequestOpenState();
						}
					}, openStateResult.data.timeInterval);
				} else {
					startFrame(FlashCardOpenResultFrame.class);
				}
			} else {
				showErrorDialog(openStateResult != null ? openStateResult.statusmsg
						: getContext().getString(R.string.pub_pay_request_flashcard_open_result_neterror_msg));
			}
		}
	}

	@Override
	public void onNetError(NetworkParam param) {
		if (param.key == PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE) {
			showErrorDialog(getContext().getString(R.string.pub_pay_request_flashcard_open_result_neterror_msg));
		}
	}

	private void showErrorDialog(String msg) {
		// The dialog cannot be cancelled, so the only way out is its button, which returns to the
		// business flow through mFlashCardGuideLogic.
		new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice).setMessage(msg)
				.setPositiveButton(R.string.pub_pay_know, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
								"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
						dialog.dismiss();
						getGlobalContext().getLogicManager().mFlashCardGuideLogic.backToBiz();
					}
				}).setCancelable(false)
				.create().show();
	}
}
