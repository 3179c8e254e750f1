/*
 * Keeps card BIN lookup results, one per credential type, for paying with a card that is not
 * bound, and sends the lookup request. onCashierCreate must run first: it creates the result map
 * and restores the chosen card and any saved result from the cashier bundle. requestCardBin saves
 * the card globally and sends a blocking network request that carries the card.
 * setMultiCredentialsCardBinResult files a result under the current credential name, and the
 * getters and start methods read the entry for that name. Only results for the default ID
 * credential are written back to the cashier bundle.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.data.param.CardBinParam;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.BankPayFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理当有未绑卡是处理业务
 */
public class CardBinLogic extends BaseLogic {
	/**
	 * Default credential name. It is the only name whose result is saved to the cashier bundle,
	 * and isElseIDInvalid reads its entry.
	 */
	public static final String ID = "IDENTITYCARD";
	// 缓存多身份信息
	private Map<String, CardBinResult> mMultiCredentials;
	// 当前身份信息名称
	private String mCurCredentialName = ID;
	// 当前身份信息序号
	private int mCurCredentialIndex;
	// 当前选中的银行卡信息
	private PayInfo.BankCardPayTypeInfo mBankCardPayTypeInfo;

	/**
	 * The map is created anew, so entries from an earlier run are dropped. A saved result is keyed
	 * under its own cCurCredentialName, which also becomes the current name; otherwise the current
	 * name keeps its earlier value (ID on a new instance).
	 */
	@Override
	public void onCashierCreate() {
		mMultiCredentials = new HashMap<String, CardBinResult>();
		mBankCardPayTypeInfo = getGlobalContext().getCashierBundle().getBankCardPayTypeInfo();
		if (getGlobalContext().getCashierBundle().getCardBinResult() != null) {
			mCurCredentialName = getGlobalContext().getCashierBundle().getCardBinResult().data.cCurCredentialName;
			mMultiCredentials.put(getGlobalContext().getCashierBundle().getCardBinResult().data.cCurCredentialName,
					getGlobalContext().getCashierBundle().getCardBinResult());
		}
	}

	public void requestCardBin(PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo) {
		// With nothing cached, the lookup falls back to the ID credential, so a name set earlier
		// does not carry into a first lookup.
		if (mMultiCredentials.isEmpty()) {
			mCurCredentialName = ID;
		}
		// 保存银行卡信息到全局
		mBankCardPayTypeInfo = bankCardPayTypeInfo;
		getGlobalContext().getCashierBundle().saveBankCardPayTypeInfo(mBankCardPayTypeInfo);
		CardBinParam param = new CardBinParam();
		param.payToken = getDataSource().getBizInfo().payToken;
		// The guarantee cashier sends the guarantee price as the amount; any other cashier sends
		// the amount still left to pay.
		if (getGlobalContext().isGuaranteeCashier()) {
			param.amount = getPayCalculator().getGuaranteePrice().toString();
		} else {
			param.amount = getPayCalculator().getRemainPayAmount().toString();
		}

		param.cardNo = mBankCardPayTypeInfo.cCardNo;
		param.domain = getDataSource().getPayInfo().domain;
		// The boolean insurance flag is sent as "Y" or "N".
		param.insurance = getDataSource().getPayInfo().insurance ? "Y" : "N";
		param.orderNo = getDataSource().getBizInfo().qOrderId;
		param.userId = UCUtils.getInstance().getUserid();
		param.venderList = bankCardPayTypeInfo.venderId;
		param.wrapperId = getDataSource().getBizInfo().wrapperIdforCardBin;
		// Checked state 2 adds payMode "01"; any other state leaves payMode unset.
		if (getPaySelector().getCheckedState() == 2) {
			param.payMode = "01";
		}
		if (getLogicManager().mPayRejectLogic.isLjCashier()) {
			param.ljInfo = LjPayModeInfo.getLjFlag();
		}

		if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {
			param.hbToken = getDataSource().getPayInfo().hbToken;
			param.fKey = getDataSource().getPayInfo().fKey;
		}
		param.orderExtraInfo = getLogicManager().mCommonLogic.getOrderExtraInfoJsonStr();

		// isSupportReduce is set to "Y" only when bank card discount info exists and
		// isRejectLjCashier is false; otherwise it stays unset.
		if (!getLogicManager().mBankDiscountLogic.isRejectLjCashier() &&
				getLogicManager().mBankDiscountLogic.containBankCardDiscountInfo()) {
			param.isSupportReduce = "Y";
		}
		// Credential type for this lookup, the same name that setMultiCredentialsCardBinResult
		// later files the result under.
		param.identityType = mCurCredentialName;
		NetworkParam netParam = Request.getRequest(param, PayServiceMap.TTS_CARD_BIN);
		netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam, getDataSource().getCardBinUrl(), true);
		netParam.progressMessage = "正在获取数据...";
		// The card travels with the request as ext, so the task callback can reach it.
		netParam.ext = bankCardPayTypeInfo;
		// The result goes to getTaskCallback() and is not returned here.
		Request.startRequest(getTaskCallback(), netParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
	}

	/**
	 * Opens the bank pay page only when the current credential's result has a nocardPayItem;
	 * otherwise it does nothing.
	 */
	public void startBankPayFragment() {
		if (getCurCardBinData().nocardPayItem == null) {
			return;
		}
		getPayFragmentManager().startPayFragment(new BankPayFragment(), "BANKPAYFRAGMENT");
	}

	/**
	 * Uses the same guard as startBankPayFragment, then opens a frame that matches the cashier
	 * style: BankPayFrame for the mini cashier, MaxBankPayFrame for the max cashier, and nothing
	 * for any other.
	 */
	public void startBankPayFrame() {
		if (getCurCardBinData().nocardPayItem == null) {
			return;
		}
		final FrameFragmentAct frameFragmentAct = getLocalFrameFragment();
		if (getGlobalContext().isMiniCashier()) {
			frameFragmentAct.startFrame(BankPayFrame.class);
		} else if (getGlobalContext().isMaxCashier()) {
			frameFragmentAct.startFrame(MaxBankPayFrame.class);
		}
	}

	/**
	 * The null check allows this call before onCashierCreate has created the map.
	 */
	public void clearCredentialData() {
		if (mMultiCredentials != null) {
			mMultiCredentials.clear();
		}
	}

	/**
	 * Drops only the current credential's cached result; results for other names stay cached.
	 */
	public void clearCurCredentialData() {
		if (mMultiCredentials.get(mCurCredentialName) != null) {
			mMultiCredentials.remove(mCurCredentialName);
		}
	}

	public void setCurCredentialName(String credentialName) {
		mCurCredentialName = credentialName;
	}

	public String getCurCredentialName() {
		return mCurCredentialName;
	}

	/**
	 * Stamps the result with the current credential name before caching it, so when
	 * onCashierCreate restores it from the bundle it is keyed under the same name. For example,
	 * with current name ID the result goes into the map under "IDENTITYCARD" and is saved to the
	 * bundle; with any other name it goes into the map only.
	 */
	public void setMultiCredentialsCardBinResult(CardBinResult result) {
		result.data.cCurCredentialName = mCurCredentialName;
		mMultiCredentials.put(mCurCredentialName, result);
		if(ID.equals(mCurCredentialName)) {
			getGlobalContext().getCashierBundle().saveCardBinResult(result);
		}
	}

	public CardBinResult getCurCardBinResult() {
		return mMultiCredentials.get(mCurCredentialName);
	}

	/**
	 * Returns null when no result is cached for the current name.
	 */
	public CardBinResult.CardBinData getCurCardBinData() {
		if (mMultiCredentials.get(mCurCredentialName) != null) {
			return mMultiCredentials.get(mCurCredentialName).data;
		}
		return null;
	}

	/**
	 * Same lookup as getCurCardBinData, but for a given credential name.
	 */
	public CardBinResult.CardBinData getCardBinData(String credentialName) {
		if (mMultiCredentials.get(credentialName) != null) {
			return mMultiCredentials.get(credentialName).data;
		}
		return null;
	}

	public String getCardNo() {
		return mBankCardPayTypeInfo.cCardNo;
	}

	public PayInfo.BankCardPayTypeInfo getBankCardPayTypeInfo() {
		return mBankCardPayTypeInfo;
	}

	/**
	 * Only stored and returned; nothing else in this class reads the index.
	 */
	public void setCurCredentialIndex(int index) {
		mCurCredentialIndex = index;
	}

	public int getCurCredentialIndex() {
		return mCurCredentialIndex;
	}

	/**
	 * Returns the bank fields the current credential needs for a no-card payment, or null when
	 * nothing is cached.
	 */
	public PayNeedItems getCurPayNeedItems() {
		if (getCurCardBinData() != null) {
			return getCurCardBinData().nocardPayItem.bankNeedFields;
		}
		return null;
	}

	/**
	 * True when the ID credential's result has a nocardPayItem with bankCardReduceInfo. It reads
	 * through the logic manager's mCardBinLogic, not through this instance.
	 */
	public boolean isElseIDInvalid() {
		return getLogicManager().mCardBinLogic.getCardBinData(ID).nocardPayItem != null
				&& getLogicManager().mCardBinLogic.getCardBinData(ID).nocardPayItem.bankCardReduceInfo != null;
	}

}
