/*
 * Builds a card payment or guarantee request from the selected common card, sends it, and routes
 * the server's answer for that flow. collectParam copies order data, the prepay result and the
 * card form into a TTSPayParam, adding Visa, hybrid-cashier, password, large-amount and
 * transfer-wallet fields only when the matching logic or pay-type check applies. actionBackground
 * reads the card info type to fill the amount and choose TTS_PAY or TTS_GUARANTEE, then starts the
 * request with mTaskCallback. onMsgSearchComplete turns the returned status into a PayState or
 * GuaranteeState and passes each state to a logic object, a dialog or the result page.
 * getCurBankCard is re-evaluated on every call, so each step uses whichever card the flash-card
 * guide state selects at that moment.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.TTSPayParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.CommonCardPayView;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;

/**
 * 普通卡 普通支付
 */
public class CommonCardAction extends Action {

	public CommonCardAction(GlobalContext globalContext, ActionParam actionParam) {
		super(globalContext, actionParam);
	}

	/**
	 * 收集参数
	 */
	@Override
	protected BaseParam collectParam() {
		// Both objects are dereferenced below without null checks, so a common card must already
		// be selected; bankCard may be the flash-card bin card rather than the form's card.
		PayInfo.CommonCardPayTypeInfo commonCardInfo = getCommonCardPayTypeInfo();
		PayInfo.BankCard bankCard = getCurBankCard();
		TTSPayParam ttsPayParam = new TTSPayParam();
		// Token and order ids come from the biz info, while domain and the hybrid tokens further
		// down come from the pay info.
		ttsPayParam.payToken = mDataSource.getBizInfo().payToken;
		ttsPayParam.domain = mDataSource.getPayInfo().domain;
		ttsPayParam.business = mActionParam.mPrePayResult.getPrePayData().business;
		ttsPayParam.order = mDataSource.getBizInfo().qOrderId;
		ttsPayParam.venderId = bankCard.venderId;
		ttsPayParam.venderOrderId = mDataSource.getBizInfo().orderNo;
		ttsPayParam.payType = bankCard.payType;
		ttsPayParam.bankId = bankCard.bankId;
		ttsPayParam.cardNo = bankCard.pbankId;
		ttsPayParam.credit = bankCard.credit;
		ttsPayParam.cardIndex = bankCard.cardIndex;
		// Verification and holder fields always come from the form info, even when bankCard above
		// came from the flash-card guide.
		ttsPayParam.cvv2 = commonCardInfo.cCvv2;
		ttsPayParam.expiredDate = commonCardInfo.cValidateDate;
		ttsPayParam.cardHolderName = commonCardInfo.cCardHolderName;
		ttsPayParam.idType = commonCardInfo.cCertType;
		ttsPayParam.cardHolderId = commonCardInfo.cCardHolderId;
		ttsPayParam.phone = commonCardInfo.cPhone;
		ttsPayParam.vcodeBusiType = commonCardInfo.cVcodeBusiType;
		ttsPayParam.telCode = commonCardInfo.cVerifyCode;
		ttsPayParam.areaCode = commonCardInfo.cAreaCode;
		ttsPayParam.activeEditFillBackItems = commonCardInfo.activeEditFillBackItems;
	    //visa卡相关字段
		if (mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()) {
			// These fields stay unset unless the Visa logic reports a Visa payment.
			ttsPayParam.firstName = commonCardInfo.cFfirstName;
			ttsPayParam.middleName = commonCardInfo.cMiddleName;
			ttsPayParam.lastName = commonCardInfo.cLastName;
			ttsPayParam.email = commonCardInfo.cEmail;
			// The form string only decides whether to send an address; the value sent is the JSON
			// built by the Visa logic.
			if (!TextUtils.isEmpty(commonCardInfo.cBillingAddr)) {
				ttsPayParam.billingAddress = mGlobalContext.getLogicManager().mVisaCardLogic
						.getBillingAddrJson();
			}
			// Fee and exchange amount are taken from the Visa logic as it stands now, so it must
			// be up to date before the action runs.
			ttsPayParam.userFee = mGlobalContext.getLogicManager().mVisaCardLogic
					.getServiceFee();
			ttsPayParam.exchangeAmount = mGlobalContext.getLogicManager()
					.mVisaCardLogic.getExchangeAmount();
		}
	    // payForm and payWrapperId come from the prepay data also used for business above.
	    ttsPayParam.payForm = mActionParam.mPrePayResult.getPrePayData().payForm;
		ttsPayParam.payWrapperId = mActionParam.mPrePayResult.getPrePayData().payWrapperId;
		ttsPayParam.userId = UCUtils.getInstance().getUserid();
		ttsPayParam.cardInfo = bankCard.bankCard;
		ttsPayParam.cashierType = mGlobalContext.getCashierType();

		//混合收银台参数
		if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
			// These values can be replaced by a HY_REFRESH reply in onMsgSearchComplete, so a
			// later request sends the refreshed tokens.
			ttsPayParam.hbToken = mDataSource.getPayInfo().hbToken;
			ttsPayParam.fKey = mDataSource.getPayInfo().fKey;
		}
        //设置为是否是6位交易密码支付
		if (!mLogicManager.mFlashCardGuideLogic.isLogicWorking() && PwdType.PWD_SIM.getCode().equals(commonCardInfo.cPwdActiveType)) {//普通卡支付，
			// Skipped while the flash-card guide is working; otherwise, for example, a PWD_SIM
			// code with fingerprint off gives mobilePwdType "1" and sets the inherited
			// mIsSixPwdPay flag, while no match leaves mobilePwdType and password unset.
			if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()) {
				ttsPayParam.mobilePwdType = "2";//设置为指纹支付
			} else {
				ttsPayParam.mobilePwdType = "1";//设置为6位密码支付
				mIsSixPwdPay = true;
			}
			// The same cached token is sent for both fingerprint and six-digit password modes.
			ttsPayParam.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
		}
		//大额支付
		if (mGlobalContext.getPaySelector().isPayTypeChecked(3)) {
			
			// Forced to "false" in the frame cashier's flash-card flow; otherwise it mirrors the
			// large-pay flag and records the pay time. actionBackground reads this string to
			// choose the progress text.
			if (mGlobalContext.isFrameCashier() && mGlobalContext.getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
				ttsPayParam.isLargeAmount = "false";
			} else {
				ttsPayParam.isLargeAmount = String.valueOf(mLogicManager.mLargePayLogic.isLargeAmount);
				if (mLogicManager.mLargePayLogic.isLargeAmount) {
					mLogicManager.mLargePayLogic.recordPayTime();
				}
			}
		}
		//是否是用转账钱包
		if (mGlobalContext.getPaySelector().isPayTypeChecked(7)) { 
			// transferQbao is set only when pay type 7 is checked and its info is valid; otherwise
			// it stays unset. Each choice is logged.
			if (mGlobalContext.getPaySelector().checkTransferQbaoInfoValid()) {
				if (mGlobalContext.getCashierBundle().getQuYouBaoCheckFlag()) {//转账钱包是否被选中，如果选中，需要传入真
					ttsPayParam.transferQbao = "true";
					LogEngine.log(mGlobalContext.getContext(), "CommonCardAction", "CommonCard_TransferQbao_Checked");
				} else {
					ttsPayParam.transferQbao = "false";
					LogEngine.log(mGlobalContext.getContext(), "CommonCardAction", "CommonCard_TransferQbao_UnChecked");
				}
			}
		}
		ttsPayParam.qmpExtraInfo = mDataSource.getQmpExtraInfo();
		
		return ttsPayParam;
	}

	/**
	 * 操作
	 */
	@Override
	protected void actionBackground(BaseParam param) {
		// The info and card are read again here, and param must be the TTSPayParam from
		// collectParam or the cast throws ClassCastException.
		PayInfo.CommonCardPayTypeInfo commonCardInfo = getCommonCardPayTypeInfo();
		PayInfo.BankCard bankCard = getCurBankCard();
		NetworkParam request = null;
		TTSPayParam ttsPayParam = (TTSPayParam) param;
		// Only types 3 and 7 produce a request; any other type returns without sending anything.
		if (commonCardInfo.type == 3) {//普通卡支付
			ttsPayParam.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr(bankCard.backFillKey);
			// The calculator amount is replaced by the Visa amount with fee when a Visa payment is
			// active.
			ttsPayParam.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();
			if (mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()) {//visa卡支付
				ttsPayParam.amount = mGlobalContext.getLogicManager().mVisaCardLogic
						.getPayAmountWithFee();
			}
			request = Request.getRequest(ttsPayParam, PayServiceMap.TTS_PAY);
			// Only the exact string "true" selects the large-amount text; null or "false" give the
			// normal one.
			if (!"true".equals(ttsPayParam.isLargeAmount)) {
				request.progressMessage = "正在进行支付...";
			} else {
				request.progressMessage = "支付中，请稍候...";
			}
		} else if (commonCardInfo.type == 7) {//担保
			// The guarantee request sends the guarantee price and no orderExtraInfo.
			ttsPayParam.amount = mGlobalContext.getPayCalculator().getGuaranteePrice()
					.toString();
			if (mGlobalContext.getLogicManager().mVisaCardLogic
					.isVisaCardPay()) {
				ttsPayParam.amount = mGlobalContext.getLogicManager().mVisaCardLogic
						.getPayAmountWithFee();
			}
			request = Request.getRequest(ttsPayParam, PayServiceMap.TTS_GUARANTEE);
			request.progressMessage = "正在进行担保...";
		} else {
			return;
		}
		// Guards against getRequest returning null, so nothing is started in that case.
		if (request == null) {
			return;
		}
		// The card's appHttpsPayURL feeds the data builder, and ext carries the prepay result that
		// onMsgSearchComplete puts into the bundle as "BasePrePayResult".
		request.dataBuilder = PayDataBuilder.createDataBuilder(request, bankCard.appHttpsPayURL, true);
		request.ext = mActionParam.mPrePayResult;
		//验证密码
		if (mGlobalContext.isFrameCashier() && mLogicManager.mPwdInputLogic.verifySimPwd()) {
			Request.startRequest(mTaskCallback, request);//支付逻辑不能弹框
		} else {
			Request.startRequest(mTaskCallback, request, RequestFeature.BLOCK);
		}
	}

	/**
	 * 取当前使用的银行卡
	 */
	public PayInfo.BankCard getCurBankCard() {
		// The flash-card bin card wins only while the guide is working and its card is non-null;
		// otherwise the form's card is used.
		if(mLogicManager.mFlashCardGuideLogic.isLogicWorking() 
				&& mLogicManager.mFlashCardGuideLogic.getCardbinInfo() !=null) {//闪卡引导进行中时优先使用卡bin信息
			return mLogicManager.mFlashCardGuideLogic.getCardbinInfo();
		}
		
		return getCommonCardPayTypeInfo().cBankCard;
	}

	/**
	 * 获取普通卡信息
	 */
	public PayInfo.CommonCardPayTypeInfo getCommonCardPayTypeInfo() {
		// Throws ClassCastException if the selector's single pay type info is another type.
		return (PayInfo.CommonCardPayTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();
	}

	/**
	 * 请求完成，业务做不同处理
	 */
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		// The base handler runs first, and replies whose key is not a PayServiceMap are ignored.
		super.onMsgSearchComplete(param);
		if (param.key instanceof PayServiceMap) {
			// A false flag leaves UNKONWN, which no named branch tests, so such replies end in the
			// final else branch.
			PayState payState = PayState.UNKONWN;
			switch ((PayServiceMap) param.key) {
				case TTS_PAY:
					// The bundle is built before the state is known and is used only by the
					// success and on-pay paths.
					Bundle payParams = new Bundle();
					payParams.putString("order_price", mPayCalculator.getOrderPrice().toString());
					payParams.putSerializable("TTSPayResult", param.result);
					payParams.putSerializable("BasePrePayResult", (java.io.Serializable) param.ext);

					TTSPayResult payResult = (TTSPayResult) param.result;
					//闪卡支付结果打点
					if (mGlobalContext.isFrameCashier() && mGlobalContext.getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
						LogEngine.getInstance(mGlobalContext).log("flashcard_pay_page_result_data");
					}
					if (payResult.flag) {
						// status is parsed with Integer.parseInt, so a non-numeric status throws
						// NumberFormatException.
						payState = PayState.enumValueof(Integer.parseInt(payResult.status));
					}
					//余额不足且不走微信代付时，强制改为失败
					if (PayState.BANK_CARD_LACK_BALANCE.equals(payState)) {
						if (!mLogicManager.mWechatDaifuLogic.needWechatLogic(payResult)) {
							payState = PayState.FAILED;
							payResult.statusmsg = "余额不足，支付失败";
						}
					}
					if (PayState.SUCCESS.equals(payState)) {
						// The frame cashier shows the success guide page with the current card
						// index, while other cashiers go to dealPayResult with mode 2.
						if (mGlobalContext.isFrameCashier()) {
							if (mGlobalContext.getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
								mGlobalContext.getLogicManager().mFlashCardGuideLogic.setTTSPayResult(payResult, payParams);
							}
							mLogicManager.mPaySuccessGuideLogic.setCardIndex(getCurBankCard().cardIndex);
							mLogicManager.mPaySuccessGuideLogic.setTTSPayResult(payResult);
							mLogicManager.mPaySuccessGuideLogic.showPaySuccessPage(2, payState.getCode(), payParams, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
						} else {
							dealPayResult(2, payState.getCode(), payParams);
						}
					} else if (PayState.ONPAY.equals(payState)) {
						//闪卡支付中，查询支付结果
						if (mGlobalContext.isFrameCashier() && mGlobalContext.getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
							// Only the frame cashier's flash-card flow polls for the result; every
							// other on-pay reply goes to dealPayResult.
							mLogicManager.mPaySuccessGuideLogic.setCardIndex(getCurBankCard().cardIndex);
							mLogicManager.mQueryPayResultLogic.setTTSPayResultAndExt(payResult, payParams);
							mLogicManager.mQueryPayResultLogic.requestPayState();
						}else{
							dealPayResult(2, payState.getCode(), payParams);
						}
					} else if (PayState.PRICE_CHANGE.equals(payState)) {//价格变化
						mGlobalContext.getLocalFragment().showPriceChangeDialog(payResult);
						return;
					} else if (PayState.PAY_REJECT_LJ_INVALID.equals(payState)) {//利金非法
						mLogicManager.mPayRejectLogic.onLjInvalid(payResult);
						return;
					} else if (PayState.NOT_BANLANCE_PART.equals(payState) || PayState.NOT_BANLANCE_UNKNOWN.equals(payState)) {//余额不支持
						// NOT_BANLANCE states show the unsupported-balance dialog, and BANLANCE
						// states show the pending cross-bank dialog, both passing the status code.
						mLogicManager.mLargePayLogic.showBalanceNotSupportDialog(payState.getCode(), payResult);
					} else if (PayState.BANLANCE_PART.equals(payState) || PayState.BANLANCE_UNKNOWN.equals(payState)) {//弹 请等待跨行支付结果页面
						mLogicManager.mLargePayLogic.showPayNotFinishedDialog(payState.getCode(), payResult);
					} else if (PayState.BANK_CARD_REDUCE_INVALID.equals(payState)) {
						// Which form gets refreshed depends on the cashier kind and the top frame.
						// A home frame only notifies the discount logic, and any other frame or
						// view does nothing.
						if (mGlobalContext.isMiniCashier()) {
							BaseFrame frame = mGlobalContext.findTopFrame();
							if (frame instanceof CommonCardPayFrame) {
								((CommonCardPayFrame) frame).refreshFields(payResult.refreshPayinfo);
								mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(payResult.statusmsg);
							} else if (frame instanceof PayHomeFrame) {
								mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(payResult.statusmsg);
							}
						} else if (mGlobalContext.isMaxCashier()) {
							BaseFrame frame = mGlobalContext.findTopFrame();
							if (frame instanceof MaxCommonCardPayFrame) {
								((MaxCommonCardPayFrame) frame).refreshFields(payResult.refreshPayinfo);
								mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(payResult.statusmsg);
							} else if (frame instanceof MaxPayHomeFrame) {
								mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(payResult.statusmsg);
							}
						} else {
							// Neither mini nor max cashier: the pay view registered under 3 is
							// refreshed only when it is a CommonCardPayView.
							ViewPresenter payView = mGlobalContext.getViewCollection().getPayView(3);
							if (payView instanceof CommonCardPayView) {
								((CommonCardPayView) payView).refreshFields(payResult.refreshPayinfo);
								mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(payResult.statusmsg);
							}
						}
					} else if (PayState.OLD_PWD_FAILED.equals(payState)) {
						// A failed old-password check starts the password recovery flow with the
						// server's message.
						doFindPwdLogic(payResult.statusmsg);
					} else if (PayState.DUPLICATE_PAY.equals(payState)) {//重复支付
						// The alert's click exits the cashier only when a cashier activity still
						// exists.
						mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, payResult.statusmsg, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
										"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
								if (mGlobalContext.getCashierActivity() != null) {
									mGlobalContext.getCashierActivity().exitCashier();
								}
							}
						});
					} else if (PayState.HY_REFRESH.equals(payState) && (payResult.refreshCashier != null)) {//收银台参数刷新
						// The new tokens are stored before branching so the next collectParam
						// sends them; refreshCashier.code then picks a price-change or error
						// refresh, and any other code does nothing more.
						mDataSource.getPayInfo().hbToken = payResult.refreshCashier.hbToken;
						mDataSource.getPayInfo().fKey = payResult.refreshCashier.fKey;
						payState = PayState.enumValueof(Integer.parseInt(payResult.refreshCashier.code));
						if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(payState)) {
							mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, payResult.refreshCashier);
						} else if (PayState.HY_REFRESH_BY_ERROR.equals(payState)) {
							mLogicManager.mHybridCashierLogic.refreshCashierByError(param, payResult.refreshCashier);
						}
						return;
					} else if (PayState.HY_NO_REFRESH.equals(payState) && (payResult.refreshCashier == null)) {
						// A HY_NO_REFRESH reply that still carries refreshCashier misses this
						// branch and reaches the final else.
						mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), payResult.statusmsg);
						return;
					} else if (PayState.BANK_CARD_LACK_BALANCE.equals(payState)) {//微信代付
						// Reached only when WeChat logic applies, since the check above rewrote
						// every other lack-balance reply to FAILED.
						mLogicManager.mWechatDaifuLogic.doWechatLogic(payResult);
						return;
					} else {
						// Remaining states get a message plus a fresh card-bin query in the
						// flash-card flow, or a fresh pay-info query otherwise.
						if (mGlobalContext.isFrameCashier() && mGlobalContext.getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
							mLogicManager.mFlashCardGuideLogic.displayMessageAndRequestGetCommonCardBin(payResult);
						} else {
							mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(payResult);
						}
					}
					break;
				case TTS_GUARANTEE:
					// The guarantee reply mirrors the pay branch but has no flash-card,
					// price-change or lack-balance handling; UNKONWN from a false flag ends in the
					// final else.
					GuaranteeState guaranteeState = GuaranteeState.UNKONWN;
					Bundle guaranteeParams = new Bundle();
					guaranteeParams.putString("order_price", mPayCalculator.getOrderPrice().toString());
					guaranteeParams.putSerializable("TTSPayResult", param.result);
					guaranteeParams.putSerializable("BasePrePayResult", (java.io.Serializable) param.ext);
					TTSPayResult guaranteeResult = (TTSPayResult) param.result;

					if (guaranteeResult.flag) {
						// Integer.parseInt throws NumberFormatException on a non-numeric status,
						// just as in the pay branch.
						guaranteeState = GuaranteeState.enumValueof(Integer.parseInt(guaranteeResult.status));
					}
					
					if (GuaranteeState.GUARANTEE_SUCCESS.equals(guaranteeState)) {
						if (mGlobalContext.isFrameCashier()) {
							// The success guide page gets mode 3 and no card index is set here,
							// unlike the pay branch.
							mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(guaranteeResult);
							mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(3, guaranteeState.getCode(), guaranteeParams, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
						} else {
							dealPayResult(3, guaranteeState.getCode(), guaranteeParams);
						}
					} else if (GuaranteeState.GUARANTEE_ONPAY.equals(guaranteeState)) {
						// On-pay guarantees always go to dealPayResult, whatever cashier is shown.
						dealPayResult(3, guaranteeState.getCode(), guaranteeParams);
					} else if (GuaranteeState.GUARANTEE_OLD_PWD_FAILED.equals(guaranteeState)) {
						//重新找回交易密码
						doFindPwdLogic(guaranteeResult.statusmsg);
					} else if (GuaranteeState.HY_REFRESH.equals(guaranteeState) && (guaranteeResult.refreshCashier != null)) {
						// The tokens are stored as in the pay branch; the break below ends the
						// case since there is no return here.
						mDataSource.getPayInfo().hbToken = guaranteeResult.refreshCashier.hbToken;
						mDataSource.getPayInfo().fKey = guaranteeResult.refreshCashier.fKey;
						guaranteeState = GuaranteeState.enumValueof(Integer.parseInt(guaranteeResult.refreshCashier.code));
						if (GuaranteeState.HY_REFRESH_BY_PRICE_CHANGE.equals(guaranteeState)) {
							mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, guaranteeResult.refreshCashier);
						} else if (GuaranteeState.HY_REFRESH_BY_ERROR.equals(guaranteeState)) {
							mLogicManager.mHybridCashierLogic.refreshCashierByError(param, guaranteeResult.refreshCashier);
						}
					} else if (GuaranteeState.HY_NO_REFRESH.equals(guaranteeState) && (guaranteeResult.refreshCashier == null)) {
						mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), guaranteeResult.statusmsg);
					} else if (GuaranteeState.DUPLICATE_GUARANTEE.equals(guaranteeState)) {//重复担保
						// The alert's click exits the cashier only if a cashier activity is
						// present.
						mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, guaranteeResult.statusmsg, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
										"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
								if (mGlobalContext.getCashierActivity() != null) {
									mGlobalContext.getCashierActivity().exitCashier();
								}
							}
						});
					} else {
						// Unmatched guarantee states always refresh pay info; the flash-card path
						// is not used here.
						mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(guaranteeResult);
					}
					break;
				// Other service keys are ignored.
				default:
					break;
			}
		}
	}
}
