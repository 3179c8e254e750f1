/*
 * Runs the full-size cashier screen as a stack of frames held in a FrameGroup, and sends network
 * replies, activity results and pay actions to the top frame or to helpers from the logic manager.
 * initViewById stores the frame group, and every later frame call depends on it. onActivityCreated
 * then opens the home frame. Replies to before-pay checks either call doPay directly or first
 * request third-party prepay data, whose THIRD_PRE_PAY reply then calls doPay. doPay collects the
 * stored prepay results and the bank frame's field values into an ActionParam and hands it to
 * doAction.
 */
package com.lantalio.pay.inner.maxpay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.core.action.impl.AuthAliPayAction;
import com.lantalio.pay.inner.data.param.core.BillAddrInfo;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.GetPayInfoResult;
import com.lantalio.pay.inner.data.response.LoanGuideConfirmResult;
import com.lantalio.pay.inner.data.response.RealNameConfirmResult;
import com.lantalio.pay.inner.data.response.RefreshPayInfoResult;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.debug.simulation.SimulatePayInfoResult;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FrameGroup;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.Map;

 /**
  * Also serves as the FrameFragmentAct that frames use to push, pop and find one another through
  * the shared FrameGroup.
  */
 public class MaxPayFragment extends PayFragment implements FrameFragmentAct {
	public static final String TAG = "max_pay_fragment";

	/**
	 * Set in initViewById and null before then; findTopFrame, every startFrame overload, doPay and
	 * onDestroy dereference it.
	 */
	private FrameGroup mFrameGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout must contain the FrameGroup id that initViewById looks up.
		View view = onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_fragment_max_pay);
		return view;
	}

	@Override
	protected void initViewById() {
		// Registers this fragment on the global context before the frame group is read, so other
		// code can reach it through the context.
		getGlobalContext().setLocalFragment(this);
		mFrameGroup = (FrameGroup) getView().findViewById(R.id.pub_pay_layout_maxpay_fragment);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fold types are filled and the default pay type is selected before the home frame starts,
		// so the frame is built after that state is in place.
		getLogicManager().mPayViewFoldLogic.fillFoldTypes();
		getGlobalContext().selectDefaultPayTypeForMax();
		startFrame(MaxPayHomeFrame.class);
		getLogicManager().mCountDownLogic.startCountDownTimer();
		getLogicManager().mLargePayLogic.validateLoginOnLargePay();
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		// Drops replies that arrive after the fragment is removed or detached, or after the global
		// context is released, so late responses never touch a torn-down view.
		if (isRemoving() || isDetached() || (getGlobalContext() == null) || getGlobalContext().isReleased()) { return; }
		// Before-pay checks are matched first and return early, so their keys never reach the
		// service switch below.
		if (getPayController().containsBeforePayRequest(param.key)) {
			handleBeforePayResult(param);
			return;
		}
		if (param.key instanceof PayServiceMap) {
			// Fetched once for the whole switch, but only the card bin branch uses it.
			BaseFrame frame = findTopFrame();
			switch ((PayServiceMap) param.key) {
				// Card logic
				case TTS_CARD_BIN:
					handleCardBinResult(param, frame);
					break;

				// ThirdPay logic
				case THIRD_PRE_PAY:
					handleThirdPrePayResult(param);
					break;
				// PayInfo logic
				case GET_PAYINFO:
					handleNewPayInfoResult(param);
					break;
				case REFRESH_PAYINFO:
					handleRefreshPayInfoResult(param);
					break;
				case HYBRID_PAYINFO:
					handleNewHybridPayInfo(param);
					break;
				case SIMULATE_PAY_INFO:
					handleSimulatePayInfo(param);
					break;
				case GET_REDUCE_AMOUNT:
					getLogicManager().mBankDiscountLogic.handleReduceAmountQueryResult(param);
					break;
				case LARGE_PAY_REFUND:
					getGlobalContext().getLogicManager().mLargePayLogic.handleRefundResult(param);
					break;
				case VERIFY_POST_PAY:
					getPayController().handlePostPayVerifyResult(getGlobalContext(), param);
					break;
				case GET_USER_VERIFY_INFO:
					// The result is passed on even when null, together with the param, so the
					// guide logic decides how to handle a missing body.
					UserVerifyInfoResult result1 = (UserVerifyInfoResult) param.result;
					getLogicManager().mPaySuccessGuideLogic.handleVerifyResult(result1, param);
					break;
				case REAL_NAME_CONFIRM:
					RealNameConfirmResult result = (RealNameConfirmResult) param.result;
					// The toast needs a non-null result with a message, but backToBiz runs in
					// every case.
					if ((result != null) && !TextUtils.isEmpty(result.statusmsg)) {
						showToast(result.statusmsg);
					}
					getLogicManager().mPaySuccessGuideLogic.backToBiz();
					break;
				case LOAN_GUIDE_CONFIRM:
					LoanGuideConfirmResult result2 = (LoanGuideConfirmResult) param.result;
					if ((result2 != null) && !TextUtils.isEmpty(result2.statusmsg)) {
						showToast(result2.statusmsg);
						// The log reads result2.data.activateStatus only when data is present.
						if (result2.data != null) {
							LogEngine.getInstance(getGlobalContext())
								.log("naquhuaActivateStatus = " + result2.data.activateStatus);
						}
					}
					getLogicManager().mPaySuccessGuideLogic.backToBiz();
					break;
				case COMMON_CARD_BIND_GUIDE_CONFIRM:
					BasePayResult payResult = (BasePayResult) param.result;
					// Success means the status string equals PayState.SUCCESS's code as text; a
					// null result or any other status shows the failure toast, and both paths
					// return to the business page.
					if ((payResult != null)
						&& String.valueOf(PayState.SUCCESS.getCode()).equals(payResult.status)) {
						showToast("保存成功");
					} else {
						showToast("保存失败");
					}
					getLogicManager().mPaySuccessGuideLogic.backToBiz();
					break;
				case COMMON_CARD_BIND_GUIDE_CANCEL:
					getLogicManager().mPaySuccessGuideLogic.backToBiz();
					break;
				case WECHAT_DAIFU_URL:
					getLogicManager().mWechatDaifuLogic.onMsgSearchComplete(param);
					break;
				// These three keys share one handler, which has to tell them apart from the param
				// itself.
				case COMMON_CARD_BIN:
				case OPEN_FLASH_CARD:
				case QUERY_OPEN_FLASH_CARD_STATE:
					getLogicManager().mFlashCardGuideLogic.onMsgSearchComplete(param);
					break;
				case QUERY_ORDER_PAY_STATE:
					getLogicManager().mQueryPayResultLogic.onMsgSearchComplete(param);
					break;
				case GET_FACE_TOKEN:
					getLogicManager().mLoanPayVerifyLogic.onMsgSearchComplete(param);
					break;
				// Keys not listed here are ignored.
				default:
					break;
			}
		}
	}

	/**
	 * A reply is used only when flag is true, status is "0" and data is present; anything else is
	 * dropped with no message. Unlike the hybrid and refresh handlers, it passes data.payInfo
	 * rather than data.
	 */
	private void handleSimulatePayInfo(NetworkParam param) {
		SimulatePayInfoResult result = (SimulatePayInfoResult) param.result;
		if (result.flag && "0".equals(result.status) && (result.data != null)) {
			getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnFrameAct(param, result.data.payInfo);
		}
	}

	private void handleNewHybridPayInfo(NetworkParam param) {
		HybridPayInfoResult result = (HybridPayInfoResult) param.result;
		if (result.flag && "0".equals(result.status) && (result.data != null)) {
			getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnFrameAct(param, result.data);
		}
	}

	/**
	 * Checked more strictly than the other pay info replies: bstatus code 0, plus payInfo,
	 * payThrough and a non-empty payTypeList. If any is missing, the reply is dropped.
	 */
	private void handleNewPayInfoResult(NetworkParam param) {
		GetPayInfoResult result = (GetPayInfoResult) param.result;
		if (result.bstatus.code == 0
			&& (result.data != null)
			&& (result.data.payInfo != null)
			&& (result.data.payInfo.payThrough != null)
			&& !ArrayUtils.isEmpty(result.data.payInfo.payTypeList)) {
			getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnFrameAct(param, result.data.payInfo);
		}
	}

	private void handleRefreshPayInfoResult(NetworkParam param) {
		RefreshPayInfoResult result = (RefreshPayInfoResult) param.result;
		if (result.flag && "0".equals(result.status) && (result.data != null)) {
			getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnFrameAct(param, result.data);
		}
	}

	/**
	 * Three outcomes: with flag false, or with an unhandled status, a plain alert shows statusmsg.
	 * DUPLICATE_PAY shows an alert whose button exits the cashier. SUCCESS stores the result and
	 * continues with doPay.
	 */
	private void handleThirdPrePayResult(NetworkParam param) {
		ThirdPrePayResult result = (ThirdPrePayResult) param.result;
		if (result.flag) {
			if (String.valueOf(PayState.SUCCESS.getCode()).equals(result.status)) {
				getLogicManager().mThirdPayLogic.setThirdPrePayResult((ThirdPrePayResult) param.result);
				int payType = getLogicManager().mThirdPayLogic.currentThirdPayType();
				// Example: if the selection holds type 3 and third-party logic reports 5, all
				// checks are cleared and 5 is checked. A reported 0 or a negative value leaves the
				// selection as it is.
				if ((payType != getPaySelector().getSinglePayTypeInfo().type) && (payType > 0)) {
					getPaySelector().clearPayCheckState();
					PaySelector.setChecked(getPaySelector().findPayType(payType), true);
				}
				// An Integer ext carries the pay type attached to the request; without one, the
				// currently selected single pay type is used.
				if (param.ext instanceof Integer) {
					doPay((Integer) param.ext, getLogicManager().mThirdPayLogic.getBasePrePayResult());
				} else {
					doPay(getPaySelector().getSinglePayTypeInfo().type, getLogicManager()
						.mThirdPayLogic
						.getBasePrePayResult());
				}

			} else if (String.valueOf(PayState.DUPLICATE_PAY.getCode()).equals(result.status)) {
				qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// QAV Hook
						QASMDispatcher.dispatchVirtualMethod(this, dialog, which, "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
						// The exit runs only if the cashier activity still exists when the button
						// is pressed.
						if (getGlobalContext().getCashierActivity() != null) {
							getGlobalContext().getCashierActivity().exitCashier();
						}
					}
				});
			} else {
				qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
			}
		} else {
			qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
		}
	}

	private void handleCardBinResult(NetworkParam param, BaseFrame frame) {
		// A bank pay frame on top handles its own card bin reply; the checks below apply only to
		// other frames.
		if (frame instanceof MaxBankPayFrame) {
			frame.onMsgSearchComplete(param);
			return;
		}

		PayInfo.PayTypeInfo payTypeInfo = null;
		if (param.ext instanceof PayInfo.PayTypeInfo) {
			payTypeInfo = (PayInfo.PayTypeInfo) param.ext;
		}

		// The request must carry the PayTypeInfo it was made for; without it, the reply is
		// ignored.
		if (payTypeInfo == null) { return; }

		CardBinResult result = (CardBinResult) param.result;
		if (result.flag) {
			// On success the result is stored and the current card bin data is read back. The
			// large-pay check can then stop the flow before the bank pay frame opens.
			if ((result.status == 0) && (result.data != null)) {
				getLogicManager().mCardBinLogic.setMultiCredentialsCardBinResult(result);
				CardBinResult.CardBinData cardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();
				if (!getLogicManager().mLargePayLogic.validateLargePayOnCardBin(payTypeInfo, cardBinData)) { return; }
				getLogicManager().mCardBinLogic.startBankPayFrame();
			} else {
				qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
			}
		} else {
			// Only this status with pay type 6 shows the multi-line message that lists supported
			// bank names from result.data. Every other failure shows a plain alert.
			if (result.status == 841) {
				if (payTypeInfo.type == 6) {
					ViewHelper.showMultiLineMessage(
						getContext(),
						getResources().getString(R.string.pub_pay_notice),
						result.statusmsg,
						Utils.assembleSupportBankName(result.data.supportBankList));
				} else {
					qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
				}
			} else {
				qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
			}
		}
	}

	/**
	 * The success guide logic gets the first chance and returns once it has handled the error.
	 * Order state and flash card state queries go to their own logic, and every other key goes to
	 * the base class handler.
	 */
	@Override
	public void onNetError(NetworkParam param) {
		super.onNetError(param);

		// SuccessGuideLogic
		if (getLogicManager().mPaySuccessGuideLogic.onNetError(param)) { return; }

		if (param.key == PayServiceMap.QUERY_ORDER_PAY_STATE) {
			getLogicManager().mQueryPayResultLogic.onNetError(param);
		} else if (param.key == PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE) {
			getLogicManager().mFlashCardGuideLogic.onNetError(param);
		} else {
			super.onNetError(param);
		}
	}

	/**
	 * A flag of 0 means the check passed. notifyPrePayFinish runs after either branch with the
	 * same flag, so listeners always learn the outcome.
	 */
	private void handleBeforePayResult(NetworkParam param) {
		BaseResultData resultData = getPayController().beforePayResult(param, this);
		if (resultData.flag == 0) {
			if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
				// The key log is recorded only outside the hybrid cashier.
				getGlobalContext().getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("prepay_check_succ");
			}
			BasePrePayResult result = (BasePrePayResult) param.result;

			PayInfo.PayTypeInfo payTypeInfo = null;
			if (getPaySelector().getSinglePayTypeInfo() != null) {
				payTypeInfo = getPaySelector().getSinglePayTypeInfo();
			}
			if ((payTypeInfo != null)
				&& payTypeInfo.payType.equals("JUMPPAY")
				&& getLogicManager().mThirdPayLogic.isThirdPay(payTypeInfo.type)) { // 需要走第三方支付逻辑
				// The prepay result is saved in both branches, because handleThirdPrePayResult
				// later reads it back through getBasePrePayResult when it calls doPay.
				getLogicManager().mThirdPayLogic.saveBasePrePayResult(result);
				getLogicManager().mThirdPayLogic.setThirdPayValid(true); // 标记为有效的三方支付
				// The payment continues only when the THIRD_PRE_PAY reply arrives in
				// onMsgSearchComplete.
				getLogicManager().mThirdPayLogic.requestThirdPrePayData();
			} else {
				getLogicManager().mThirdPayLogic.saveBasePrePayResult(result);
				getLogicManager().mThirdPayLogic.setThirdPayValid(false); // 标记为无效的三方支付
				// Without an Integer pay type in ext, no payment starts here.
				if (param.ext instanceof Integer) {
					doPay((Integer) param.ext, result);
				}
			}
		} else {
			printPrePayCheckFailedLog(resultData);
			// A failed check drops the previously entered password from the cashier bundle.
			getGlobalContext().getCashierBundle().removeOldPwd();
		}
		getGlobalContext().getLogicManager().mCommonLogic.notifyPrePayFinish(resultData.flag);
	}

	@Override
	public void onRefreshOrderPrice(double price) {
		// Stores the price first, so the loan check and the payment-changed listeners both see the
		// new amount.
		getPayCalculator().setPrice(price);
		PayInfo.PayTypeInfo loanPayInfo = getLogicManager().mCommonLogic.removeLoanIfNotEnoughToPay(price);
		// The loan option is removed quietly unless it was the checked one; only then is the user
		// told to pick another method.
		if ((loanPayInfo != null) && loanPayInfo.cIsChecked) {
			showToast("拿去花剩余额度不足以支付，请选择其它支付方式");
		}
		getGlobalContext().notifyPaymentChanged(null);
	}

	/**
	 * Reacts only to payErrInfo code "958" and ignores every other before-pay result. The dialog
	 * cannot be cancelled, so the user must confirm, and confirming dismisses it and requests pay
	 * info again.
	 */
	@Override
	protected void onBeforePayResult(BasePrePayResult result) {
		BasePrePayData prePayData = result.getPrePayData();
		if ((prePayData.payErrInfo != null) && "958".equals(prePayData.payErrInfo.code)) {
			AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
				.setMessage(prePayData.payErrInfo.msg)
				.setCancelable(false)
				.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// QAV Hook
						QASMDispatcher.dispatchVirtualMethod(
							   this,
							   dialog,
							   which,
							   "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
						ViewHelper.dismissDialog(dialog);
						getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
					}
				})
				.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

		/**
		 * Delegates to the frame group; frames are ordered there, and this returns the one most
		 * recently started.
		 */
		public BaseFrame findTopFrame() {
			return getFrameGroup().findTopFrame();
		}

		/**
		 * This overload and the three below pass straight through to the frame group with the same
		 * arguments.
		 */
		@Override
		public void startFrame(Class<? extends BaseFrame> frameClass) {
			getFrameGroup().startFrame(frameClass);
		}

		@Override
		public void startFrame(Class<? extends BaseFrame> frameClass, FrameAnim anim) {
			getFrameGroup().startFrame(frameClass, anim);
		}

		@Override
		public void startFrame(Class<? extends BaseFrame> frameClass, Bundle bundle) {
			getFrameGroup().startFrame(frameClass, bundle);
		}

		@Override
		public void startFrame(Class<? extends BaseFrame> frameClass, Bundle bundle, FrameAnim anim) {
			getFrameGroup().startFrame(frameClass, bundle, anim);
		}

		@Override
	public FrameGroup getFrameGroup() {
		return mFrameGroup;
	}

	/**
	 * Field values are collected only when a bank pay frame is on top; it sets bindCard to "Y"
	 * when the frame asks for binding. For any other frame mViewParams stays null.
	 */
	@Override
	public void doPay(int payType, BasePrePayResult mPrePayResult) {
		BaseFrame frame = getFrameGroup().findTopFrame();
		NeedFieldPayView.ViewParams viewParams = null;
		if (frame instanceof MaxBankPayFrame) {
			MaxBankPayFrame mbpf = (MaxBankPayFrame) frame;
			viewParams = mbpf.getNeedFieldPayView().getViewParams();
			if (mbpf.shouldBindCard()) {
				viewParams.bindCard = "Y";
			}
		}
		ActionParam actionParam = new ActionParam();
		actionParam.mPrePayResult = mPrePayResult;
		// The third-party prepay result is whatever the third-party logic last stored, taken from
		// an earlier THIRD_PRE_PAY reply.
		actionParam.mThirdPrePayResult = getLogicManager().mThirdPayLogic.getThirdPrePayResult();
		actionParam.mViewParams = viewParams;
		doAction(actionParam);
			// The old password is removed from the cashier bundle after the action has been handed
			// off.
			getGlobalContext().getCashierBundle().removeOldPwd();
		}

	@Override
	public void doPayAgain(NetworkParam param, PayActionData payActionData) {
		if (payActionData.payAction == PayAction.DO_PAY) {
			startValidateBeforePay((Integer) param.ext);
		} else if (payActionData.payAction == PayAction.BACK_CASHIER) {
			backCashier(param, payActionData);
		}
	}

	@Override
	protected void onPayPriceChanged(PayActionData data, double refreshedOrderPrice, TTSPayResult result) {
		switch (data.payAction) {
			case DO_PAY:
				getGlobalContext().getCashierBundle().saveNewPrice(refreshedOrderPrice);
				onRefreshOrderPrice(refreshedOrderPrice);
				// Validation restarts with the current selection rather than a type carried on the
				// reply.
				startValidateBeforePay(getPaySelector().getSinglePayTypeInfo().type);
				break;
			case CANCEL_PAY:
				break;
			case BACK_CASHIER:
				getGlobalContext().getCashierBundle().saveNewPrice(refreshedOrderPrice);
				onRefreshOrderPrice(refreshedOrderPrice);
				backCashier(null, data);
				break;
		}
	}

	@Override
	public void backCashier(NetworkParam param, PayActionData payActionData) {
		if (payActionData.payAction == PayAction.BACK_CASHIER) {
			getFrameGroup().backToFrame(MaxPayHomeFrame.class);
			getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
		}
	}

	@Override
	public void backCashierWhenNotPay(NetworkParam param, Map<String, Serializable> ext) {
		// The progress frame is always closed, even when no refresh follows.
		getGlobalContext().finishProgressFrame();
			if (shouldRefreshWhenBackCashierNotPay(ext)) {
				getFrameGroup().backToFrame(MaxPayHomeFrame.class);
				getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
			}
		}

	@Override
	public boolean startToPay() {
		// The top frame validates its own inputs first. Only then is the interceptor queue built
		// and run, and true means the pay flow was started.
		if (getFrameGroup().findTopFrame().actionValidate()) {
			getGlobalContext().generateInterceptorQueue().intercept();
			return true;
		}
		return false;
	}

	/**
	 * Returns the frame group's answer, which tells the caller whether a frame used the back
	 * press.
	 */
	public boolean onBackPressed() {
		return getFrameGroup().onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This request code refreshes pay info for any result code; every other code is handled
		// only on Activity.RESULT_OK (-1).
		if (requestCode == 6) {
			getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
			return;
		}

		if (resultCode != -1) { return; }

		switch (requestCode) {
			case 10:
				getLogicManager().mFingerprintLogic.dealSupportJudgeResult(data);
				break;
			case 9:
				getLogicManager().mFingerprintLogic.dealGuideResult(data);
				break;
			case 8:
				getLogicManager().mFingerprintLogic.dealGuideJudgeResult(data);
				break;
			case 4:
				onActivityResultForSimPwd(data);
				break;
			case 5:
				// A missing extra reads as -1 and skips the refresh; code 5 needs the value 1,
				// while code 7 needs 3.
				if (1 == data.getIntExtra("simple_pwd_success", -1)) {
					getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
				}
				break;
			case 7:
				if (3 == data.getIntExtra("simple_pwd_success", -1)) {
					getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
				}
				break;
			case 1:
				getPayController().startPostPayVerify(getGlobalContext(), taskCallback);
				break;
			case 13:
				onActivityResultForAliAuth(data);
				break;
			case 12:
				// If no pre-number field view is registered on the global context, the result is
				// discarded.
				NeedFieldPayView needFieldPayView = getGlobalContext().getPreNumFieldView();
				if (null != needFieldPayView) {
					needFieldPayView.handleCountryPreNumResult(data);
				}
				break;
			case 2:
				getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
				break;
			case 17:
				onActivityResultForVisaBillAddr(data);
					break;
			case 19:
				getLogicManager().mWechatDaifuLogic.onActivityResult(data);
					break;
			case 20:
				getLogicManager().mFlashCardGuideLogic.onActivityResult(data);
					break;
			case 21:
				getLogicManager().mLoanPayVerifyLogic.onActivityResult(data);
					break;
			default:
				break;
		}

	}

	/**
	 * Returns early when the intent or its extras are missing. The address object is stored as
	 * JSON before the text check, so it is saved even when the display string is empty.
	 */
	private void onActivityResultForVisaBillAddr(Intent data) {
		if ((data == null) || (data.getExtras() == null)) { return; }
		String billAddrStr = data
			.getExtras()
			.getString("keyBillingAddressStr");
		BillAddrInfo billAddrInfo = (BillAddrInfo) data
			.getExtras()
			.getSerializable("keyBillingAddressObj");
		getLogicManager().mVisaCardLogic.setBillingAddrJson(JSON.toJSONString(billAddrInfo));
		if (!TextUtils.isEmpty(billAddrStr)) {
			// Only bank pay and common card frames show a billing address field; for any other top
			// frame the text is not shown.
			BaseFrame frameGroup = findTopFrame();
				if (null != frameGroup) {
					if (frameGroup instanceof MaxBankPayFrame) {
						((MaxBankPayFrame) frameGroup)
								.getNeedFieldPayView()
								.getBillingAddress()
								.setContentText(billAddrStr);
					} else if (frameGroup instanceof MaxCommonCardPayFrame) {
						((MaxCommonCardPayFrame) frameGroup)
							.getNeedFieldPayView()
							.getBillingAddress()
							.setContentText(billAddrStr);
				}
			}
		}
	}

	/**
	 * Missing extras, a status other than "0", or an empty code all show the failure toast and
	 * return to the business page; only a valid code goes on to the user info request.
	 */
	private void onActivityResultForAliAuth(Intent data) {
		if (data.getExtras() == null) {
			showToast("认证失败");
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
			return;
		}
		String statusCode = data
			.getExtras()
			.getString("statusCode");
		String authCode = data
			.getExtras()
			.getString("code");
		if ("0".equals(statusCode) && !TextUtils.isEmpty(authCode)) {
			getLogicManager().mPaySuccessGuideLogic.doRequestForUserinfo(authCode);
		} else {
			showToast("认证失败");
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
		}
	}

	/**
	 * A value of 1 only refreshes pay info. Otherwise a non-empty token is cached and the payment
	 * continues, and an empty token can only reset the button label.
	 */
	private void onActivityResultForSimPwd(Intent data) {
		LogEngine.getInstance(getGlobalContext()).log("Passwod_Page_Result");
		int simplePwdSuccess = data.getIntExtra("simple_pwd_success", -1);
		if (1 == simplePwdSuccess) {
			getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
		} else {
			String token = data.getStringExtra("simple_pwd_verified_token");
			// A missing verifyType defaults to 1, which takes the non-fingerprint branch.
			int swipingType = data.getIntExtra("verifyType", 1);
			if (!TextUtils.isEmpty(token)) {
				// type 2 means the user verified with a fingerprint
				if (swipingType == 2) {
					getLogicManager().mSimPwdCacheLogic.setFingerprintPay(true);
						LogEngine.getInstance(getGlobalContext())
							.log("TouchIDCheckSuccess", "TouchIDCheckSuccess");
				} else {
					getLogicManager().mSimPwdCacheLogic.setFingerprintPay(false);
				}
				// The token is saved before continueToPay, so the resumed payment can read it from
				// the cache.
				getLogicManager().mSimPwdCacheLogic.savePwdToken(token);
				if (!TextUtils.isEmpty(token)) {
					BaseFrame frameGroup = getFrameGroup().findTopFrame();
					if (null != frameGroup) {
						if (swipingType == 2) {
							// The button label follows the verification type, with the fingerprint
							// icon shown only for type 2.
							frameGroup.getActionButton().setText("指纹支付", R.drawable.pub_pay_finger_print_white, 0, 0, 0);
						} else {
							frameGroup.getActionButton().setText("立即支付");
						}
					}
				}
				continueToPay();
			} else {
				boolean fingerPrintInvalidate = data.getBooleanExtra(
					"fingerprintInvalidate",
					false);
				// With no token, the label resets only when the fingerprint was reported invalid.
				if (fingerPrintInvalidate) {
					BaseFrame frameGroup = getFrameGroup().findTopFrame();
					if (null != frameGroup) {
						frameGroup.getActionButton().setText("立即支付");
					}
				}
			}
		}
	}

	/**
	 * The intent is forwarded only while the current action is an AuthAliPayAction; otherwise it
	 * is ignored.
	 */
	public void handleAuthAliPayResult(Intent intent) {
		if (mAction != null && mAction instanceof AuthAliPayAction) {
			((AuthAliPayAction) mAction).handleAliPayResult(intent);
				}
			}

	@Override
	public void onDestroy() {
		// The frame group is destroyed after the base fragment, so its frames are the last things
		// released.
		super.onDestroy();
			getFrameGroup().onDestroy();
		}
	}
