/*
 * Polls the server for the final state of a submitted payment and routes the cashier to a success
 * page, a card-bin retry or back to the business side. setTTSPayResultAndExt must run first to
 * seed the result, the default pay state and the bundle. requestPayState then sends a query and
 * shows a progress dialog, and onMsgSearchComplete either schedules another query or closes the
 * dialog and dispatches. handlePayResult rewrites mTTSPayResult, mPayState and mBundle from each
 * usable response, so backToBiz reports the latest stored state. The previous response is kept so
 * its query count is echoed in the next request.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.os.Bundle;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.param.QueryOrderPayStateParam;
import com.lantalio.pay.inner.data.response.QueryOrderPayStateResult;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

/**收银台获取支付结果
 */
public class QueryPayResultLogic extends BaseLogic {

	/**
	 * State read by backToBiz: mPayType is set to 2 in both setters, while mPayState and mBundle
	 * start from setTTSPayResultAndExt and are replaced by handlePayResult.
	 */
	private TTSPayResult mTTSPayResult;
	private int mPayType;
	private int mPayState;
	private Serializable mExt;
	private Bundle mBundle;

	private QProgressDialogFragment mProgressDialog;

	public static final String TAG = "QueryPayResultLogic";
	private QueryOrderPayStateResult mQueryOrderPayStateResult;

	public void requestPayState() {
		// Without a seeded result there is no query URL or batch number, so the request is skipped
		// and only logged.
		if (mTTSPayResult == null) {
			QLog.e(TAG, "TTSPayResult can not be null");
			return;
		}
		String queryPayResultUrl = mTTSPayResult.queryPayResultUrl;
		QueryOrderPayStateParam param = new QueryOrderPayStateParam();
		param.orderNo = getDataSource().getBizInfo().qOrderId;
		param.batchNo = mTTSPayResult.batchNo;
		param.payDomain =  getDataSource().getPayInfo().domain;
		
		param.cashierType = getGlobalContext().getCashierType();
		
		param.userId = UCUtils.getInstance().getUserid();
		// The pay token depends on the cashier kind: hbToken for a hybrid cashier, payToken
		// otherwise.
		if(getLogicManager().mHybridCashierLogic.isHybridCashier()){
			param.payToken = getDataSource().getPayInfo().hbToken;
		} else{
			param.payToken = getDataSource().getPayInfo().payToken;
		}
		// The first request sends null; each later poll sends the count the server returned last
		// time, read from the result stored by setPayStateResult.
		param.currentQueryCount = mQueryOrderPayStateResult != null && mQueryOrderPayStateResult.data != null ? mQueryOrderPayStateResult.data.currentQueryCount : null;
		
		NetworkParam netParam = Request.getRequest(param,
				PayServiceMap.QUERY_ORDER_PAY_STATE);
		netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam,
				queryPayResultUrl, true, true);
		netParam.progressMessage = "正在获取支付状态...";
		netParam.cancelAble = false;
		
		Request.startRequest(getTaskCallback(), netParam);
		// A repeated poll reuses the dialog found by TAG instead of adding a second one.
		onShowQuertPayStateProgress(netParam);
	}

	@Override
	public void onCashierDestroy() {
		super.onCashierDestroy();
	}

	public void onMsgSearchComplete(NetworkParam param) {
		if (param.key.equals(PayServiceMap.QUERY_ORDER_PAY_STATE)) {
			QueryOrderPayStateResult pcr = (QueryOrderPayStateResult) param.result;
			// Only status "0" is read further; any other status returns to the business side with
			// the state held from earlier.
			if ("0".equals(pcr.status)) {
				setPayStateResult(pcr);
				handlePayResult(pcr);
				
				if(pcr.data != null){
					// keepQuery "true" leaves the dialog up and schedules requestPayState again
					// after timeInterval milliseconds; the return skips all dispatch, so polling
					// stops only when the server stops asking or a request fails.
					if ("true".equalsIgnoreCase(pcr.data.keepQuery)) {
						getLocalFragment().getHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								requestPayState();
							}
						}, pcr.data.timeInterval);
						return;
					}
					onCloseQuertPayStateProgress();
					getLogicManager().mFlashCardGuideLogic.setTTSPayResult(mTTSPayResult, mBundle);
					// A missing payResultInfo returns to the business side, as in handlePayResult.
					if (pcr.data.payResultInfo != null && "0".equals(pcr.data.payResultInfo.status)) {
						// Payment result status "0" shows the success page with the state
						// handlePayResult has just set.
						getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(mTTSPayResult);
						getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(mPayType, mPayState, mBundle, getPaySelector().getSinglePayTypeInfo().type);
					} else if (pcr.data.payResultInfo != null && "1".equals(pcr.data.payResultInfo.status)) {
						// Status "1" hands the result to the flash-card logic, which shows a
						// message and requests the common card bin again.
						getLogicManager().mFlashCardGuideLogic.displayMessageAndRequestGetCommonCardBin(mTTSPayResult);
					} else {
						backToBiz();
					}
					
					// When status is "0" but data is null, the progress dialog is closed and the
					// flow returns to the business side.
					return;
				}
				onCloseQuertPayStateProgress();
				backToBiz();
			} else {
				backToBiz();
			}
		}
	}

	public void onNetError(NetworkParam param) {
		// After the cashier is destroyed a failed query is ignored, so no dialog or fragment is
		// touched.
		if (!isCashierDestroy()) {
			onCloseQuertPayStateProgress();
			backToBiz();// 请求查询失败，返回到业务
		}
	}

	private void handlePayResult(QueryOrderPayStateResult pcr) {
		// Needs both data and payResultInfo; otherwise the stored state stays as it was.
		if(pcr != null && pcr.data != null && pcr.data.payResultInfo != null){
			QueryOrderPayStateResult.PayResultInfo pri = pcr.data.payResultInfo;
			// A fresh RandomReduceInfo replaces any earlier one on each poll; reduce amounts are
			// copied only when reduceInfo is present, while the top tip always takes the pay
			// amount, status message and picture URL.
			mTTSPayResult.randomReduceInfo = TTSPayResult.RandomReduceInfo.createRandomReduceInfo();
			if(pri.reduceInfo != null){
				mTTSPayResult.randomReduceInfo.orderAmountInfo = pri.reduceInfo.orderAmountInfo;
				mTTSPayResult.randomReduceInfo.reduceAmountInfo = pri.reduceInfo.reduceAmountInfo;
			}
			mTTSPayResult.randomReduceInfo.topTipInfo.amount = pri.payAmount;
			mTTSPayResult.randomReduceInfo.topTipInfo.title = pri.statusmsg;
			mTTSPayResult.randomReduceInfo.topTipInfo.picUrl = pcr.data.picUrl;
			mTTSPayResult.status = pri.status;
			
			mPayType = 2;
			// Mapping: "0" gives SUCCESS, "1" gives FAILED, and anything else, null included,
			// gives ONPAY.
			if ("0".equals(pri.status)) {
				mPayState = PayState.SUCCESS.getCode();
			} else if ("1".equals(pri.status)) {
				mPayState = PayState.FAILED.getCode();
			} else {
				mPayState = PayState.ONPAY.getCode();
			}
			
			// A new bundle replaces the one passed to setTTSPayResultAndExt, so only these three
			// keys are passed on to backToBiz.
			mBundle = new Bundle();
			mBundle.putString("order_price", getGlobalContext().getPayCalculator().getOrderPrice().toString());
			mBundle.putSerializable("TTSPayResult", mTTSPayResult);
			// mExt holds the pre-pay result taken from the bundle given to setTTSPayResultAndExt.
			mBundle.putSerializable("BasePrePayResult", mExt);
		}
	}
	
	public BaseFrame getTopFrame(){
		// Returns null unless the local fragment is a FrameFragmentAct.
		if(getLocalFragment() instanceof FrameFragmentAct){
			return getLocalFrameFragment().getFrameGroup().findTopFrame();
		} 
		return null;
	}
	
	public void backToBiz() {
		getGlobalContext().getPayController().dealPayResult(mPayType, mPayState, mBundle);
	}

	public void setTTSPayResultAndExt(TTSPayResult pr, Bundle bundle) {
		mTTSPayResult = pr;
		mPayType = 2;
		// pr.status is parsed as an integer and mapped through PayState; this is the state
		// reported if no query ever succeeds.
		mPayState = PayState.enumValueof(Integer.parseInt(pr.status)).getCode();
		mBundle = bundle;
		mExt = bundle != null ? bundle.getSerializable("BasePrePayResult") : null;
	}
	public void setPayStateResult(QueryOrderPayStateResult pcr) {
		mQueryOrderPayStateResult = pcr;
	}

	public void onShowQuertPayStateProgress(NetworkParam param) {
		// Looks up an attached dialog by TAG first; a new one is created only when none is found,
		// otherwise the existing one takes the new message and cancel flag.
		mProgressDialog = (QProgressDialogFragment) getLocalFragment()
				.getFragmentManager().findFragmentByTag(TAG);
		if (mProgressDialog == null) {
			mProgressDialog = QProgressDialogFragment.newInstance(
					param.progressMessage, param.cancelAble, null);
			mProgressDialog.show(getLocalFragment().getFragmentManager(), TAG);
		} else {
			mProgressDialog.setMessage(param.progressMessage);
			mProgressDialog.setCancelable(param.cancelAble);
			mProgressDialog.setCancelListener(null);
		}
	}

	public void onCloseQuertPayStateProgress() {
		// Closes by the same TAG used when showing, so it reaches whichever dialog the polls
		// reused.
		getLocalFragment().onCloseProgress(TAG);
	}
	
	@Override
	public void onCashierCreate() {
		
	}
}
