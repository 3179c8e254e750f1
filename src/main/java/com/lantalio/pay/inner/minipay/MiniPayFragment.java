/*
 * Runs the mini cashier screen as a stack of frames in a FrameGroup and sends network and activity
 * results on to the top frame or to the logic objects of the shared logic manager. When the
 * activity is created it checks the payment apps, picks a default pay type, opens the home frame
 * and starts the countdown. Tapping pay runs the top frame's validation and then the interceptor
 * queue. A before-pay reply either asks for a third-party pre-pay first or pays at once, and a
 * third-party pre-pay success also ends in doPay. doPay builds an ActionParam from the stored
 * prepay results and the bank frame's field values.
 */
package com.lantalio.pay.inner.minipay;

import android.app.Activity;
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
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.BankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.LoanPayVerifyFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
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
 * MiniPay支付模式的Fragment
 */
public class MiniPayFragment extends PayFragment implements FrameFragmentAct {
	public static final String TAG = "mini_pay_fragment";
	/**
	 * Set in initViewById from the layout; getFrameGroup returns this field as it is, so it is
	 * null until that method has run.
	 */
	private FrameGroup mFrameGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the simple pay layout below the title bar that the base class supplies.
		return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_fragment_simple_pay);
	}

	@Override
	protected void initViewById(){
		// Registers this fragment as the local fragment in the shared global context before the
		// frame container is looked up.
		getGlobalContext().setLocalFragment(this);
		mFrameGroup = (FrameGroup) getView().findViewById(R.id.pub_pay_layout_simplepayfragment);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The app checks and the fold types are filled in before the default pay type is chosen,
		// and all of these run before the home frame opens.
		getGlobalContext().checkWXAPI();
		getGlobalContext().checkAliPayInstalled();
		getLogicManager().mPayViewFoldLogic.fillFoldTypes();
		getGlobalContext().selectDefaultPayTypeForMini();
		// The home frame is the first frame in the group and slides up into view; the countdown
		// and the large-pay login check start only after it.
		startFrame(PayHomeFrame.class, FrameAnim.ANIM_UP_TO_VISIBLE);
		getLogicManager().mCountDownLogic.startCountDownTimer();
		getLogicManager().mLargePayLogic.validateLoginOnLargePay();
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);

		// The base class has already seen the reply; from here on it is dropped when the fragment
		// is leaving or detached, or when the global context is gone or released.
		if (isRemoving() || isDetached() || getGlobalContext() == null || getGlobalContext().isReleased()) {
			return;
		}

		// Replies whose key the pay controller holds as a before-pay request take this branch. Any
		// other reply is handled only when its key is a PayServiceMap value.
		if (getPayController().containsBeforePayRequest(param.key)) {
			BaseResultData result = getPayController().beforePayResult(param, this);
			// A flag of 0 means the check passed. Any other flag logs the failure and drops the
			// cached old password. Either way the prepay-finish notice at the end gets the flag.
			if (result.flag == 0) {
				// The key log record is not written for the hybrid cashier.
				if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
					getGlobalContext().getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest(
							"prepay_check_succ");
				}

				BasePrePayResult basePreResult = (BasePrePayResult) param.result;

				PayInfo.PayTypeInfo payTypeInfo = null;
				if (getPaySelector().getSinglePayTypeInfo() != null) {
					payTypeInfo = getPaySelector().getSinglePayTypeInfo();
				}
				// A single checked JUMPPAY type that the third-pay logic knows needs a third-party
				// pre-pay request first; doPay then runs only when its THIRD_PRE_PAY reply
				// succeeds. Every other case saves the prepay result, marks third pay as not valid
				// and pays at once, but only when ext carries the pay type as an Integer.
				if (payTypeInfo != null && payTypeInfo.payType.equals("JUMPPAY")
						&& getLogicManager().mThirdPayLogic.isThirdPay(payTypeInfo.type)) {
					getLogicManager().mThirdPayLogic.saveBasePrePayResult(basePreResult);
					getLogicManager().mThirdPayLogic.setThirdPayValid(true);
					getLogicManager().mThirdPayLogic.requestThirdPrePayData();
				} else {
					getLogicManager().mThirdPayLogic.saveBasePrePayResult(basePreResult);
					getLogicManager().mThirdPayLogic.setThirdPayValid(false);
					if (param.ext instanceof Integer) {
						doPay((Integer) param.ext, basePreResult);
					}
				}
			} else {
				printPrePayCheckFailedLog(result);
				getGlobalContext().getCashierBundle().removeOldPwd();
			}
			getGlobalContext().getLogicManager().mCommonLogic.notifyPrePayFinish(result.flag);
		} else if (param.key instanceof PayServiceMap) {
			// The top frame is read once for the whole switch, and only TTS_CARD_BIN uses it.
			BaseFrame currentFrame = getFrameGroup().findTopFrame();
			PayInfo.PayTypeInfo payTypeInfo;
			int payType;
			switch ((PayServiceMap) param.key) {
				case TTS_CARD_BIN:
					// A bank frame that is already on top handles the card-bin reply itself.
					// Otherwise the PayTypeInfo sent with the request decides what happens next.
					if (currentFrame instanceof BankPayFrame) {
						currentFrame.onMsgSearchComplete(param);
					} else {
						payTypeInfo = null;
						if (param.ext instanceof PayInfo.PayTypeInfo) {
							payTypeInfo = (PayInfo.PayTypeInfo) param.ext;
						}
						// With no PayTypeInfo in ext there is nothing to check the card against,
						// so the reply is dropped without a message.
						if (payTypeInfo == null) {
							return;
						}

						CardBinResult cardBinResult = (CardBinResult) param.result;
						// A flag of true with status 0 and data present stores the result, checks
						// the large-pay limit against the current card data and opens the bank
						// frame. A failed large-pay check stops before the frame opens. Status
						// non-zero or missing data shows statusmsg.
						if (cardBinResult.flag) {
							if (cardBinResult.status == 0 && cardBinResult.data != null) {
								getLogicManager().mCardBinLogic.setMultiCredentialsCardBinResult(
										cardBinResult);
								CardBinResult.CardBinData cbData = getLogicManager().mCardBinLogic.getCurCardBinData();
								if (!getLogicManager().mLargePayLogic.validateLargePayOnCardBin(payTypeInfo,
										cbData)) {
									return;
								}
								getLogicManager().mCardBinLogic.startBankPayFrame();
							} else {
								qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
							}
						} else {
							// When the flag is false, status 841 together with pay type 6 lists
							// the supported bank names from the reply in a multi-line message.
							// Status 502 goes to the reject logic only when isLjCashier holds.
							// Every other status shows statusmsg in a notice.
							if (cardBinResult.status == 841) {
								if (payTypeInfo.type == 6) {
									ViewHelper.showMultiLineMessage(getContext(),
											getResources().getString(R.string.pub_pay_notice),
											cardBinResult.statusmsg,
											Utils.assembleSupportBankName(cardBinResult.data.supportBankList));
								} else {
									qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
								}
							} else if (cardBinResult.status == 502
									&& getLogicManager().mPayRejectLogic.isLjCashier()) {
								// 不支持，弹框
								getLogicManager().mPayRejectLogic.onUnSupportedOnCardBin(cardBinResult.statusmsg);
							} else {
								qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
							}
						}
					}
					break;
				case NAQUHUA_QUERY:
					getLogicManager().mNaquhuaLogic.naquhuaQuery(param);
					break;
				// The pay info replies of SIMULATE_PAY_INFO, GET_PAYINFO, HYBRID_PAYINFO and
				// REFRESH_PAYINFO all end in dealWithPayInfoOnMiniCashier, each after its own
				// success test. A reply that fails its test leaves the cashier data as it was.
				case SIMULATE_PAY_INFO:
					SimulatePayInfoResult simulatePayInfoResult = (SimulatePayInfoResult) param.result;
					if (simulatePayInfoResult.flag && "0".equals(simulatePayInfoResult.status)
							&& simulatePayInfoResult.data != null) {
						getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnMiniCashier(param,
								simulatePayInfoResult.data.payInfo);
					}
					break;
				case GET_PAYINFO:
					GetPayInfoResult getPayInfoResult = (GetPayInfoResult) param.result;
					// Here success means bstatus code 0 and pay info that has payThrough and a
					// non-empty pay type list, unlike the flag and status "0" test of the other
					// pay info keys.
					if (getPayInfoResult.bstatus.code == 0 && getPayInfoResult.data != null
							&& getPayInfoResult.data.payInfo != null
							&& getPayInfoResult.data.payInfo.payThrough != null
							&& !ArrayUtils.isEmpty(getPayInfoResult.data.payInfo.payTypeList)) {
						// 更新cashinfo
						getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnMiniCashier(param,
								getPayInfoResult.data.payInfo);
					}
					break;
				case HYBRID_PAYINFO:
					HybridPayInfoResult hybridPayInfoResult = (HybridPayInfoResult) param.result;
					if (hybridPayInfoResult.flag && "0".equals(hybridPayInfoResult.status)
							&& hybridPayInfoResult.data != null) {
						// 更新cashinfo
						getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnMiniCashier(param,
								hybridPayInfoResult.data);
					}
					break;
				case REFRESH_PAYINFO:
					RefreshPayInfoResult refreshPayInfoResult = (RefreshPayInfoResult) param.result;
					if (refreshPayInfoResult.flag && "0".equals(refreshPayInfoResult.status)
							&& refreshPayInfoResult.data != null) {
						getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnMiniCashier(param,
								refreshPayInfoResult.data);
					}
					break;
				case VERIFY_POST_PAY:
					getPayController().handlePostPayVerifyResult(getGlobalContext(),param);
					break;
				case THIRD_PRE_PAY:
					ThirdPrePayResult thirdPrePayResult = (ThirdPrePayResult) param.result;
					if (thirdPrePayResult.flag) {
						// A success status stores the third pre-pay result. When the third-pay
						// logic reports a positive type that differs from the checked single type,
						// the checks are cleared and that type is checked instead. For example,
						// checked type 3 and current third type 5 move the check to 5, while a
						// type of 0 or less leaves the selection as it is.
						if (String.valueOf(PayState.SUCCESS.getCode()).equals(thirdPrePayResult.status)) {
							getLogicManager().mThirdPayLogic
									.setThirdPrePayResult((ThirdPrePayResult) param.result);
							payType = getLogicManager().mThirdPayLogic.currentThirdPayType();
							if ((payType != getPaySelector().getSinglePayTypeInfo().type) && payType > 0) {
								getPaySelector().clearPayCheckState();
								payTypeInfo = getPaySelector().findPayType(payType);
								PaySelector.setChecked(payTypeInfo, true);
							}
							// The pay type comes from ext when the request carried an Integer
							// there, else from the selection as it now stands. The prepay result
							// that the before-pay branch saved is reused.
							if (param.ext instanceof Integer) {
								doPay((Integer) param.ext, getLogicManager().mThirdPayLogic
										.getBasePrePayResult());
							} else {
								doPay(getPaySelector().getSinglePayTypeInfo().type,
										getLogicManager().mThirdPayLogic.getBasePrePayResult());
							}
						} else if (String.valueOf(PayState.DUPLICATE_PAY.getCode()).equals(
								thirdPrePayResult.status)) {
							// A duplicate-pay status shows the message and, once confirmed, leaves
							// the cashier if the cashier activity still exists. Other statuses,
							// and a false flag, only show the message.
							qShowAlertMessage(R.string.pub_pay_notice, thirdPrePayResult.statusmsg,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
																			 int which) {
											QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
													"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
											if (getGlobalContext().getCashierActivity() != null) {
												getGlobalContext().getCashierActivity().exitCashier();
											}
										}
									});
						} else {
							qShowAlertMessage(R.string.pub_pay_notice, thirdPrePayResult.statusmsg);
						}
					} else {
						qShowAlertMessage(R.string.pub_pay_notice, thirdPrePayResult.statusmsg);
					}
					break;
				// These three keys share one handler in the flash card guide logic.
				case COMMON_CARD_BIN:
				case OPEN_FLASH_CARD:
				case QUERY_OPEN_FLASH_CARD_STATE:
					getLogicManager().mFlashCardGuideLogic.onMsgSearchComplete(param);
					break;
				case WECHAT_DAIFU_URL:
					getLogicManager().mWechatDaifuLogic.onMsgSearchComplete(param);
					break;
				case QUERY_ORDER_PAY_STATE:
					getLogicManager().mQueryPayResultLogic.onMsgSearchComplete(param);
					break;
				case GET_REDUCE_AMOUNT:
					getLogicManager().mBankDiscountLogic.handleReduceAmountQueryResult(param);
					break;
				case LARGE_PAY_REFUND:
					getGlobalContext().getLogicManager().mLargePayLogic.handleRefundResult(param);
					break;
				case GET_FACE_TOKEN:
					getLogicManager().mLoanPayVerifyLogic.onMsgSearchComplete(param);
					break;
				case GET_USER_VERIFY_INFO:
					UserVerifyInfoResult userVerifyInfoResult = (UserVerifyInfoResult) param.result;
					getLogicManager().mPaySuccessGuideLogic.handleVerifyResult(userVerifyInfoResult, param);
					break;
				case REAL_NAME_CONFIRM:
					RealNameConfirmResult realNameConfirmResult = (RealNameConfirmResult) param.result;
					// The toast appears only for a non-empty message, but backToBiz runs for every
					// reply of this kind, a null result included; LOAN_GUIDE_CONFIRM below follows
					// the same rule.
					if (realNameConfirmResult != null && !TextUtils.isEmpty(realNameConfirmResult.statusmsg)) {
						showToast(realNameConfirmResult.statusmsg);
					}

					getLogicManager().mPaySuccessGuideLogic.backToBiz();
					break;
				case LOAN_GUIDE_CONFIRM:
					LoanGuideConfirmResult loanGuideConfirmResult = (LoanGuideConfirmResult) param.result;
					if (loanGuideConfirmResult != null && !TextUtils.isEmpty(loanGuideConfirmResult.statusmsg)) {
						showToast(loanGuideConfirmResult.statusmsg);
						// Reads loanGuideConfirmResult.data only when the reply carries it.
						if (loanGuideConfirmResult.data != null) {
							LogEngine.getInstance(getGlobalContext()).log("naquhuaActivateStatus = " + loanGuideConfirmResult.data.activateStatus);
						}
					}
					getLogicManager().mPaySuccessGuideLogic.backToBiz();
					break;
				case COMMON_CARD_BIND_GUIDE_CONFIRM:
					BasePayResult basePayResult = (BasePayResult) param.result;
					// Only the success status code counts as saved. A null result or any other
					// status shows the failure toast, and both then call backToBiz.
					if (basePayResult != null &&
							String.valueOf(PayState.SUCCESS.getCode()).equals(basePayResult.status)) {
						showToast("保存成功");
					} else {
						showToast("保存失败");
					}
					getLogicManager().mPaySuccessGuideLogic.backToBiz();
					break;
				case COMMON_CARD_BIND_GUIDE_CANCEL:
					getLogicManager().mPaySuccessGuideLogic.backToBiz();
					break;
			}
		}
	}

	@Override
	public void onNetError(NetworkParam param) {
		// The pay success guide logic may take the error first, and a true return stops here.
		// Errors for the order-state query and the flash-card requests go to their own logic, and
		// every other error falls to the base class.
		if(getLogicManager().mPaySuccessGuideLogic.onNetError(param)){
			return;
		}

		if (param.key == PayServiceMap.QUERY_ORDER_PAY_STATE) {
			getLogicManager().mQueryPayResultLogic.onNetError(param);
		} else if (param.key == PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE || param.key == PayServiceMap.OPEN_FLASH_CARD) {
			getLogicManager().mFlashCardGuideLogic.onNetError(param);
		} else {
			super.onNetError(param);
		}
	}

	@Override
	public void onRefreshOrderPrice(double price) {
		// The price is stored in the calculator before the common logic drops the loan pay type if
		// it can't cover that price. The toast follows only when the dropped type was checked.
		// Then the global context is told the payment changed, with a null argument.
		getPayCalculator().setPrice(price);
		PayInfo.PayTypeInfo loanPay = getLogicManager().mCommonLogic.removeLoanIfNotEnoughToPay(price);
		if (loanPay != null && loanPay.cIsChecked) {
			showToast("拿去花剩余额度不足以支付，请选择其它支付方式");
		}
		getGlobalContext().notifyPaymentChanged(null);
	}

	@Override
	protected void onBeforePayResult(BasePrePayResult result) {
		BasePrePayData resultData = result.getPrePayData();
		// Only pay error code "958" is acted on here. The dialog can't be closed by back or by an
		// outside touch, so it ends only when confirmed, which dismisses it and asks for fresh pay
		// info.
		if (resultData.payErrInfo != null && "958".equals(resultData.payErrInfo.code)) {
			AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
					.setMessage(resultData.payErrInfo.msg).setCancelable(false)
					.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
									"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
							ViewHelper.dismissDialog(dialog);
							getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
						}
					}).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	}

	@Override
	public void doPayAgain(NetworkParam workingParam, PayActionData data) {
		// DO_PAY runs the before-pay validation again with the pay type from the working param's
		// ext, which is cast to Integer. BACK_CASHIER goes back to the cashier, and any other
		// action does nothing.
		if (data.payAction == PayAction.DO_PAY) {
			startValidateBeforePay((Integer) workingParam.ext);
		} else if (data.payAction == PayAction.BACK_CASHIER) {
			backCashier(workingParam, data);
		}

	}

	@Override
	public void backCashier(NetworkParam workingParam, PayActionData data) {
		// A bank frame on top closes at once, while card pay and loan verify frames return to the
		// mini home frame; any other top frame stays. Pay info is then refreshed with the reason
		// changed_price in every BACK_CASHIER case.
		if (data.payAction == PayAction.BACK_CASHIER) {
			BaseFrame currentFrame = getFrameGroup().findTopFrame();
			if (currentFrame instanceof BankPayFrame) {
				currentFrame.finishImmediate();
			} else if (currentFrame instanceof CommonCardPayFrame) {
				getFrameGroup().backToMiniHomeFrame();
			}else if(currentFrame instanceof LoanPayVerifyFrame){//拿去花补充材料
				getFrameGroup().backToMiniHomeFrame();
			}
			// 更新PayInfo
			getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
		}
	}

	@Override
	public void backCashierWhenNotPay(NetworkParam workingParam, Map<String, Serializable> data) {
		// The progress frame is finished on every call, even when no refresh follows.
		getGlobalContext().finishProgressFrame();
		if (shouldRefreshWhenBackCashierNotPay(data)) {
			BaseFrame currentFrame = getFrameGroup().findTopFrame();
			// 如果在快捷收银台或银行卡支付流程，回到首页
			if (currentFrame instanceof BankPayFrame) {
				currentFrame.finishImmediate();
			}
			if (currentFrame instanceof CommonCardPayFrame) {
				getFrameGroup().backToMiniHomeFrame();
			}

			// 更新支付数据
			getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
		}
	}

	@Override
	public void doPay(int payType, BasePrePayResult prePayResult) {
		// Only a bank frame on top supplies field values; for any other frame mViewParams stays
		// null. A bank frame that should bind the card also gets bindCard set to Y on those
		// params.
		BaseFrame currentFrame = getFrameGroup().findTopFrame();
		NeedFieldPayView.ViewParams params = null;
		if (currentFrame instanceof BankPayFrame) {
			BankPayFrame frame = (BankPayFrame) currentFrame;
			NeedFieldPayView needFieldPayView = frame.getNeedFieldPayView();
			params = needFieldPayView.getViewParams();
			if (frame.shouldBindCard()) {
				params.bindCard = "Y";
			}
		}

		// The action gets the given prepay result, the third pre-pay result that the third-pay
		// logic holds now, and the field params.
		ActionParam param = new ActionParam();
		param.mPrePayResult = prePayResult;
		param.mThirdPrePayResult = getLogicManager().mThirdPayLogic.getThirdPrePayResult();
		param.mViewParams = params;
		doAction(param);

		// The cached old password is dropped after the action starts, as in the failed-check
		// branch of onMsgSearchComplete.
		getGlobalContext().getCashierBundle().removeOldPwd();
	}

	@Override
	protected void onPayPriceChanged(PayActionData data, double newPrice, TTSPayResult result) {
		// DO_PAY and BACK_CASHIER both save the new price and apply it through onRefreshOrderPrice
		// before going on. CANCEL_PAY keeps the old price and does nothing. backCashier gets a
		// null working param, which it does not read.
		switch (data.payAction) {
			case DO_PAY:
				getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
				onRefreshOrderPrice(newPrice);
				startValidateBeforePay(getPaySelector().getSinglePayTypeInfo().type);
				break;
			case BACK_CASHIER:
				getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
				onRefreshOrderPrice(newPrice);
				backCashier(null, data);
				break;
			case CANCEL_PAY:
				return;
		}
	}

	@Override
	public boolean startToPay() {

		// The top frame checks its own inputs first. Only when they pass does the global context
		// build the interceptor queue and start it, and the return value tells whether that
		// happened.
		if (getFrameGroup().findTopFrame().actionValidate()) {
			getGlobalContext().generateInterceptorQueue().intercept();
			return true;
		} else {
			return false;
		}
	}

	public boolean onBackPressed() {
		// The frame group decides whether it used the back press.
		return getFrameGroup().onBackPressed();
	}

	/**
	 * Each startFrame overload passes its arguments straight to the frame group.
	 */
	@Override
	public void startFrame(Class<? extends BaseFrame> clz) {
		getFrameGroup().startFrame(clz);
	}

	@Override
	public void startFrame(Class<? extends BaseFrame> clz, FrameAnim anim) {
		getFrameGroup().startFrame(clz, anim);
	}

	@Override
	public void startFrame(Class<? extends BaseFrame> clz, Bundle args) {
		getFrameGroup().startFrame(clz, args);
	}

	@Override
	public void startFrame(Class<? extends BaseFrame> clz, Bundle args, FrameAnim anim) {
		getFrameGroup().startFrame(clz, args, anim);
	}

	@Override
	public FrameGroup getFrameGroup() {
		return mFrameGroup;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 6 refreshes pay info whatever the result code; every other code needs
		// RESULT_OK before anything happens.
		if (requestCode == 6) {
			getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
			return;
		}

		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 1:
				// Starts the post-pay verify with the task callback from the base class.
				getPayController().startPostPayVerify(getGlobalContext(),taskCallback);
				break;
			case 2:
				getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
				break;
			case 4:
				LogEngine.getInstance(getGlobalContext()).log("Passwod_Page_Result");
				// A simple_pwd_success value of 1 only refreshes pay info. Otherwise a non-empty
				// token is saved with its verify type, the action button label is set and payment
				// goes on. A missing verifyType reads as 1 and gives the plain label, while 2
				// gives the fingerprint label and icon.
				int verifyKeyResult = data.getIntExtra("simple_pwd_success", -1);
				if (1 == verifyKeyResult) { // 是简单密码
					getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
				} else {
					String token = data.getStringExtra("simple_pwd_verified_token");

					int verifyType = data.getIntExtra("verifyType", 1);

					if (!TextUtils.isEmpty(token)) {

						// verifyType 2 表示指纹验证
						if (verifyType == 2) {
							getLogicManager().mSimPwdCacheLogic.setFingerprintPay(true);
							// 指纹支付分析
							LogEngine.getInstance(getGlobalContext()).log("TouchIDCheckSuccess",
									"TouchIDCheckSuccess");
						} else {
							getLogicManager().mSimPwdCacheLogic.setFingerprintPay(false);
						}
						getLogicManager().mSimPwdCacheLogic.savePwdToken(token);

						if (!TextUtils.isEmpty(token)) {
							BaseFrame currentFrame = getFrameGroup().findTopFrame();
							if (currentFrame != null) {
								if (verifyType == 2) {
									currentFrame
											.getActionButton()
											.setText("指纹支付",
													R.drawable.pub_pay_finger_print_white,
													0, 0, 0);
								} else {
									currentFrame.getActionButton().setText("立即支付");
								}
							}
						}

						continueToPay();
					} else {
						// With no token, only the fingerprint-invalid flag changes anything: it
						// turns the button back to the plain label. Payment does not go on.
						boolean isFingerInvalidate = data
								.getBooleanExtra(
										"fingerprintInvalidate",
										false);
						if (isFingerInvalidate) {
							BaseFrame currentFrame = getFrameGroup().findTopFrame();
							if (currentFrame != null) {
								currentFrame.getActionButton().setText("立即支付");
							}
						}
					}
				}
				break;

			case 5:
				// Codes 5 and 7 refresh only when simple_pwd_success is 1 and 3 respectively; a
				// missing extra reads as -1 and matches neither.
				if (1 == data.getIntExtra("simple_pwd_success", -1)) {
					getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
				}
				break;

			case 7:
				if (3 == data.getIntExtra("simple_pwd_success", -1)) {
					getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
				}
				break;

			case 10:
				// Request codes 10, 9 and 8 hand the Intent to three different fingerprint logic
				// methods.
				getLogicManager().mFingerprintLogic.dealSupportJudgeResult(data);
				break;

			case 9:
				getLogicManager().mFingerprintLogic.dealGuideResult(data);
				break;
			case 8:
				getLogicManager().mFingerprintLogic.dealGuideJudgeResult(data);
				break;
			case 12:// 国家列表
				// The country prefix result goes to the field view held in the global context, if
				// one is set.
				NeedFieldPayView needFieldPayView = getGlobalContext().getPreNumFieldView();
				if (needFieldPayView != null) {
					needFieldPayView.handleCountryPreNumResult(data);
				}
				break;
			case 17:// billingAddress
				// The serialized address object is turned into JSON with fastjson and stored even
				// when the string extra is empty. The string is shown only when a bank or card pay
				// frame is on top.
				if (data != null && data.getExtras() != null) {
					String json = data.getExtras().getString("keyBillingAddressStr");
					BillAddrInfo billAddrInfo = (BillAddrInfo) data.getExtras().getSerializable(
							"keyBillingAddressObj");
					getLogicManager().mVisaCardLogic.setBillingAddrJson(JSON.toJSONString(billAddrInfo));
					if (!TextUtils.isEmpty(json)) {
						BaseFrame currentFrame = getFrameGroup().findTopFrame();
						if (currentFrame != null) {
							if (currentFrame instanceof BankPayFrame) {
								((BankPayFrame) currentFrame).getNeedFieldPayView().getBillingAddress()
										.setContentText(json);
							} else if (currentFrame instanceof CommonCardPayFrame) {
								((CommonCardPayFrame) currentFrame).getNeedFieldPayView().getBillingAddress()
										.setContentText(json);
							}
						}
					}
				}
				break;
			case 13:
				// Success needs statusCode "0" and a non-empty code, which is passed to the user
				// info request. Any other case, missing extras included, shows the failure toast
				// and calls backToBiz.
				if (data.getExtras() != null) {
					String statusCode = data.getExtras().getString("statusCode");
					String code = data.getExtras().getString("code");
					if ("0".equals(statusCode) && !TextUtils.isEmpty(code)) {
						//认证相关
						getLogicManager().mPaySuccessGuideLogic.doRequestForUserinfo(code);
					} else {
						showToast("认证失败");
						getLogicManager().mPaySuccessGuideLogic.backToBiz();
					}
				}else{
					showToast("认证失败");
					getLogicManager().mPaySuccessGuideLogic.backToBiz();
				}
				break;
			case 19:
				// Request codes 19, 20 and 21 each hand the Intent to one logic object's own
				// onActivityResult.
				getLogicManager().mWechatDaifuLogic.onActivityResult(data);
				break;
			case 20:
				getLogicManager().mFlashCardGuideLogic.onActivityResult(data);
				break;
			case 21:
				getLogicManager().mLoanPayVerifyLogic.onActivityResult(data);
				break;
		}
	}

	/**
	 * 处理支付宝支付返回结果
	 */
	public void handleAuthAliPayResult(Intent data) {
		// Only a current action of type AuthAliPayAction gets the returned Intent. Any other
		// action, or none, ignores it.
		if (mAction != null && mAction instanceof AuthAliPayAction) {
			((AuthAliPayAction)mAction).handleAliPayResult(data);
		}
	}

	@Override
	public void onDestroy() {
		// The frame group is torn down before the base class destroy runs.
		getFrameGroup().onDestroy();
		super.onDestroy();
	}
}
