/*
 * Builds and sends the loan-product payment or guarantee request for the single selected loan pay
 * type, then routes the server's reply by its status. collectParam fills a NaquhuaPayParam from
 * the order, the chosen instalment plan and the verification method the user went through.
 * actionBackground then adds the amount and sends to the pay endpoint for type 16 or the guarantee
 * endpoint for type 17. onMsgSearchComplete branches on the reply's key and state. The selected
 * LoanPayTypeInfo is written into the pre-pay data so a successful pay reply can carry it in its
 * result bundle. Hybrid-cashier hbToken and fKey are read from the pay info and replaced from
 * refreshCashier replies.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.NaquhuaPayParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.view.frame.LoanPayVerifyFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.List;

public class LoanNaquhuaAction extends Action {

	public LoanNaquhuaAction(GlobalContext globalContext, ActionParam param) {
		super(globalContext, param);
	}

	@Override
	protected BaseParam collectParam() {
		// The selected pay type is cast to LoanPayTypeInfo without a check, so this action
		// requires the selector to hold a loan pay type; any other type throws ClassCastException.
		PayInfo.PayTypeInfo payTypeInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();
		PayInfo.LoanPayTypeInfo info = (PayInfo.LoanPayTypeInfo) payTypeInfo;

		NaquhuaPayParam payParam = new NaquhuaPayParam();
		payParam.payToken = mDataSource.getBizInfo().payToken;
		payParam.orderNo = mDataSource.getBizInfo().qOrderId;
		payParam.domain = mDataSource.getPayInfo().domain;
		// The current time is formatted as year through seconds with no separators, which gives a
		// 14-character string.
		payParam.payDate = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(), "yyyyMMddHHmmss");
		payParam.userId = UCUtils.getInstance().getUserid();
		payParam.venderId = payTypeInfo.venderId;
		payParam.payForm = mActionParam.mPrePayResult.getPrePayData().payForm;
		payParam.clientVid = GlobalEnv.getInstance().getVid();
		payParam.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr();
		payParam.cashierType = mGlobalContext.getCashierType();

		// 汇通发放额度场景
		if (mLogicManager.mHytiveLoanLogic.isHytiveLoan()) {
			payParam.h5DataInfo = mLogicManager.mHytiveLoanLogic.getNaquhuaDataJson();
		} else if (info.type == 17 && "0".equals(info.isShowTermDetail)) {
			// isShowTermDetail = 0 标识不展示期数详情，取默认分期
			PayInfo.InstalmentSchItemConvert InstalmentSchItemConvert = getDefaultInstalmentSchItemConvert(info.cInstalmentSchConvert);
			if (InstalmentSchItemConvert != null) {
				// Appending "" turns termNo into its decimal text, so a term of 12 is sent as
				// "12".
				payParam.loanInstallment = InstalmentSchItemConvert.termNo + "";
				payParam.tppCode = InstalmentSchItemConvert.tppCode;
				payParam.dataInfo = InstalmentSchItemConvert.dataInfo;
			}
		} else if (info.cInstalmentSchItemConvert != null) {
			payParam.loanInstallment = info.cInstalmentSchItemConvert.termNo + "";
			payParam.tppCode = info.cInstalmentSchItemConvert.tppCode;
			payParam.dataInfo = info.cInstalmentSchItemConvert.dataInfo;
		}

		// 密码 或 短信验证码
		if (mLogicManager.mLoanPayVerifyLogic.isFaceVerify(payTypeInfo)) {
			payParam.mobilePwdType = "5";
			// With face verification but no face token data held, the password stays unset.
			if (mLogicManager.mLoanPayVerifyLogic.faceTokenData != null) {
				payParam.password = mLogicManager.mLoanPayVerifyLogic.faceTokenData.token;
			}
		} else if (mLogicManager.mLoanPayVerifyLogic.isNeedFiledVerify(payTypeInfo)) {
			payParam.mobilePwdType = "6";
			payParam.vcodeBusiType = info.cVcodeBusiType;
			payParam.phone = info.cPhone;
			payParam.telCode = info.cVerifyCode;
		} else if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
			if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()) {
				payParam.mobilePwdType = "2";
			}
			else {
				payParam.mobilePwdType = "1";
				// This flag is inherited from Action and is set only when the six-digit cached
				// password is the method used.
				mIsSixPwdPay = true;
			}
			payParam.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
		} else {
			payParam.password = mGlobalContext.getCashierBundle().getPwdOld();
		}

		// 混合收银台
		if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
			payParam.hbToken = mDataSource.getPayInfo().hbToken;
			payParam.fKey = mDataSource.getPayInfo().fKey;
		}

		// 将已选择的支付方式设置到prePayData中
		if (mActionParam.mPrePayResult != null && mActionParam.mPrePayResult.getPrePayData() != null) {
			// The selection stored here is read back in onMsgSearchComplete, through param.ext, to
			// put it in the success bundle.
			mActionParam.mPrePayResult.getPrePayData().payTypeInfo = info;
		}

		payParam.qmpExtraInfo = mDataSource.getQmpExtraInfo();

		return payParam;
	}

	/**
	 * Scans the groups for one whose amount equals the real payable amount as a double, using
	 * exact equality, and returns the first term flagged isDefault in that group. If a matching
	 * group has no default term, later groups with the same amount are still scanned. An empty
	 * list, or no match at all, gives null.
	 */
	private PayInfo.InstalmentSchItemConvert getDefaultInstalmentSchItemConvert(List<PayInfo.LoanPayItemInstalmentSchConvert> convertList) {
		if (ArrayUtils.isEmpty(convertList)) {
			return null;
		}

		double realPayAmount = mGlobalContext.getPayCalculator().getRealPayAmount().doubleValue();
		for (PayInfo.LoanPayItemInstalmentSchConvert itemConvert : convertList) {
			if (itemConvert.amount == realPayAmount) {
				if (!ArrayUtils.isEmpty(itemConvert.terms)) {
					for (PayInfo.InstalmentSchItemConvert term : itemConvert.terms) {
						if (term.isDefault) {
							return term;
						}
					}
				}
			}
		}

		return null;
	}

	@Override
	protected void actionBackground(BaseParam param) {
		PayInfo.PayTypeInfo payTypeInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();
		PayInfo.LoanPayTypeInfo info = (PayInfo.LoanPayTypeInfo) payTypeInfo;

		NetworkParam netParam = null;
		NaquhuaPayParam payParam = (NaquhuaPayParam) param;
		// Type 16 pays the real payable amount, and type 17 sends the guarantee price instead. For
		// any other type netParam stays null and no request is started.
		if (payTypeInfo.type == 16) {
			payParam.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();
			netParam = Request.getRequest(payParam, PayServiceMap.TTS_NAQUHUA_PAY);
			netParam.progressMessage = "正在进行支付...";
		} else if (payTypeInfo.type == 17) {
			payParam.amount = mGlobalContext.getPayCalculator().getGuaranteePrice().toString();
			netParam = Request.getRequest(payParam, PayServiceMap.TTS_NAQUHUA_GUARANTEE);
			netParam.progressMessage = "正在进行担保...";
		}

		if (netParam != null) {
			netParam.cancelAble = false;
			// The pre-pay result travels in ext so the reply handler can put it into the result
			// bundle and read its prePayData.
			netParam.ext = mActionParam.mPrePayResult;
			netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam, info.payUrl, true);

			// In the frame cashier with the simple password verified, the request starts without
			// RequestFeature.BLOCK; in every other case it starts with BLOCK.
			if (mGlobalContext.isFrameCashier() && mLogicManager.mPwdInputLogic.verifySimPwd()) {
				Request.startRequest(mTaskCallback, netParam);
			} else {
				Request.startRequest(mTaskCallback, netParam, RequestFeature.BLOCK);
			}
		}
	}

	/**
	 * Both branches build the same bundle of order price, raw result and pre-pay result, then map
	 * bstatus.code to a state. Hybrid-refresh states are handled first, and each is followed by a
	 * return.
	 */
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);

		if (param.key.equals(PayServiceMap.TTS_NAQUHUA_PAY)) {
			Bundle bundle = new Bundle();
			bundle.putString("order_price", mPayCalculator.getOrderPrice().toString());
			bundle.putSerializable("TTSPayResult", param.result);
			bundle.putSerializable("BasePrePayResult", (java.io.Serializable) param.ext);

			TTSPayResult result = (TTSPayResult) param.result;
			PayState state = PayState.enumValueof(result.bstatus.code);

			// 混合收银台出参处理
			// 混合收银台时，以status字段为准判断是否需要刷新收银台信息
			PayState hyRefreshState = null;
			if (mGlobalContext.getLogicManager().mHybridCashierLogic.isHybridCashier()) {
				// In hybrid mode status must be numeric text, since Integer.parseInt throws
				// NumberFormatException otherwise. Outside hybrid mode hyRefreshState stays null,
				// so neither hybrid check below can match.
				hyRefreshState = PayState.enumValueof(Integer.parseInt(result.status));
			}
			// On HY_REFRESH with refreshCashier present, the new tokens are stored first, then the
			// refresh code picks a price-change or error refresh. Any other refresh code does
			// nothing more, and the method returns in all these cases.
			if (PayState.HY_REFRESH.equals(hyRefreshState) && result.refreshCashier != null) {
				// 混合收银台出参处理
				mDataSource.getPayInfo().hbToken = result.refreshCashier.hbToken;
				mDataSource.getPayInfo().fKey = result.refreshCashier.fKey;
				state = PayState.enumValueof(Integer.parseInt(result.refreshCashier.code));
				if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(state)) {
					// 混合收银台-价格改变
					mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, result.refreshCashier);
				} else if (PayState.HY_REFRESH_BY_ERROR.equals(state)) {
					// 混合收银台-订单失败
					mLogicManager.mHybridCashierLogic.refreshCashierByError(param, result.refreshCashier);
				}
				return;
			} else if (PayState.HY_NO_REFRESH.equals(hyRefreshState) && result.refreshCashier == null) {
				//混合收银台-不刷新收银台
				mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), result.statusmsg);
				return;
			}

			// 价格改变
			if (PayState.PRICE_CHANGE.equals(state)) {
				// Status and message are copied from bstatus into the result before the
				// price-change dialog receives it.
				result.status = result.bstatus.code + "";
				result.statusmsg = result.bstatus.des;
				mGlobalContext.getLocalFragment().showPriceChangeDialog(result);
				return;
			} else if (PayState.OLD_PWD_FAILED.equals(state)) {
				doFindPwdLogic(result.bstatus.des);
				return;
			} else if (PayState.DUPLICATE_PAY.equals(state)) {
				mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.bstatus.des, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        // Pressing the dialog's button leaves the cashier, if a cashier activity
                        // still exists.
                        if (mGlobalContext.getCashierActivity() != null) {
                            mGlobalContext.getCashierActivity().exitCashier();
                        }
                    }
                });
				return;
			}
			BasePrePayResult ext = (BasePrePayResult) param.ext;
			// A non-empty bstatus description replaces statusmsg, so the dialogs and pages that
			// follow show it.
			if (result.bstatus != null && !TextUtils.isEmpty(result.bstatus.des)) {
				result.statusmsg = result.bstatus.des;
			}

			//此处的AccountCamelCardPayTypeInfo也用来传拿去花的支付信息
			if (PayState.SUCCESS.equals(state) && ext != null && ext.getPrePayData() != null) {
				bundle.putSerializable("AccountCamelCardPayTypeInfo", ext.getPrePayData().payTypeInfo);
			}

			// 在支付失败或状态未知的时候，直接获取支付信息
			if (PayState.FAILED.equals(state) || PayState.UNKONWN.equals(state)) {
				mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
								"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
						if (mGlobalContext.findTopFrame() instanceof LoanPayVerifyFrame) {
							mGlobalContext.findTopFrame().finishImmediate();
						}
					}
				});
				return;
			} else if (PayState.LOAN_REDUCE_INVALID.equals(state)) {
				mLogicManager.mNaquhuaReduceLogic.onLoanReduceInvalid(result);
				return;
			} else {
				// 框架收银台向支付成功模块添加记录
				if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(state)) {
					mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(result);
					mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(
							2, state.getCode(), bundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
					return;
				}
				dealPayResult(2, state.getCode(), bundle);
			}
		} else if (param.key.equals(PayServiceMap.TTS_NAQUHUA_GUARANTEE)) {
			Bundle bundle = new Bundle();
			bundle.putString("order_price", mPayCalculator.getOrderPrice().toString());
			bundle.putSerializable("TTSPayResult", param.result);
			bundle.putSerializable("BasePrePayResult", (java.io.Serializable) param.ext);

			TTSPayResult result = (TTSPayResult) param.result;
			// The guarantee branch mirrors the pay branch but maps codes through GuaranteeState
			// and has its own set of outcome states.
			GuaranteeState state = GuaranteeState.enumValueof(result.bstatus.code);

			// 混合收银台出参处理
			// 混合收银台时，以status字段为准判断是否需要刷新收银台信息
			GuaranteeState hyRefreshState = null;
			if (mGlobalContext.getLogicManager().mHybridCashierLogic.isHybridCashier()) {
				hyRefreshState = GuaranteeState.enumValueof(Integer.parseInt(result.status));
			}
			if (GuaranteeState.HY_REFRESH.equals(hyRefreshState) && result.refreshCashier != null) {
				// 混合收银台出参处理
				mDataSource.getPayInfo().hbToken = result.refreshCashier.hbToken;
				mDataSource.getPayInfo().fKey = result.refreshCashier.fKey;
				state = GuaranteeState.enumValueof(Integer.parseInt(result.refreshCashier.code));
				if (GuaranteeState.HY_REFRESH_BY_PRICE_CHANGE.equals(state)) {
					// 混合收银台-价格改变
					mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, result.refreshCashier);
				} else if (GuaranteeState.HY_REFRESH_BY_ERROR.equals(state)) {
					// 混合收银台-订单失败
					mLogicManager.mHybridCashierLogic.refreshCashierByError(param, result.refreshCashier);
				}
				return;
			} else if (GuaranteeState.HY_NO_REFRESH.equals(hyRefreshState) && result.refreshCashier == null) {
				//混合收银台-不刷新收银台
				mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), result.statusmsg);
				return;
			}

			// Here status and statusmsg are both rewritten whenever the description is non-empty.
			// The pay branch rewrites status only for a price change.
			if (result.bstatus != null && !TextUtils.isEmpty(result.bstatus.des)) {
				result.status = result.bstatus.code + "";
				result.statusmsg = result.bstatus.des;
			}

			if (GuaranteeState.GUARANTEE_SUCCESS.equals(state)) {
				if (mGlobalContext.isFrameCashier()) {
					mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(result);
					mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(
							3, state.getCode(), bundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
				} else {
					dealPayResult(3, state.getCode(), bundle);
				}
			} else if (GuaranteeState.GUARANTEE_ONPAY.equals(state)) {
				// A guarantee still in progress goes to dealPayResult in both cashier modes. Only
				// a success takes the frame-cashier success page.
				dealPayResult(3, state.getCode(), bundle);
			} else if (GuaranteeState.GUARANTEE_OLD_PWD_FAILED.equals(state)) {
				doFindPwdLogic(result.bstatus.des);
				return;
			} else if (GuaranteeState.DUPLICATE_GUARANTEE.equals(state)) {
				mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.bstatus.des, new DialogInterface.OnClickListener() {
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
				// 直接获取支付信息
				mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result);
			}
		}
	}

}
