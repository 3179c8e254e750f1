/*
 * Shows the bank-card payment screen for a card whose card-bin lookup has already returned. It
 * fills the amount tip, card details, bind-card and fast-payment options, and the required input
 * fields from CardBinLogic's current result. Card-bin responses arriving through
 * onMsgSearchComplete, and credential changes arriving through handleIdentityChangeEvent, both end
 * in refreshAllInfo, which rebuilds the fields, card info, bind views and action button together.
 * Amount recalculations come in through onCalculateComplete, which only redraws the top tip and
 * updates the SMS-code amount. The frame registers as a calculate listener in onFrameCreated and
 * unregisters in onWillDestroy.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.CardBinTipInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CardBinLogic;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.protocol.IdentityChangeHandler;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.response.TTSPayResult;

/**
 * A frame that listens for amount recalculation and for identity-document changes made in its
 * NeedFieldPayView.
 */
public class BankPayFrame extends BaseFrame implements OnCalculateCompleteListener, IdentityChangeHandler {

    /**
     * Holds every input field of the page; validation, the action button state and the SMS-code
     * parameters all go through it.
     */
    private NeedFieldPayView mNeedFieldPayView;
    private TextView mTopTip;
    private TextView mBankInfo;
    private TextView mBankNo;
    private TextView mBankNote;
    /**
     * Read by shouldBindCard, so its checked state at submit time decides whether the card gets
     * bound.
     */
    private CheckBox mBankBindCb;//绑卡支付
    private LinearLayout mBindLayout;
    private TextView mBindText;
    private LinearLayout mBindLl;
    /**
     * Fast-payment widgets are public so code outside the frame can read the checkbox state;
     * dealWithFastPaymentTip shows or hides them as a group.
     */
    public CheckBox mFastPaymentCb;//快捷支付
    public TextView mFastPaymentDescTv;
    public LinearLayout mFastPaymentLayout;
    public View mFastPaymentLine;
    /**
     * Taken from the logic manager in onFrameCreated and null before that, so no refresh method
     * may run earlier.
     */
    private CardBinLogic mCardBinLogic;

    public BankPayFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        // Logs the page event each time the view is inflated, which happens before the card-bin
        // guard in onFrameCreated.
        LogEngine.getInstance(getGlobalContext()).log("CardOne_Page");
		return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_simpay_bankpay, null);
	}

    @Override
    protected void onFrameCreated(View view, Bundle savedInstanceState) {
        new QAVUtils(getGlobalContext(), this).QAVgetName();
    	setTitle("银行卡支付");
        setLeftBar(FlexFrame.LeftBar.BACK);

        // The guard below only checks that the card data and its nocardPayItem exist; every later
        // refresh dereferences nocardPayItem without its own null check.
        mCardBinLogic = getGlobalContext().getLogicManager().mCardBinLogic;
        // 银行卡支付的请求，未返回前，不跳入本页面
        if (mCardBinLogic.getCurCardBinData() == null || mCardBinLogic.getCurCardBinData().nocardPayItem == null) {
            finishImmediate();
            return;
        }

        // Binds the view fields, so it has to come before any refresh that writes to them.
        initViewById();

        // Paired with the unregister in onWillDestroy; the frame returns before this point when it
        // is finished early, so nothing is registered in that case.
        getGlobalContext().registerCalculateCompleteListener(this);
        // Adjusts the phone-number field length through PayUtils before the fields are built by
        // refreshAllInfo below.
        PayUtils.adapterPhoneNumberLength(getLogicManager(), mNeedFieldPayView);
        getNeedFieldPayView().setIsFirstBackInputFlag(true);
        getNeedFieldPayView().setIdentityChangeHandler(this);
        //刷新头部金额
        refreshBankCardTopTip(null);
        //刷卡填充卡相关信息
        refreshAllInfo(mCardBinLogic.getCurCardBinResult(), true);
        // Back-fill values are applied after refreshAllInfo has set the bank need fields, so they
        // land on fields that already exist.
        refreshBackFillFields();
        //插卡
        getNeedFieldPayView().fillFieldForNfc(getGlobalContext());
        // NFC reading is ended once its card values have been copied into the fields.
        getLogicManager().mNfcLogic.endNfc();
    }

    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        //检测立减
        getLogicManager().mBankDiscountLogic.initWhenOneBankDiscount(mCardBinLogic.getCurCardBinResult());
    }

    /**
     * Rebuilds the page from the current card-bin state in a fixed order: fields first, then card
     * text, bind options, and finally the action button, whose enabled state depends on the fields
     * just built.
     */
    private void refreshAllInfo(CardBinResult result, boolean isShow) {
        initInputFields(isShow);
        refreshCardInfo();
        showBindCardView(result);
        refreshActionButtonText();
        refreshActionButtonStatus(getNeedFieldPayView());
    }

    private void initViewById() {
        mNeedFieldPayView = (NeedFieldPayView) findViewById(R.id.pub_pay_simpay_bank_nfpv_input_fields);
        mTopTip = (TextView) findViewById(R.id.pub_pay_simpay_bank_amount_tip);
        mBankInfo = (TextView) findViewById(R.id.pub_pay_simpay_bank_card_info);
        mBankNo = (TextView) findViewById(R.id.pub_pay_simpay_bank_card_no);
        mBankNote = (TextView) findViewById(R.id.pub_pay_simpay_bank_card_note);
        mBindLl = (LinearLayout) findViewById(R.id.pub_pay_simpay_bank_ll_cb);
        mBankBindCb = (CheckBox) findViewById(R.id.pub_pay_simpay_bank_cb_bind);
        mBindLayout = (LinearLayout) findViewById(R.id.pub_pay_simpay_bind_layout);
        mBindText = (TextView) findViewById(R.id.pub_pay_simpay_bank_cb_bind_text);
        mFastPaymentCb = (CheckBox) findViewById(R.id.pub_pay_simpay_cb_fast_payment);
        mFastPaymentDescTv = (TextView) findViewById(R.id.pub_pay_simpay_cb_fast_payment_text);
        mFastPaymentLayout = (LinearLayout) findViewById(R.id.pub_pay_simpay_layout_fast_payment);
        mFastPaymentLine = findViewById(R.id.pub_pay_simpay_line_view_fast_payment);
    }

    @Override
    public boolean actionValidate() {
        // Submission uses the strict check, while the action button's enabled state uses the
        // looser isValidate.
        return getNeedFieldPayView().isStrictValidate();
    }

    //刷卡响应
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Only card-bin responses are handled; every other response key is ignored here.
        if (param.key.equals(PayServiceMap.TTS_CARD_BIN)) {
            CardBinResult result = (CardBinResult) param.result;
            // A response counts as usable only when flag is true, status is 0, and both data and
            // nocardPayItem are present; anything else falls into the failure branch.
            if (result.flag && result.status == 0 && result.data != null
                    && result.data.nocardPayItem != null) {
                PayInfo.PayTypeInfo mPayTypeInfo = null;
                // The request may carry the payment type in ext; the large-payment check runs only
                // when it does.
                if (param.ext instanceof PayInfo.PayTypeInfo) {
                    mPayTypeInfo = (PayInfo.PayTypeInfo) param.ext;
                }
                CardBinResult.CardBinData cardData = getLogicManager().mCardBinLogic.getCurCardBinData();
                if (null != mPayTypeInfo) {
                    getLogicManager().mLargePayLogic.validateLargePayOnCardBin(mPayTypeInfo, cardData);
                }

                // Stores the new result as the multi-credential result before any refresh, so
                // refreshAllInfo reads the new data.
                mCardBinLogic.setMultiCredentialsCardBinResult(result);
                // For an identity card the fields are rebuilt, and if the payment now counts as a
                // large bank payment, the frame closes and pay info is requested again with
                // "changed_price".
                if("IDENTITYCARD".equals(mCardBinLogic.getCurCredentialName())) {
                    refreshAllInfo(result, false);

                    if (getLogicManager().mLargePayLogic.isLargeBankPayOnFrameCashier()) {
                        finishImmediate();
                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
                        return;
                    }
                } else {
                    // For other document types the field view is told which credential index is
                    // now current before the rebuild.
                    getNeedFieldPayView().notifyCertTypeChanged(mCardBinLogic.getCurCredentialIndex());
                    refreshAllInfo(result, false);
                }
            } else {
                // A failed lookup for an identity card shows a dialog whose confirm button closes
                // the frame; other types only show an alert, using the server message when there
                // is one.
                if ("IDENTITYCARD".equals(mCardBinLogic.getCurCredentialName())) {
                    showNotSupportDialog("系统繁忙，请重试");
                } else {
                    if (!TextUtils.isEmpty(result.statusmsg)) {
                    	getGlobalContext().getLocalFragment().qShowAlertMessage(R.string.pub_pay_tips, result.statusmsg);
					}else {
						getGlobalContext().getLocalFragment().qShowAlertMessage(R.string.pub_pay_tips, "抱歉，暂不支持该证件类型");
					}
                }
                // 不支持的换回原来的证件类型
                mCardBinLogic.setCurCredentialName(getNeedFieldPayView().getCheckedCertCode());
                mCardBinLogic.setCurCredentialIndex(getNeedFieldPayView().getSelCertType());
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the confirm button, which dismisses
     * it and finishes the frame.
     */
    private void showNotSupportDialog(String message) {
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.pub_pay_notice)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    QASMDispatcher.dispatchVirtualMethod(this, arg0, Integer.valueOf(arg1),
                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                    ViewHelper.dismissDialog(arg0);
                    finishImmediate();
                }
            }).show();
    }

    /**
     * Dereferences the current result's data and nocardPayItem directly, so it may only run while
     * both exist.
     */
    private void refreshBackFillFields() {
        PayInputItems backFillInputItems = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.backFillInputItems;
        String backFillKey = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.backFillKey;
        getNeedFieldPayView().setBackFillFields(backFillInputItems, backFillKey);
    }

    // 初始化卡需要填写的字段
    private void initInputFields(boolean isShowPreInputFields) {
        CardBinResult.CardBinData cardData = mCardBinLogic.getCurCardBinData();
        // 填写字段变更监听
        getNeedFieldPayView().setInputWatcher(new NeedFieldPayView.InputWatcher() {

            @Override
            public void inputChanged(NeedFieldPayView needFieldPayView) {
                refreshActionButtonStatus(needFieldPayView);
            }
        });
        getNeedFieldPayView().setSendVcodeInfo(cardData.nocardPayItem.sendVcodeInfo);
        // Collects the parameters for the SMS verification code request from user, order, pay info
        // and card data, then hands them to the field view.
        TelCodeParam mTelCodeParam = new TelCodeParam();
        mTelCodeParam.userId = UCUtils.getInstance().getUserid();
        // Starts from the remaining pay amount; onCalculateComplete later overwrites it with the
        // real pay amount.
        mTelCodeParam.amount = getGlobalContext().getPayCalculator().getRemainPayAmount().toString();
        mTelCodeParam.domain = getGlobalContext().getDataSource().getPayInfo().domain;
        // 特定卡通道种类
        mTelCodeParam.venderId = cardData.nocardPayItem.venderId;
        mTelCodeParam.wrapperId = getGlobalContext().getDataSource().getBizInfo().wrapperid;
        mTelCodeParam.orderNo = getGlobalContext().getDataSource().getBizInfo().qOrderId;
        mTelCodeParam.cardType = cardData.nocardPayItem.cardType;
        mTelCodeParam.cardNo = mCardBinLogic.getCardNo();
        mTelCodeParam.bankName = cardData.nocardPayItem.name;
        mTelCodeParam.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
        mTelCodeParam.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;
        getNeedFieldPayView().setTelCodeParam(mTelCodeParam);
        PayNeedItems bankNeedFields = cardData.nocardPayItem.bankNeedFields;
        // The cvv2 and expiry fields get their help images from pay info, and only when the server
        // asked for those fields.
        if (bankNeedFields.cvv2 != null) {
            bankNeedFields.cvv2.cHelpStr = getGlobalContext().getDataSource().getPayInfo().cvv2Pic;
        }

        if (bankNeedFields.expiredDate != null) {
            bankNeedFields.expiredDate.cHelpStr = getGlobalContext().getDataSource().getPayInfo().validPic;
        }
        getNeedFieldPayView().setBankNeedFields(bankNeedFields, isShowPreInputFields);
        getNeedFieldPayView().setAutoFillOrderDetail(getGlobalContext().getDataSource().getPayThrough().orderDetail);
    }

    public NeedFieldPayView getNeedFieldPayView() {
        return mNeedFieldPayView;
    }

    /**
     * True when the user left the bind-card box ticked; in the isLjCashier case showBindCardView
     * forces it on while hiding it.
     */
    public boolean shouldBindCard() {
        return mBankBindCb.isChecked();
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.MATCH_PARENT;
    }

    @Override
    public void onWillDestroy() {
        super.onWillDestroy();
        getGlobalContext().unregisterCalculateCompleteListener(this);
        if (getLogicManager().mBankDiscountLogic.removeCardDiscountInfo("OneBankPay") != null
                && !getGlobalContext().isCashierDestroy()) {
            getGlobalContext().notifyPaymentChanged(null);
        }
        // Random-reduce support is switched back on each time the frame is destroyed.
        getLogicManager().mBankDiscountLogic.setSupportRandomReduce(true);
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    @Override
    protected boolean adaptSoftKeyInput() {
        return true;
    }

    /**
     * Shows the bank name, adding the suffix " 银行卡" (bank card) only when the name is exactly
     * "VISA", plus the formatted card number and an optional note that is hidden when empty.
     */
    public void refreshCardInfo() {
        mBankInfo.setText(mCardBinLogic.getCurCardBinData().nocardPayItem.name);
        if ("VISA".equals(mCardBinLogic.getCurCardBinData().nocardPayItem.name)) {
            mBankInfo.setText(mCardBinLogic.getCurCardBinData().nocardPayItem.name + " 银行卡");
        }
        mBankNo.setText(FormatUtils.formatCardNo(mCardBinLogic.getCardNo(), 4));

        // 虚拟卡备注信息
        String cardTip = mCardBinLogic.getCurCardBinData().cardTip;
        if (!TextUtils.isEmpty(cardTip)) {
            mBankNote.setText(cardTip);
            mBankNote.setVisibility(View.VISIBLE);
        } else {
            mBankNote.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the fields from the pay result, then shows its message; confirming that dialog
     * requests the card bin again.
     */
    public void refreshInputFields(TTSPayResult ttsPayResult) {
        getNeedFieldPayView().refreshViewForFields(ttsPayResult.refreshPayinfo);
        showErrorDialog(ttsPayResult.statusmsg);
    }

    /**
     * Same field refresh as refreshInputFields, without any dialog.
     */
    public void refreshInputFieldsOnly(TTSPayResult ttsPayResult) {
        getNeedFieldPayView().refreshViewForFields(ttsPayResult.refreshPayinfo);
    }

    /**
     * A non-cancelable error dialog whose confirm button dismisses it and re-runs the card-bin
     * request, whose response comes back through onMsgSearchComplete.
     */
    private void showErrorDialog(String errMsg) {
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.pub_pay_notice)
            .setMessage(errMsg)
            .setCancelable(false)
            .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    QASMDispatcher.dispatchVirtualMethod(this, arg0, Integer.valueOf(arg1),
                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                    ViewHelper.dismissDialog(arg0);
                    requestCardBin();
                }
            }).show();
    }

    /**
     * Re-queries the card bin for the stored bank-card payment type.
     */
    private void requestCardBin() {
        mCardBinLogic.requestCardBin(mCardBinLogic.getBankCardPayTypeInfo());
    }

    @Override
    public void onCalculateComplete() {
        refreshBankCardTopTip(null);
        //更新电话验证码amount
        if (getNeedFieldPayView() != null && getNeedFieldPayView().getTelCodeParam() != null) {
            getNeedFieldPayView().getTelCodeParam().amount = getGlobalContext().getPayCalculator()
                    .getRealPayAmount().toString();
        }
    }

    @Override
    public void handleIdentityChangeEvent(NeedFieldPayView needFieldPayView, String certCode, int index) {
        String curCredentialName = certCode;
        if("IDENTITYCARD".equals(curCredentialName)){
            //识别身份证类型
            LogEngine.log(getContext(), "ChooseIdType", "IdCardClicked");
            // The identity-card branch stores the name but leaves the stored credential index
            // unchanged.
            mCardBinLogic.setCurCredentialName(curCredentialName);
            needFieldPayView.notifyCertTypeChanged(index);
            refreshAllInfo(mCardBinLogic.getCurCardBinResult(), false);
        }else {
            if (!mCardBinLogic.isElseIDInvalid()) {
                mCardBinLogic.setCurCredentialName(curCredentialName);
                mCardBinLogic.setCurCredentialIndex(index);
                if (mCardBinLogic.getCurCardBinResult() != null) {
                    needFieldPayView.notifyCertTypeChanged(index);
                    refreshAllInfo(mCardBinLogic.getCurCardBinResult(), false);
                } else {
                    mCardBinLogic.requestCardBin(mCardBinLogic.getBankCardPayTypeInfo());
                }
            } else {
                needFieldPayView.showAlertDialog("暂不支持，请使用其它证件");
            }
        }
    }

    /**
     * Refreshes the fields, then offers two exits: cancel re-requests the card bin, and the
     * positive button closes the frame and re-requests pay info with no reason string.
     */
    public void showUseOtherPayMethodDialog(TTSPayResult ttsPayResult) {
		getNeedFieldPayView().refreshViewForFields(ttsPayResult.refreshPayinfo);
		new AlertDialog.Builder(getContext())
		        .setTitle(R.string.pub_pay_notice)
				.setMessage(ttsPayResult.statusmsg)
				.setCancelable(false)
				.setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {// 重新请求cardbin
			                @Override
			                public void onClick(DialogInterface arg0, int arg1) {
			                    QASMDispatcher.dispatchVirtualMethod(this, arg0, Integer.valueOf(arg1),
			                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
		                        ViewHelper.dismissDialog(arg0);
		                        requestCardBin();
		                    }
		                })
		        .setPositiveButton("其它支付方式", new DialogInterface.OnClickListener() {// 确定：返回订单页重新取payinfo
			                @Override
							public void onClick(DialogInterface dialog, int which) {
								QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
										"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
								ViewHelper.dismissDialog(dialog);
								finishImmediate();
								getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
							}
						})
				.show();
	}

    @Override
    protected void onDetachFromGroup() {
        super.onDetachFromGroup();
        if (Build.VERSION.SDK_INT >= 23) {
            getGlobalContext().notifyPaymentChanged(null);
        }
    }

    /**
     * Visa-card payment shows its amount including the fee; any other card shows the calculator's
     * real pay amount. Both are prefixed with ¥.
     */
    public String getAmountStr() {
        if (getLogicManager().mVisaCardLogic.isVisaCardPay()) {
            return "¥" + getLogicManager().mVisaCardLogic.getPayAmountWithFee();
        }
        return "¥" + getGlobalContext().getPayCalculator().getRealPayAmount().toString();
    }

    /**
     * Returns the bank tip only for a card marked as foreign with the string "true", and an empty
     * string otherwise, so refreshBankCardTopTip skips it.
     */
    public String getFeeInfoStr() {
        if (getGlobalContext().getLogicManager().mCardBinLogic.getCurCardBinData() != null
            && getGlobalContext().getLogicManager().mCardBinLogic.getCurCardBinData().nocardPayItem != null
            && "true".equals(getGlobalContext().getLogicManager().mCardBinLogic.getCurCardBinData().nocardPayItem.isForeignCard)) {
            return getGlobalContext().getLogicManager().mVisaCardLogic.getBankTip(getGlobalContext().getLogicManager().mCardBinLogic.getCurCardBinData().nocardPayItem.currencyAmountInfo);
        }
        return "";
    }

    /**
     * Empty unless the total reduction is above zero, so a zero discount adds nothing to the tip.
     */
    public String getDiscountAmountStr() {
        if (getGlobalContext().getPayCalculator().getTotalReduceDecimal().doubleValue() > 0) {
            return "¥" + getGlobalContext().getPayCalculator().getTotalReduceDecimal().toString();
        }
        return "";
    }

    /**
     * Builds the tip as prefix, amount, optional fee and optional discount, then colours the
     * amount, the discount and the countdown with #ff5555. For example, with no countdown and a
     * non-Visa card the text is "完善信息并支付¥100.00", "支付" is found at index 5, and indexes 7 to 14
     * are coloured.
     */
    public void refreshBankCardTopTip(String sceneCount) {
        boolean isVisaCard = getLogicManager().mVisaCardLogic.isVisaCardPay();
        String baseTip = isVisaCard ? "支付" : "完善信息并支付";
        String mTipFirst = TextUtils.isEmpty(sceneCount) ? baseTip : "请在 " + sceneCount + " 内"
            + (isVisaCard ? "支付" : "完善信息并支付");
        StringBuilder tip = new StringBuilder(mTipFirst);
        tip.append(getAmountStr());
        if (!TextUtils.isEmpty(getFeeInfoStr())) {
            tip.append(getFeeInfoStr());
        }
        if (!TextUtils.isEmpty(getDiscountAmountStr())) {
            tip.append("(已立减");
            tip.append(getDiscountAmountStr());
            tip.append(")");
        }
        String tipString = tip.toString();
        QSpannableString span = new QSpannableString(tipString);
        // The amount span starts right after the first "支付" in the text, which precedes the amount
        // in both prefix forms.
        int mStartIndex = tipString.indexOf("支付")+2;
        int mEndIndex = mStartIndex + getAmountStr().length();
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5555")), mStartIndex, mEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(getDiscountAmountStr())) {
            // The discount span starts two characters after "立减", the point where the discount
            // amount was appended.
            if (tipString.contains("立减")) {
                mStartIndex = tipString.indexOf("立减")+2;
                mEndIndex = mStartIndex + getDiscountAmountStr().length();
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5555")), mStartIndex, mEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The countdown span starts at index 2, the space after "请在", and covers that space plus
        // the countdown; for "15分钟" it covers indexes 2 to 7.
        if (!TextUtils.isEmpty(sceneCount)) {
            // 请在XX内支付
            int startIdx = 2;
            int endIdx = startIdx + sceneCount.length() + 1;
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5555")), startIdx,
                endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTopTip.setText(span);
    }

    /**
     * 绑卡支付和快捷支付的处理
     * @param result
     */
    public void showBindCardView(CardBinResult result) {
        // The whole bind area is shown only when nocardPayItem.isAppSupportBind is the string
        // "true"; otherwise it is hidden and the fast-payment tip is not processed.
        if("true".equals(result.data.nocardPayItem.isAppSupportBind)){
            mBindLl.setVisibility(View.VISIBLE);
            CardBinTipInfo cardbinTipInfo = result.data.nocardPayItem.cardbinTipInfo;
            CardBinTipInfo.TipInfo bindCardTip = null;
            if(cardbinTipInfo != null){
                bindCardTip = cardbinTipInfo.bindCardTip;
            }
            // In this cashier mode binding is forced on and the checkbox is hidden, so the user
            // cannot opt out.
            if (getGlobalContext().getLogicManager().mPayRejectLogic.isLjCashier()) {
                mBankBindCb.setChecked(true);
                mBankBindCb.setVisibility(View.GONE);
            } else {
                mBankBindCb.setVisibility(bindCardTip != null && bindCardTip.hasCheckBox() ? View.VISIBLE : View.GONE);
                mBankBindCb.setChecked(bindCardTip != null && bindCardTip.isSelected());
            }
            // Without a bind tip, the checkbox, text and layout are all hidden.
            if (bindCardTip != null) {
                StringBuffer msg = new StringBuffer(bindCardTip.text);
                //先显示默认文案,防止绑卡文案显示隐藏错误
                mBindText.setText(msg);
                mBindText.setMovementMethod(LinkMovementMethod.getInstance());
                QSpannableString spannable = new QSpannableString(msg);
                if (!TextUtils.isEmpty(bindCardTip.hrefText)) {
                    // If the link text is not found, start is -1 and getLinkSpannable returns the
                    // plain message without spans.
                    int start = msg.indexOf(bindCardTip.hrefText);
                    int end = start + bindCardTip.hrefText.length();
                    String hrefUrl = bindCardTip.hrefUrl;
                    spannable = getLinkSpannable(msg.toString(), start, end, hrefUrl);
                }
                mBindText.setText(spannable);
            } else {
                mBankBindCb.setVisibility(View.GONE);
                mBindText.setVisibility(View.GONE);
                mBindLayout.setVisibility(View.GONE);
            }

            CardBinTipInfo.TipInfo fastPaymentTip = null;
            if (cardbinTipInfo != null) {
                fastPaymentTip = cardbinTipInfo.fastPaymentTip;
            }
            // The fast-payment tip is handled only inside the bind-supported branch.
            dealWithFastPaymentTip(result, fastPaymentTip);

        }else {
            mBindLl.setVisibility(View.GONE);
        }
    }

    public void refreshActionButtonText() {
        // The label is reset on every refreshAllInfo call.
        getActionButton().setText("立即支付");
    }

    private void refreshActionButtonStatus(NeedFieldPayView need) {
        // The button is enabled only while the field view is visible and passes its basic
        // validation.
        getActionButton().setEnabled(need.getVisibility() == View.VISIBLE && need.isValidate());
    }

    private void dealWithFastPaymentTip(CardBinResult result, CardBinTipInfo.TipInfo fastPaymentTip){
        // Shows the fast-payment row only when the server sent a tip. The text is the tip, linked
        // when its link text is found, followed by the bank agreement from setExtraAgreement.
        if(fastPaymentTip != null){
            mFastPaymentLayout.setVisibility(View.VISIBLE);
            mFastPaymentLine.setVisibility(View.VISIBLE);
            mFastPaymentCb.setVisibility(fastPaymentTip.hasCheckBox() ? View.VISIBLE : View.GONE);
            mFastPaymentCb.setChecked(fastPaymentTip.isSelected());
            StringBuffer msg = new StringBuffer(fastPaymentTip.text);
            //先显示默认文案,防止绑卡文案显示隐藏错误
            mFastPaymentDescTv.setText(msg);
            mFastPaymentDescTv.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(fastPaymentTip.hrefText)) {
                int start = msg.indexOf(fastPaymentTip.hrefText);
                int end = start + fastPaymentTip.hrefText.length();
                String hrefUrl = fastPaymentTip.hrefUrl;
                QSpannableString msgSpan = getLinkSpannable(msg.toString(), start, end, hrefUrl);
                ssb.append(msgSpan);
            } else {
                ssb.append(msg);
            }
            // The agreement is appended even when its title is empty; in that case it adds no
            // link.
            QSpannableString extraAgree = setExtraAgreement(result);
            ssb.append(extraAgree);
            mFastPaymentDescTv.setText(ssb);
        } else {
            mFastPaymentLayout.setVisibility(View.GONE);
            mFastPaymentLine.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps a non-empty agreement title in 《》 and makes all of it a link to the agreement URL; an
     * empty title is returned as is, without a link.
     */
    private QSpannableString setExtraAgreement(final CardBinResult result){
        String pcBankAgreementTitle = result.data.nocardPayItem.pcBankAgreementTitle;
        String pcBankAgreementUrl = result.data.nocardPayItem.pcBankAgreementUrl;
        String showStr=pcBankAgreementTitle;
        QSpannableString extraAgreement = new QSpannableString(pcBankAgreementTitle);
        if(!TextUtils.isEmpty(pcBankAgreementTitle)) {
            showStr = "《" + pcBankAgreementTitle + "》";
            extraAgreement = getLinkSpannable(showStr, 0, showStr.length(), pcBankAgreementUrl);
        }
        return extraAgreement;
    }

    /**
     * Adds a clickable span and a blue colour span over start to end, and only when start is not
     * negative, so a missing link text leaves the message unchanged.
     */
    private QSpannableString getLinkSpannable(String msg, int start, int end, final String hrefUrl){
        QSpannableString spannable = new QSpannableString(msg);
        if (start >= 0) {
            spannable.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    QASMDispatcher.dispatchVirtualMethod(this, widget,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    // Opens the link URL in a web view on the cashier activity.
                    StartComponent.gotoHytiveWebView(getGlobalContext().getCashierActivity(), hrefUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the underline the clickable span would otherwise draw, so the link
                    // shows only as blue text.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int blueSpanStartIndex = start;
            int blueSpanEndIndex = end;
            int blueSpanColor = getResources().getColor(R.color.pub_pay_text_span_blue);
            spannable.setSpan(new ForegroundColorSpan(blueSpanColor), blueSpanStartIndex, blueSpanEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
