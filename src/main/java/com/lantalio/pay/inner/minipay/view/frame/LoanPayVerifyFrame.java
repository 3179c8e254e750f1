/*
 * Shows the page where a loan payment is verified with an SMS code. The input view is filled from
 * the single selected loan payment and is told how to request a code. The pay button is enabled
 * according to the inputs' validity, which is checked again on every text change. Pressing pay
 * runs a strict validation, writes the phone, business type and code into the shared loan pay type
 * info, and then asks mLoanPayVerifyLogic to start paying.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInputItem;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;

/**
 * 借贷支付信息验证页面
 */
public class LoanPayVerifyFrame extends BaseFrame implements TextWatcher {

	/**
	 * Holds the input fields; this frame is registered as their text watcher.
	 */
	private NeedFieldPayView mNeedFieldPayView;

	public LoanPayVerifyFrame(GlobalContext globalContext) {
		super(globalContext);
	}

	@Override
	protected View onCreateView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.pub_pay_layout_loan_pwd_verify, null);
	}

	@Override
	protected void onFrameCreated(View frameView, Bundle savedInstanceState) {
		new QAVUtils(getGlobalContext(), this).QAVgetName();
		setTitle("信息验证");
		setLeftBar(FlexFrame.LeftBar.BACK);

		mNeedFieldPayView = (NeedFieldPayView) frameView
				.findViewById(R.id.pub_pay_simpay_nfpv_input_fields);
		// 适配手机号长度
		PayUtils.adapterPhoneNumberLength(getLogicManager(),
				mNeedFieldPayView);
		// The button state is refreshed after the fields are set up, because its enabled state
		// depends on them.
		refreshActionButtonText();
		initInputFields();
		refreshActionButtonStatus();

		LogEngine.getInstance(getGlobalContext())
				.log("NaquhuaVcodeVerify_Show");
	}

	@Override
	public boolean actionValidate() {
		// Uses the strict check, unlike the looser isValidate that only drives the button.
		// Parameters are collected only when the strict check passes.
		if (!mNeedFieldPayView.isStrictValidate()) {
			return false;
		}
		collectPayParam();
		return true;
	}

	/**
	 * Writes into the pay type info object held by the pay selector. The phone and business type
	 * come from sendVcodeInfo, not from the typed fields, and keep their old values when it is
	 * absent. The code always comes from the input.
	 */
	public void collectPayParam() {
		NeedFieldPayView.ViewParams params = mNeedFieldPayView.getViewParams();
		PayInfo.LoanPayTypeInfo loanPayTypeInfo = getLoanPayTypeInfo();
		if (loanPayTypeInfo.sendVcodeInfo != null) {
			// 发送验证码时用的手机号
			loanPayTypeInfo.cPhone = loanPayTypeInfo.sendVcodeInfo.sendVCodeMoble;
			// 发送验证码时用的busiType
			loanPayTypeInfo.cVcodeBusiType = loanPayTypeInfo.sendVcodeInfo.vcodeBusiType;
		}
		// 短信验证码
		loanPayTypeInfo.cVerifyCode = params.telCode;
	}

	public PayInfo.LoanPayTypeInfo getLoanPayTypeInfo() {
		// Assumes the single selected payment is a loan payment.
		return (PayInfo.LoanPayTypeInfo) getGlobalContext().getPaySelector().getSinglePayTypeInfo();
	}

	private void initInputFields() {
		initInputFields(true);
	}

	/**
	 * autoFillVcode is passed through to setBankNeedFields; the no-argument overload passes true.
	 */
	public void initInputFields(boolean autoFillVcode) {
		mNeedFieldPayView.setTextWatcher(this);
		PayInfo.LoanPayTypeInfo loanPayTypeInfo = getLoanPayTypeInfo();
		if (loanPayTypeInfo != null) {
			if (loanPayTypeInfo.sendVcodeInfo != null) { // 显示获取验证码
				mNeedFieldPayView.setSendVcodeInfo(loanPayTypeInfo.sendVcodeInfo);
			}

			// Collects the user, amount, domain, vendor, wrapper, order and token values that the
			// input view uses when it requests a code.
			TelCodeParam params = new TelCodeParam();
			params.userId = UCUtils.getInstance().getUserid();
			params.amount = loanPayTypeInfo.cAmount;
			params.domain = getGlobalContext().getDataSource().getPayInfo().domain;
			params.venderId = loanPayTypeInfo.venderId;
			params.wrapperId = getGlobalContext().getPayController().payCommonInfo.wrapperid;
			params.orderNo = getGlobalContext().getPayController().payCommonInfo.qOrderId;
			params.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
			params.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;
			mNeedFieldPayView.setTelCodeParam(params);


			if (loanPayTypeInfo.payNeedItems != null) { // 显示支付所需要的字段
				PayNeedItems bankNeedFields = loanPayTypeInfo.payNeedItems;
				mNeedFieldPayView.setBankNeedFields(bankNeedFields, autoFillVcode);
			}
	        // A non-empty showMobile is filled into the phone field and marked "N", so the phone
	        // cannot be edited.
	        if (loanPayTypeInfo.sendVcodeInfo != null
	                && !TextUtils.isEmpty(loanPayTypeInfo.sendVcodeInfo.showMobile)) {
	            PayInputItems payInputItems = new PayInputItems();
	            payInputItems.phone = new PayInputItem();
	            payInputItems.phone.isEdit = "N";
	            payInputItems.phone.value = loanPayTypeInfo.sendVcodeInfo.showMobile;
	            mNeedFieldPayView.setBackFillFields(payInputItems, null);
	        }
		}

		// Runs even when there is no loan payment.
		mNeedFieldPayView.setAutoFillOrderDetail(getGlobalContext().getDataSource().getPayThrough().orderDetail);

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke re-evaluates whether the pay button is enabled.
		refreshActionButtonStatus();
	}

	public void refreshActionButtonText() {
		getActionButton().setText("立即支付");
	}

	private void refreshActionButtonStatus() {
		getActionButton().setEnabled(mNeedFieldPayView.isValidate());
	}

	@Override
	protected void onActionExecute() {
		if (actionValidate()) {
			// Payment starts only after validation has copied the typed code into the loan info.
			getGlobalContext().getLogicManager().mLoanPayVerifyLogic.startToPay();
		}
	}

	@Override
	protected boolean showActionButton() {
		return true;
	}

	@Override
	protected boolean adaptSoftKeyInput() {
		return true;
	}

	@Override
	protected void onBackPressed() {
		// The base back handling runs first, and the exit is logged after it.
		super.onBackPressed();
		LogEngine.getInstance(getGlobalContext()).log("NaquhuaVcodeVerify_Exit");
	}

}
