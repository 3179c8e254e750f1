/*
 * Shows and drives a full-screen bank-card payment page for a card whose card-bin lookup has
 * already returned data, filling in the card details, the bank's required input fields, and the
 * bind-card and fast-payment tips from the card-bin logic's current result. Setup in
 * onFrameCreated leaves at once when that data is missing; otherwise it builds the views and runs
 * refreshAllInfo, which rebuilds the input fields, the card display, the tips and the button state
 * together. Credential-type changes either reuse the stored result or start a new card-bin
 * request, whose reply comes back through onMsgSearchComplete and then either refreshes the page
 * again or closes it. Price recalculations arrive through onCalculateComplete while the frame is
 * registered, and onDestroy unregisters it and clears the credential data held by the card-bin
 * logic.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.maxpay.view.MaxBankCardTypeView;
import com.lantalio.pay.inner.maxpay.view.MaxCountDownView;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.widget.ActionButton;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CardBinLogic;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.EditPayView;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.protocol.IdentityChangeHandler;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.response.TTSPayResult;

/**
 * Frame that listens for both price recalculations and credential switches in its input view, so
 * both call back into it; its listener registration must follow its own lifetime, from
 * onFrameCreated to onDestroy.
 */
public class MaxBankPayFrame extends MaxBaseFrame implements OnCalculateCompleteListener, IdentityChangeHandler {
    // 新方案控件
    private CardBinLogic mCardBinLogic;
    /**
     * Input view for the fields the bank asks for. It is set only in initViewById, so it is still
     * null before onFrameCreated gets past its early exit, which is why onCalculateComplete checks
     * it.
     */
    private NeedFieldPayView mNeedFieldPayView;
    /**
     * Pay button of this frame, used instead of the base action button that showActionButton
     * hides; refreshActionButtonStatus sets whether it is enabled.
     */
    public ActionButton mMaxActionBtn;
    /**
     * Countdown banner created in handleView and added to the head; it stays hidden until
     * refreshCountDownView receives a non-empty time.
     */
    private MaxCountDownView mMaxCountDownView;
    /**
     * Card logo, name, discount tag and subtitle view; it is placed inside mCardTypeView and
     * filled by refreshCardInfo.
     */
    public MaxBankCardTypeView mMaxBankCardTypeView;
    private AmountDetailView mAmountDetailView; // 支付金额明细
    //上面是新方案的控件
    private EditPayView mBankNo;
    //是否绑卡
    private LinearLayout mBindLl;
    /**
     * Bind-card choice read by shouldBindCard; its visibility and checked state come from the bind
     * tip of the card-bin result.
     */
    private CheckBox mBankBindCb;
    private LinearLayout mBindLayout;
    private LinearLayout mCardTypeView;
    private TextView mBindText;
    //快捷支付
    public LinearLayout mFastPaymentLayout;
    public CheckBox mFastPaymentCb;
    public TextView mFastPaymentDescTv;

    public MaxBankPayFrame(GlobalContext global) {
        super(global);
    }

    @Override
    protected View onCreateView() {
        // Records a page event before inflating. Inflating with a null root means no parent is
        // passed in, so layout params on the layout's root element are not taken from a parent
        // here.
        LogEngine.getInstance(getGlobalContext()).log("CardOne_Page");
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_maxpay_bankpay_frame, null);
    }

    @Override
    protected void onFrameCreated(View v, Bundle savedInstanceState) {
        super.onFrameCreated(v, savedInstanceState);
        QAVUtils qavUtils = new QAVUtils(getGlobalContext(), this);
        qavUtils.QAVgetName();
        setTitle("银行卡支付");
        setLeftBar(FlexFrame.LeftBar.BACK);

        // The card-bin logic comes from the shared logic manager, so the card number, current
        // result and credential state read and changed here are the same state that other users of
        // that manager see.
        mCardBinLogic = getGlobalContext().getLogicManager().mCardBinLogic;
        // Leave at once when card-bin data is missing or has no no-card pay item, since the setup
        // below reads nocardPayItem on every path.
        if (mCardBinLogic.getCurCardBinData() == null || mCardBinLogic.getCurCardBinData().nocardPayItem == null) {
            finishImmediate();
            return;
        }

        // Views must be looked up and built before any refresh below, because each refresh writes
        // into these fields.
        initViewById();
        handleView();
        // Registered only after the views exist, so a recalculation callback finds them set;
        // onDestroy removes this registration again.
        getGlobalContext().registerCalculateCompleteListener(this);
        getLogicManager().mBankDiscountLogic.initWhenOneBankDiscount(mCardBinLogic.getCurCardBinResult());
        PayUtils.adapterPhoneNumberLength(getLogicManager(), mNeedFieldPayView);
        getNeedFieldPayView().setIsFirstBackInputFlag(true);
        // 监听证件类型切换
        getNeedFieldPayView().setIdentityChangeHandler(this);
        // Passing null makes the countdown refresh return at once, so the banner stays hidden at
        // this point.
        refreshCountDownView(null);
        refreshAmountDetailView();
        // Passing true lets the input fields take pre-filled values on first display; every later
        // refresh passes false.
        refreshAllInfo(mCardBinLogic.getCurCardBinResult(), true);
        // Back-fill runs after refreshAllInfo has configured the input fields, since it writes
        // into them.
        refreshBackFillFields();
        // Values read over NFC are written into the fields first, and only then is the NFC session
        // ended.
        getNeedFieldPayView().fillFieldForNfc(getGlobalContext());
        getLogicManager().mNfcLogic.endNfc();
    }

    /**
     * Rebuilds the page in a fixed order: input fields first, then the card display and bind tips,
     * and last the button state, which depends on the fields just built. The cardBinResult
     * argument feeds only the bind and fast-payment tips; the other steps read the card-bin
     * logic's current data.
     */
    private void refreshAllInfo(CardBinResult cardBinResult, boolean isPreFillFields) {
        initInputFields(isPreFillFields);
        refreshCardInfo();
        showBindCardView(cardBinResult);
        refreshActionButtonStatus(getNeedFieldPayView());
    }

    private void initViewById() {
        mAmountDetailView = (AmountDetailView) findViewById(R.id.pub_pay_maxpay_amount_detail_view);
        mNeedFieldPayView = (NeedFieldPayView) findViewById(R.id.pub_pay_maxpay_bank_nfpv_input_fields);
        mBankNo = (EditPayView) findViewById(R.id.pub_pay_maxpay_bank_cardno);
        mBindLl = (LinearLayout) findViewById(R.id.pub_pay_maxpay_bank_ll_cb);
        mBankBindCb = (CheckBox) findViewById(R.id.pub_pay_maxpay_bank_cb_bind);
        mBindLayout = (LinearLayout) findViewById(R.id.pub_pay_maxpay_bind_layout);
        mCardTypeView = (LinearLayout) findViewById(R.id.pub_pay_maxpay_bankcard_type_view);
        mBindText = (TextView) findViewById(R.id.pub_pay_maxpay_bank_cb_bind_text);
        mFastPaymentCb = (CheckBox) findViewById(R.id.pub_pay_maxpay_cb_fast_payment);
        mFastPaymentDescTv = (TextView) findViewById(R.id.pub_pay_maxpay_cb_fast_payment_text);
        mFastPaymentLayout = (LinearLayout) findViewById(R.id.pub_pay_maxpay_layout_fast_payment);
        mMaxActionBtn = (ActionButton) findViewById(R.id.pub_pay_maxpay_payframe_actionbtn);
    }

    private void handleView() {
        mAmountDetailView.init(getGlobalContext());
        mMaxCountDownView = new MaxCountDownView(getGlobalContext().getContext());
        mMaxCountDownView.setVisibility(View.GONE);
        addToHead(mMaxCountDownView);
        mMaxBankCardTypeView = new MaxBankCardTypeView(getGlobalContext().getContext());
        mCardTypeView.addView(mMaxBankCardTypeView);

        mMaxActionBtn.setOnClickListener(new SynchronousOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                onActionExecute();
            }
        }));
    }

    /**
     * Copies the vendor id and amount into the combined-pay info before checking, so the pay
     * parameters are current even if strict validation then fails; the result is the input view's
     * strict validation.
     */
    @Override
    public boolean actionValidate() {
        collectPayParam();
        return getNeedFieldPayView().isStrictValidate();
    }

    private void collectPayParam() {
        // 收集银行卡支付参数
        PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) getPaySelector().findPayType(1);
        // Combined-pay info is filled only when it is present; without it, nothing is copied and
        // only validation follows.
        if (bankCardPayTypeInfo.cCombineInfo != null) {
            bankCardPayTypeInfo.cCombineInfo.venderId = mCardBinLogic.getCurCardBinData().nocardPayItem.venderId;
            bankCardPayTypeInfo.cCombineInfo.payAmount = bankCardPayTypeInfo.cAmount;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param.key.equals(PayServiceMap.TTS_CARD_BIN)) {
            CardBinResult cardBinResult = (CardBinResult) param.result;
            if (cardBinResult.flag && cardBinResult.status == 0 && cardBinResult.data != null && cardBinResult.data.nocardPayItem != null) {
                PayInfo.PayTypeInfo bankCardPayTypeInfo = null;
                // The pay type comes from the request's ext value; without one, the large-pay
                // check below is skipped.
                if (param.ext != null && param.ext instanceof PayInfo.PayTypeInfo) {
                    bankCardPayTypeInfo = (PayInfo.PayTypeInfo) param.ext;
                }
                //查询卡bin成功后，在设置证件信息之前，先做大额的判断
                CardBinResult.CardBinData cardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();
                if (bankCardPayTypeInfo != null) {
                    getLogicManager().mLargePayLogic.validateLargePayOnCardBin(bankCardPayTypeInfo, cardBinData);
                }
                // Stored before any refresh, since refreshAllInfo reads the current card-bin data
                // back from the logic.
                mCardBinLogic.setMultiCredentialsCardBinResult(cardBinResult);
                if ("IDENTITYCARD".equals(mCardBinLogic.getCurCredentialName())) {    //证件类型是身份证的时候
                    // 刷新页面输入框
                    refreshAllInfo(cardBinResult, false);
                    // 证件类型是身份证的时候，才判断大额支付
                    if (getLogicManager().mLargePayLogic.isLargeBankPayOnFrameCashier()) {
                        // 大额支付时直接finish掉页面，刷新支付信息
                        finishImmediate();
                        // The frame closes first, and then a fresh pay-info request is started
                        // with the changed_price reason.
                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
                    }
                } else {
                    // 如果不是身份证，则不需要判断大额的优惠
                    getNeedFieldPayView().notifyCertTypeChanged(mCardBinLogic.getCurCredentialIndex());
                    refreshAllInfo(cardBinResult, false);
                }

            } else {
                // For an ID card, a failed lookup shows a dialog that cannot be cancelled and
                // whose button closes the frame.
                if ("IDENTITYCARD".equals(mCardBinLogic.getCurCredentialName())) { // 身份证查询失败时弹框并关闭页面
                    showNotSupportDialog("系统繁忙，请重试");
                } else {
                    if (!TextUtils.isEmpty(cardBinResult.statusmsg)) {
                        getGlobalContext().getLocalFragment().qShowAlertMessage(R.string.pub_pay_tips, cardBinResult.statusmsg);
                    } else {
                        getGlobalContext().getLocalFragment().qShowAlertMessage(R.string.pub_pay_tips, "抱歉，暂不支持该证件类型");
                    }
                }
                // After any failure, the logic's credential name and index are reset from what the
                // input view has checked, keeping the two in step after a rejected switch.
                mCardBinLogic.setCurCredentialName(getNeedFieldPayView().getCheckedCertCode());
                mCardBinLogic.setCurCredentialIndex(getNeedFieldPayView().getSelCertType());
            }
        }
    }

    /**
     * Modal notice with one button, which dismisses the dialog and then closes the frame.
     */
    private void showNotSupportDialog(String msg) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        finishImmediate();
                    }
                })
                .show();
    }

    /**
     * The amount detail view is redrawn from pay type 1, the same bank-card type that
     * collectPayParam uses.
     */
    private void refreshAmountDetailView() {
        mAmountDetailView.changeValueByPayType(getPaySelector().findPayType(1));
    }

    // 回填字段信息 ，重新设置
    private void refreshBackFillFields() {
        // Assumes a current card-bin result with data and a no-card item; onFrameCreated only gets
        // here past the early exit, which covers missing card-bin data and a missing no-card item.
        PayInputItems payInputItems = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.backFillInputItems;
        String backFillKey = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.backFillKey;
        getNeedFieldPayView().setBackFillFields(payInputItems, backFillKey);
    }

    /**
     * Configures the input view from the current card-bin data: the change watcher, the
     * verification-code info, the parameters for a phone-code request, and the bank's required
     * fields with their help images. It reads nocardPayItem and its fields without null checks.
     */
    private void initInputFields(boolean isPreFill) {
        CardBinResult.CardBinData cardBinData = mCardBinLogic.getCurCardBinData();
        // Every input change re-evaluates whether the pay button is enabled.
        getNeedFieldPayView().setInputWatcher(new NeedFieldPayView.InputWatcher() {
            @Override
            public void inputChanged(NeedFieldPayView view) {
                refreshActionButtonStatus(view);
            }
        });
        getNeedFieldPayView().setSendVcodeInfo(cardBinData.nocardPayItem.sendVcodeInfo);

        // Phone-code request parameters. The amount starts as the remaining pay amount, and
        // onCalculateComplete later overwrites it with the real pay amount.
        TelCodeParam telCodeParam = new TelCodeParam();
        telCodeParam.userId = UCUtils.getInstance().getUserid();
        telCodeParam.amount = getGlobalContext().getPayCalculator().getRemainPayAmount().toString();
        telCodeParam.domain = getGlobalContext().getDataSource().getPayInfo().domain;
        telCodeParam.venderId = cardBinData.nocardPayItem.venderId;
        telCodeParam.wrapperId = getGlobalContext().getDataSource().getBizInfo().wrapperid;
        telCodeParam.orderNo = getGlobalContext().getDataSource().getBizInfo().qOrderId;
        telCodeParam.cardType = cardBinData.nocardPayItem.cardType;
        telCodeParam.cardNo = mCardBinLogic.getCardNo();
        telCodeParam.bankName = cardBinData.nocardPayItem.name;
        telCodeParam.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
        telCodeParam.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;
        getNeedFieldPayView().setTelCodeParam(telCodeParam);

        PayNeedItems payNeedItems = cardBinData.nocardPayItem.bankNeedFields;

        // Help images are attached only to the fields the bank actually requires, and before
        // setBankNeedFields so the view receives them with the fields.
        if (payNeedItems.cvv2 != null) {
            payNeedItems.cvv2.cHelpStr = getGlobalContext().getDataSource().getPayInfo().cvv2Pic;
        }
        if (payNeedItems.expiredDate != null) {
            payNeedItems.expiredDate.cHelpStr = getGlobalContext().getDataSource().getPayInfo().validPic;
        }
        getNeedFieldPayView().setBankNeedFields(payNeedItems, isPreFill);
        getNeedFieldPayView().setAutoFillOrderDetail(getGlobalContext().getDataSource().getPayThrough().orderDetail);
    }

    public NeedFieldPayView getNeedFieldPayView() {
        return mNeedFieldPayView;
    }

    /*
            获取是否绑卡
         */
    public boolean shouldBindCard() {
        // Reflects the checkbox even while it is hidden; showBindCardView sets it unchecked when
        // the bind tip is missing.
        return mBankBindCb.isChecked();
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.MATCH_PARENT;
    }

    @Override
    protected boolean adaptSoftKeyInput() {
        return true;
    }

    /**
     * After the base teardown, the listener is removed. A payment-changed notice is sent only when
     * a OneBankPay discount was actually removed and the cashier itself is not destroyed.
     * Credential data is then cleared and random reduce is enabled again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解除计算完成监听
        getGlobalContext().unregisterCalculateCompleteListener(this);
        if (getLogicManager().mBankDiscountLogic.removeCardDiscountInfo("OneBankPay") != null
                && !getGlobalContext().isCashierDestroy()) {
            getGlobalContext().notifyPaymentChanged(null);
        }
        mCardBinLogic.clearCurCredentialData();
        getLogicManager().mBankDiscountLogic.setSupportRandomReduce(true);
    }

    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        refreshActionButtonText();
    }

    @Override
    protected boolean showActionButton() {
        return false;
    }

    @Override
    protected void onBackPressed() {
        LogEngine.getInstance(getGlobalContext()).log("FillBankCardInfo_Exit");
        super.onBackPressed();
    }

    // 刷新银行卡信息
    public void refreshCardInfo() {
        // The card number is set even when there is no card-bin data; the logo, name, tag and
        // subtitle are set only when that data exists.
        mBankNo.setContentText(FormatUtils.formatCardNo(mCardBinLogic.getCardNo(), 4));
        CardBinResult.CardBinData cardBinData = mCardBinLogic.getCurCardBinData();
        if (cardBinData != null) {
            String bankTypeStr = cardBinData.nocardPayItem.bankLogoUrl;
            mMaxBankCardTypeView.setLogoImage(bankTypeStr);
            mMaxBankCardTypeView.setBankCardName(handleCardName(cardBinData.nocardPayItem));
            // For VISA, the name from handleCardName is replaced by the raw name followed by a
            // bank-card suffix.
            if ("VISA".equals(cardBinData.nocardPayItem.name)) {
                mMaxBankCardTypeView.setBankCardName(cardBinData.nocardPayItem.name + " 银行卡");
            }
            // The tag shows only when the total reduction is above zero, because
            // getDiscountAmountStr returns an empty string otherwise.
            if (!TextUtils.isEmpty(getDiscountAmountStr())) {
                mMaxBankCardTypeView.setBankCardTags(getDiscountAmountStr());
                mMaxBankCardTypeView.getCardtypeTags().setVisibility(View.VISIBLE);
            } else {
                mMaxBankCardTypeView.getCardtypeTags().setVisibility(View.GONE);
            }
            String cardTip = cardBinData.cardTip;
            mMaxBankCardTypeView.setSubTitle(cardTip);

        }
    }

    /**
     * Cuts the name at the first '(' and, for cardType 0 or 1, appends a credit or debit label;
     * for example, 'ABC(6222)' with cardType 1 gives 'ABC 储蓄卡'. With no '(' or one at index 0, the
     * name is returned unchanged and gets no label.
     */
    private String handleCardName(CardBinResult.NoCardPayItem payItem) {
        String temp = payItem.name;
        String cardType = payItem.cardType;
        int i = temp.indexOf("(");
        if (i > 0) {
            temp = temp.substring(0, i);
            if (!TextUtils.isEmpty(cardType)) {
                if ("0".equals(cardType)) {
                    temp += " 信用卡";
                } else if ("1".equals(cardType)) {
                    temp += " 储蓄卡";
                }
            }
        }
        return temp;
    }

    //立减金额拼接字符串
    public String getDiscountAmountStr() {
        // For example, a total reduction of 5.00 yields 立减5.00元; zero or less gives the empty
        // string.
        if (getGlobalContext().getPayCalculator().getTotalReduceDecimal().doubleValue() > 0) {
            return "立减" + getGlobalContext().getPayCalculator().getTotalReduceDecimal().toString() + "元";
        } else {
            return "";
        }
    }

    //刷新字段并弹框提示
    public void refreshInputFields(TTSPayResult result){
        // Updates the fields from the pay result, then shows its status message in a dialog whose
        // confirm button reruns the card-bin lookup.
        getNeedFieldPayView().refreshViewForFields(result.refreshPayinfo);
        showErrorDialog(result.statusmsg);
    }
    //刷新字段,不弹dialog
    public void refreshInputFieldsOnly(TTSPayResult result){
        // The same field refresh, without the dialog and without a new lookup.
        getNeedFieldPayView().refreshViewForFields(result.refreshPayinfo);
    }
    /**
     * Cannot be cancelled; confirming dismisses it and starts a new card-bin request, whose reply
     * arrives in onMsgSearchComplete.
     */
    private void showErrorDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        requestCardBin();
                    }
                })
                .show();
    }

    private void requestCardBin() {
        // Repeats the lookup with the bank-card pay type that the card-bin logic already holds.
        mCardBinLogic.requestCardBin(mCardBinLogic.getBankCardPayTypeInfo());
    }

    @Override
    public void onCalculateComplete() {
        refreshCountDownView(null);
        refreshAmountDetailView();
        refreshCardInfo();
        //更新实际支付金额
        if(getNeedFieldPayView()!=null && getNeedFieldPayView().getTelCodeParam()!=null){
        getNeedFieldPayView().getTelCodeParam().amount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        }
    }

    /**
     * The bind row shows only when isAppSupportBind is the string "true". Inside it, the checkbox
     * follows the bind tip and the tip text becomes a link where hrefText occurs; with no bind
     * tip, the checkbox, text and layout are hidden. The fast-payment tip is handled in both
     * cases.
     */
    public void showBindCardView(CardBinResult cardBinResult) {
        if ("true".equals(cardBinResult.data.nocardPayItem.isAppSupportBind)) {
            mBindLl.setVisibility(View.VISIBLE);
            CardBinTipInfo cardbinTipInfo = cardBinResult.data.nocardPayItem.cardbinTipInfo;
            CardBinTipInfo.TipInfo info = cardbinTipInfo != null ? cardbinTipInfo.bindCardTip : null;
            mBankBindCb.setVisibility(info != null && info.hasCheckBox() ? View.VISIBLE : View.GONE);
            mBankBindCb.setChecked(info != null && info.isSelected());
            if (info != null) {
                StringBuffer stringBuffer = new StringBuffer(info.text);
                mBindText.setText(stringBuffer);
                mBindText.setMovementMethod(LinkMovementMethod.getInstance());
                QSpannableString qSpannableString = new QSpannableString(stringBuffer);
                if (!TextUtils.isEmpty(info.hrefText)) {
                    // indexOf returns -1 when hrefText is not in the text, and getLinkSpannable
                    // then adds no span.
                    int startPos = stringBuffer.indexOf(info.hrefText);
                    int endPos = startPos + info.hrefText.length();
                    qSpannableString = getLinkSpannable(stringBuffer.toString(), startPos, endPos, info.hrefUrl);
                }
                mBindText.setText(qSpannableString);
            } else {
                mBankBindCb.setVisibility(View.GONE);
                mBindText.setVisibility(View.GONE);
                mBindLayout.setVisibility(View.GONE);
            }
            //快捷支付相关文字展示
            dealWithFastPaymentTip(cardBinResult, cardbinTipInfo != null ? cardbinTipInfo.fastPaymentTip : null);
        } else {
            mBindLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleIdentityChangeEvent(NeedFieldPayView view, String newCertCode, int newCertType) {
        if ("IDENTITYCARD".equals(newCertCode)) {
            // 选择身份证
            LogEngine.getInstance(getGlobalContext()).log("ChooseIdType", "IdCardClicked");
            LogEngine.log(getContext(), "ChooseIdType", "IdCardClicked");
            mCardBinLogic.setCurCredentialName(newCertCode);
            view.notifyCertTypeChanged(newCertType);
            refreshAllInfo(mCardBinLogic.getCurCardBinResult(), false);
            return;
        } else if (mCardBinLogic.isElseIDInvalid()) {
            // 其它证件类型不可用，直接提示错误
            view.showAlertDialog("暂不支持，请使用其它证件");
            return;
        } else {
            // 选择其它证件
            mCardBinLogic.setCurCredentialName(newCertCode);
            mCardBinLogic.setCurCredentialIndex(newCertType);
            if (mCardBinLogic.getCurCardBinResult() != null) {
                view.notifyCertTypeChanged(newCertType);
                refreshAllInfo(mCardBinLogic.getCurCardBinResult(), false);
            } else {
                mCardBinLogic.requestCardBin(mCardBinLogic.getBankCardPayTypeInfo());
            }
        }
    }

    public void showUseOtherPayMethodDialog(TTSPayResult paramsData) {
        // The fields are refreshed before the dialog appears. Cancel reruns the card-bin lookup;
        // the other button returns to MaxPayHomeFrame and requests fresh pay info with no reason
        // string.
        getNeedFieldPayView().refreshViewForFields(paramsData.refreshPayinfo);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(paramsData.statusmsg)
                .setCancelable(false)
                .setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        requestCardBin();
                    }
                })
                .setPositiveButton("其它支付方式", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        getFrameGroup().backToFrame(MaxPayHomeFrame.class);
                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                    }
                })
                .show();
    }

    public void refreshActionButtonText() {
        // The text is next-step when a password is needed, unless a cached simple password is both
        // owned and valid; otherwise it is pay-now. When checkPwdStatus is 1, a
        // fingerprint-support callback may later replace the text with fingerprint pay plus an
        // icon; for any other status judgeSupportIfNeed still runs, with no callback.
        if (getLogicManager().mPwdInputLogic.isPwdNeed()) {
            mMaxActionBtn.setText("下一步");
            if (getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned()
                    && getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid()) {
                mMaxActionBtn.setText("立即支付");
            }
        } else {
            mMaxActionBtn.setText("立即支付");
        }

        if (getLogicManager().mPwdInputLogic.checkPwdStatus() == 1) {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
                @Override
                public void onFingerprintSupport() {
                    mMaxActionBtn.setText("指纹支付", R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                }
            });
        } else {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
    }

    @Override
    protected void onDetachFromGroup() {
        super.onDetachFromGroup();
        // On API 23 and later, a payment-changed notice is sent each time the frame leaves its
        // group.
        if (Build.VERSION.SDK_INT >= 23) {
            getGlobalContext().notifyPaymentChanged(null);
        }
    }

    /**
     * 刷新倒计时提示
     *
     * @param countDownTime 倒计时文字，为空时不刷新
     */
    public void refreshCountDownView(String countDownTime) {
        // Null or empty text leaves the banner as it is.
        if (TextUtils.isEmpty(countDownTime)) {
            return;
        }

        boolean supportVisa = getLogicManager().mVisaCardLogic.isVisaCardPay();
        // For example, 05:00 with Visa pay gives 请在 05:00 内支付; without Visa pay, the text asks the
        // user to complete the info and pay.
        String countDownMsg = "请在 " + countDownTime + " 内" + (supportVisa ? "支付" : "完善信息并支付");
        mMaxCountDownView.setText(countDownMsg);
        mMaxCountDownView.setVisibility(View.VISIBLE);
    }

    private void refreshActionButtonStatus(NeedFieldPayView needPayView) {
        // Enabled only when the input view is visible and isValidate passes.
        mMaxActionBtn.setEnabled(needPayView.getVisibility() == View.VISIBLE && needPayView.isValidate());
    }

    //处理快捷支付
    private void dealWithFastPaymentTip(CardBinResult cardBinResult, CardBinTipInfo.TipInfo fastPaymentInfo) {
        // With a tip present, the row shows the checkbox as the tip sets it, the tip text with an
        // optional link, and then the bank agreement link from setExtraAgreement. A null tip hides
        // the whole row.
        if (fastPaymentInfo != null) {
            mFastPaymentLayout.setVisibility(View.VISIBLE);
            mFastPaymentCb.setVisibility(fastPaymentInfo != null && fastPaymentInfo.hasCheckBox() ? View.VISIBLE : View.GONE);
            mFastPaymentCb.setChecked(fastPaymentInfo != null && fastPaymentInfo.isSelected());

            StringBuffer stringBuffer = new StringBuffer(fastPaymentInfo.text);
            mFastPaymentDescTv.setText(stringBuffer);
            mFastPaymentDescTv.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // When hrefText is empty the tip text is appended as plain text without a link.
            if (!TextUtils.isEmpty(fastPaymentInfo.hrefText)) {
                int startPos = stringBuffer.indexOf(fastPaymentInfo.hrefText);
                int endPos = startPos + fastPaymentInfo.hrefText.length();
                ssb.append(getLinkSpannable(stringBuffer.toString(), startPos, endPos, fastPaymentInfo.hrefUrl));
            } else {
                ssb.append(stringBuffer.toString());
            }
            ssb.append(setExtraAgreement(cardBinResult));
            mFastPaymentDescTv.setText(ssb);
        } else {
            mFastPaymentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the agreement title in book-title marks and makes all of it a link to
     * pcBankAgreementUrl; with an empty title, the plain title is returned and no link is added.
     * For example, title 'X' gives '《X》', linked from 0 to 3.
     */
    private QSpannableString setExtraAgreement(CardBinResult result) {
        String pcBankAgreementTitle = result.data.nocardPayItem.pcBankAgreementTitle;
        String pcBankAgreementUrl = result.data.nocardPayItem.pcBankAgreementUrl;
        QSpannableString qSpannableString = new QSpannableString(pcBankAgreementTitle);
        if (!TextUtils.isEmpty(pcBankAgreementTitle)) {
            String extraNotice = "《" + pcBankAgreementTitle + "》";
            qSpannableString = getLinkSpannable(extraNotice, 0, extraNotice.length(), pcBankAgreementUrl);
        }
        return qSpannableString;
    }

    /**
     * Makes the range [startPos, endPos) of msg a blue link without underline that opens url
     * through StartComponent.gotoHytiveWebView with the cashier activity; a negative startPos
     * returns msg unstyled. For example, 'see terms' with hrefText 'terms' spans 4 to 9, and the
     * exclusive flags keep text inserted at either edge out of the link.
     */
    private QSpannableString getLinkSpannable(String msg, int startPos, int endPos, final String url) {
        QSpannableString qSpannableString = new QSpannableString(msg);
        if (startPos >= 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    QASMDispatcher.dispatchVirtualMethod(this, view,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    StartComponent.gotoHytiveWebView(getGlobalContext().getCashierActivity(), url);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    // The underline is turned off after the default link drawing state has been
                    // applied.
                    paint.setUnderlineText(false);
                }
            };
            qSpannableString.setSpan(clickableSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int color = getResources().getColor(R.color.pub_pay_text_span_blue);
            qSpannableString.setSpan(new ForegroundColorSpan(color), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return qSpannableString;
    }
}
