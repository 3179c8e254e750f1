/*
 * Shows the page where the user pays and opens the flash card with a bank card, and sends the user
 * on to card payment once the card-bin check passes. On creation it marks mFlashCardGuideLogic as
 * working, listens for its actions and for pay-info refreshes, and fills the holder, ID and bank
 * rows and the agreement links from the logic's default card area and confirm-page info. The
 * confirm button asks the logic for a card-bin request, and onMsgSearchComplete either opens
 * CommonCardPayFrame or shows an error dialog. onAction rebuilds the card area from the logic's
 * current card. onDestroy undoes the registration and announces the saved home payment again.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.CommonCardbinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.protocol.OnPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.area.BasePayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardSykPayArea;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnActionListener;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款并开通闪游卡页面
 * */
public class FlashCardPayOpenFrame extends BaseFrame implements
		OnPayAreaClickListener,
		OnActionListener, OnPayInfoRefreshListener {

	private static final String KEY_DATA = "key_data_flash_card";
	private TextView mGuideTitle;
	private TextView mInfoTitle;
	private TextView mInfoName;
	private TextView mInfoIDCard;
	private TextView mInfoBank;
	private TextView mInfoDesc;
	private TextView mOrderAmount;
	private TextView mDiscountAmount;
	private TextView mPayAmount;
	private LinearLayout mDiscountLayout;
	private LinearLayout mExtraLayout;
	private DividingLineView mDividingLineView;
	private TextView mProtocolText;
	/**
	 * The card area placed in mExtraLayout; it is null when the logic has no default card, and
	 * then the divider stays hidden and no payment change is announced on enter.
	 */
	private CommonCardSykPayArea mCurrPayArea;

	public FlashCardPayOpenFrame(GlobalContext context) {
		super(context);
	}

	@Override
	protected DisplayMode generateDisplayMode() {
		return DisplayMode.MATCH_PARENT;
	}

	@Override
	protected View onCreateView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.pub_pay_flashcard_pay_open_frame, null);
	}

	@Override
	protected void onFrameCreated(View frameView, Bundle savedInstanceState) {
		// Paired with setLogicWorking(false) and the unregister call in onDestroy, so the logic
		// and the refresh listener stay active only while this frame exists.
		getLogicManager().mFlashCardGuideLogic.setLogicWorking(true);// 设置work状态
		getLogicManager().mFlashCardGuideLogic.setOnActionListener(this);
		getGlobalContext().registerPayInfoRefreshListener(this);
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		setLeftBar(FlexFrame.LeftBar.BACK);
		setTitle("付款并开通闪游卡");
		mPayAmount = (TextView) findViewById(R.id.pub_pay_flash_guide_pay_amount);// 付款
		mOrderAmount = (TextView) findViewById(R.id.pub_pay_flash_guide_order_amount);// 结算
		mDiscountLayout = (LinearLayout) findViewById(R.id.pub_pay_flash_guide_discount_layout);// 活动
		mDiscountAmount = (TextView) findViewById(R.id.pub_pay_flash_guide_discount_amount);
		mExtraLayout = (LinearLayout) findViewById(R.id.pub_pay_flash_guide_extra_layout);
		mDividingLineView = (DividingLineView) findViewById(R.id.pub_pay_dividing_line);
		mGuideTitle = (TextView) findViewById(R.id.pub_pay_flash_guide_title);
		mInfoTitle = (TextView) findViewById(R.id.pub_pay_flash_guide_info_title);
		mInfoName = (TextView) findViewById(R.id.pub_pay_flash_guide_info_name);
		mInfoIDCard = (TextView) findViewById(R.id.pub_pay_flash_guide_info_idcard);
		mInfoBank = (TextView) findViewById(R.id.pub_pay_flash_guide_info_bank);
		mInfoDesc = (TextView) findViewById(R.id.pub_pay_flash_guide_info_desc);
		mProtocolText = (TextView) findViewById(R.id.pub_pay_agree_protocol_content);
	}

	@Override
	protected void onEnterAnimEnd() {
		super.onEnterAnimEnd();
		// 选中支付方式
		getGlobalContext().getPaySelector().clearPayCheckState();
		// Clears every checked payment first, so only this frame's card area counts as selected.
		// It runs after the enter animation, and it is skipped when initData found no card area.
		if (mCurrPayArea != null) {
			getGlobalContext().notifyPaymentChanged(mCurrPayArea.getPayTypeInfo());
		}
		// 刷新结算信息
		refreshOrderInfo();
	}

	private void initData() {
		mCurrPayArea = getLogicManager().mFlashCardGuideLogic
				.getDefaultCardPayArea();
		refreshPayArea();
		// change text
		final PayInfo.ConfirmPageInfo confirmPageInfo = getLogicManager().mFlashCardGuideLogic
				.getFlashCardInfo().confirmPageInfo;
		// Each title colors only the first occurrence of its highlight text inside the full text.
		mGuideTitle.setText(getSpanString(confirmPageInfo.middleTitleA.context,
				confirmPageInfo.middleTitleA.highlight));
		mInfoTitle.setText(getSpanString(confirmPageInfo.middleTitleB.context,
				confirmPageInfo.middleTitleB.highlight));
		mInfoDesc.setOnClickListener(new SynchronousOnClickListener() {

			@Override
			public synchronized void onClick(View v) {
				super.onClick(v);
				showAlertMsg(confirmPageInfo.openBindExplain.title,
						confirmPageInfo.openBindExplain.openBindExplain);
				/**
				 * 点击银行卡声明时记录
				 * */
				LogEngine.getInstance(getGlobalContext()).log(
						"flashcard_checkCardExplain");
			}
		});
		setAgreeText(confirmPageInfo);
		// The confirm button label comes from the server's confirm-page info, not from a fixed
		// string.
		getActionButton().setText(confirmPageInfo.confirmButton);
		/**
		 * 进入页面时记录，附带银行卡名称
		 * */
		LogEngine.getInstance(getGlobalContext()).log(
				"flashcard_enterOpenPage", mInfoBank.getText().toString());
	}

	/**
	 * 刷新支付和金额信息
	 * */
	private void refreshOrderInfo() {
		// The order price is always shown. The discount row appears only when the formatted
		// discount is not "0". For example, if the discount formats to "5", the row reads "-¥5"
		// and the pay amount comes from getRealPayAmount. Otherwise the pay amount simply repeats
		// the order price.
		String orderPrice = getGlobalContext().getPayCalculator()
				.getOrderPrice().toString();
		mOrderAmount.setText("\u00a5".concat(orderPrice));
		CardDiscountInfo info = getGlobalContext().getLogicManager().mBankDiscountLogic
				.getCardDiscountInfo();
		if (info != null
				&& !"0".equals(BusinessUtils
						.formatDouble2String(info.mCalDiscountAmount))) {// 有优惠抵扣
			mDiscountAmount.setText("-\u00a5"
					+ BusinessUtils
							.formatDouble2String(info.mCalDiscountAmount));
			mDiscountLayout.setVisibility(View.VISIBLE);
			String payAmount = getGlobalContext().getPayCalculator()
					.getRealPayAmount().toString();
			mPayAmount.setText("\u00a5".concat(payAmount));
		} else {// 否则支付金额与结算金额一样
			mPayAmount.setText("\u00a5".concat(orderPrice));
			mDiscountLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onBackPressed() {
		// The frame is finished first and the back click is logged afterwards.
		finishImmediate();
		/**
		 * 点击返回键时记录
		 * */
		LogEngine.getInstance(getGlobalContext()).log("flashcard_clickBack");
	}

	@Override
	public void onPayInfoRefresh(TTSPayResult ttsPayResult) {
		// Looks up the saved home payment again by type in the refreshed data, using the mini or
		// max cashier selector. If the cashier is neither, payTypeInfo stays null and null is
		// saved.
		PayInfo.PayTypeInfo getPayInfo = this.getLogicManager().mFlashCardGuideLogic
				.getHomePayInfo();
		if (getPayInfo != null) {
			PayInfo.PayTypeInfo payTypeInfo = null;
			if (getGlobalContext().isMiniCashier()) {
				payTypeInfo = getGlobalContext().getPaySelector()
						.findPayTypeOnMiniCashier(getPayInfo.type);
			} else if (getGlobalContext().isMaxCashier()) {
				payTypeInfo = getGlobalContext().getPaySelector()
						.findPayTypeOnMaxCashier(getPayInfo.type);
			}
			// For card payments, the refreshed entry is pointed back at the card that has the same
			// pbankId as the saved one. It gets that card's object, bank id, index, password type
			// and number. If no card matches, the refreshed entry keeps its own selection.
			if (payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
				PayInfo.BankCard getBankCard = ((PayInfo.CommonCardPayTypeInfo) getPayInfo).cBankCard;

				PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
				// 找到对应卡
				PayInfo.BankCard cBankCard = getBankCardWithId(
						commonCardPayTypeInfo, getBankCard.pbankId);
				if (cBankCard != null) {
					commonCardPayTypeInfo.cBankCard = cBankCard;
					commonCardPayTypeInfo.cPbankId = cBankCard.pbankId;
					commonCardPayTypeInfo.cCardIndex = cBankCard.cardIndex;
					commonCardPayTypeInfo.cPwdActiveType = cBankCard.pwdActiveType;
					commonCardPayTypeInfo.cCardNo = cBankCard.bankCard;
				}
			}
			// The refreshed entry replaces the saved one, even when it is null; onDestroy then
			// announces it, or null.
			getLogicManager().mFlashCardGuideLogic.saveHomePayInfo(payTypeInfo);
		}
	}

	@Override
	public void onDestroy() {
		// Stops the logic and the refresh listener before the home payment is restored, so no late
		// refresh can change what gets announced.
		getLogicManager().mFlashCardGuideLogic.setLogicWorking(false);
		getGlobalContext().unregisterPayInfoRefreshListener(this);
		// 离开时回填首页支付方式并通知支付方式变更
		PayInfo.PayTypeInfo getPayInfo = this.getLogicManager().mFlashCardGuideLogic
				.getHomePayInfo();
		if (getPayInfo != null) {
			// Clears the checks first, so only the restored home payment ends up selected.
			getGlobalContext().getPaySelector().clearPayCheckState();
			getGlobalContext().notifyPaymentChanged(getPayInfo);
		} else {
			getGlobalContext().notifyPaymentChanged(null);
		}
		super.onDestroy();
	}

	/**
	 * Returns the first card whose pbankId equals paybankId, or null when the list is empty or
	 * nothing matches. paybankId must not be null, because equals is called on it.
	 */
	private PayInfo.BankCard getBankCardWithId(
			PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo, String paybankId) {
		ArrayList<PayInfo.BankCard> bankCards = commonCardPayTypeInfo.bankCards;
		if (ArrayUtils.isEmpty(bankCards)) {
			return null;
		}
		for (PayInfo.BankCard bankCard : bankCards) {
			if (paybankId.equals(bankCard.pbankId)) {
				return bankCard;
			}
		}
		return null;
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		// Only the card-bin reply is handled; replies for any other key are ignored.
		if (param.key == PayServiceMap.COMMON_CARD_BIN) {
			CommonCardbinResult result = (CommonCardbinResult) param.result;
			// Status "0" moves on to card payment; any other status shows the server's message.
			if ("0".equals(result.status)) {
				startFrame(CommonCardPayFrame.class);
			} else {
				showErrorDialog(result.statusmsg);
			}
		}
	}

	private void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// The dialog cannot be cancelled, so the user must press the change-pay-type button. The
		// frame closes only when the logic holds at most one bank card; with more cards it stays
		// open so another card can be chosen.
		builder.setTitle(R.string.pub_pay_notice).setMessage(message)
				.setNegativeButton(R.string.pub_pay_change_pay_type, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// back to pay page
						if (getLogicManager().mFlashCardGuideLogic.getBankCardList().size() <= 1) {
							FlashCardPayOpenFrame.this.finishImmediate();
						}
					}
				}).setCancelable(false).create().show();
	}

	@Override
	protected void onActionExecute() {
		/**
		 * 点击确认开通时记录
		 * */
		LogEngine.getInstance(getGlobalContext()).log(
				"flashcard_clickConfirmBtn", mInfoBank.getText().toString());
		// The request's reply arrives through onMsgSearchComplete.
		getLogicManager().mFlashCardGuideLogic.doRequestCardBin();
	}

	@Override
	public void onPayAreaClick(BasePayArea payArea) {
		// Tapping the card area opens the payment selection frame.
		startFrame(PaySelectFrame.class);
	}

	@Override
	public void onAction() { // OnActionListener
		// Builds a fresh card area from the logic's current card pay type and its selected card,
		// then redraws the card rows and the amounts.
		PayInfo.CommonCardPayTypeInfo payTypeInfo = getLogicManager().mFlashCardGuideLogic
				.getCommonCardPayTypeInfo();
		PayInfo.BankCard bankCard = payTypeInfo.cBankCard;
		mCurrPayArea = new CommonCardSykPayArea(getGlobalContext(), payTypeInfo,
				bankCard, 1);
		refreshPayArea();
		refreshOrderInfo();
	}

	@Override
	protected boolean showActionButton() {
		return true;
	}

	private void refreshPayArea() {
		// The old area is removed before the new one is added, so only one card area is ever
		// shown. When the area is null, only the divider is hidden and the rows keep their
		// previous text.
		if (mCurrPayArea != null) {
			mDividingLineView.setVisibility(View.VISIBLE);
			mExtraLayout.removeAllViews();
			mCurrPayArea.setOnPayAreaClickListener(this);
			mExtraLayout.addView(mCurrPayArea);
			mInfoName.setText(mCurrPayArea.getBankCard().hiddenCardHolder);
			mInfoIDCard.setText(mCurrPayArea.getBankCard().identityCode);
			mInfoBank.setText(mCurrPayArea.getTitleText());
		} else {
			mDividingLineView.setVisibility(View.GONE);
		}
	}

	private void showAlertMsg(String title, String msg) {
		getGlobalContext().getLocalFragment().qShowAlertMessage(title, msg);
	}

	/**
	 * 设置支付协议内容
	 */
	private void setAgreeText(PayInfo.ConfirmPageInfo confirmPageInfo) {
		// The link movement method is needed for taps on ClickableSpan text to reach onClick.
		mProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
		List<PayInfo.AgreementInfo> agreementList = confirmPageInfo.agreementList;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The text is set only when agreements exist; the titles follow "查看" back to back with no
		// separator between them.
		if (!ArrayUtils.isEmpty(agreementList)) {
			builder.append(new QSpannableString("查看"));
			for (PayInfo.AgreementInfo agreementInfo : agreementList) {
				QSpannableString linkSpannable = getLinkSpannable(
						agreementInfo.agreementTitle, 0,
						agreementInfo.agreementTitle.length(),
						agreementInfo.agreementUrl);
				builder.append(linkSpannable);
			}
			mProtocolText.setText(builder);
		}
	}

	/**
	 * Applies a click span and a color span over [start, end). The exclusive flags keep text
	 * inserted at either edge outside both spans.
	 */
	private QSpannableString getLinkSpannable(String string, int start,
			int end, String url) {
		QSpannableString str = new QSpannableString(string);
		str.setSpan(new MyClickableSpan(url), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new ForegroundColorSpan(Color.parseColor("#11b4ca")),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}

	/**
	 * Opens the agreement's url in a web view on the cashier activity. updateDrawState removes the
	 * underline, while the color comes from the separate ForegroundColorSpan.
	 */
	private class MyClickableSpan extends ClickableSpan {

		private String url;

		public MyClickableSpan(String url) {
			super();
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			StartComponent.gotoHytiveWebView(getGlobalContext()
					.getCashierActivity(), url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

	}

	/**
	 * With context "abcde" and highlight "cd", index is 2 and endIndex is 4, so "cd" is colored.
	 * If the highlight is absent, index is -1 and the text stays plain. If either string is null
	 * or empty, the plain context is returned, or "" when the context is null.
	 */
	private QSpannableString getSpanString(String context, String highlight) {
		if (!TextUtils.isEmpty(context) && !TextUtils.isEmpty(highlight)) {
			int index = context.indexOf(highlight);
			int endIndex = index + highlight.length();
			QSpannableString builder = new QSpannableString(context);
			if (index >= 0) {
				builder.setSpan(
						new ForegroundColorSpan(Color.parseColor("#FF6168")),
						index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return builder;
		} else {
			return new QSpannableString(context == null ? "" : context);
		}
	}

}
