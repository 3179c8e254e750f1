/*
 * Shows the card-payment verification step: it displays the extra input fields the chosen bank
 * card needs, enables the action button only while they validate, and copies the entered values
 * into the pay type 3 info before paying. onFrameCreated sets up the NeedFieldPayView from the
 * current card, registers for pay-info refreshes and refills fields from a saved bundle.
 * onPayInfoRefresh rebuilds the fields or closes the frame, depending on the refreshed data.
 * onDestroy joins the view's saved field data into a comma-separated string, hands it to the
 * MaxPayFragment frame group, then unregisters the listener. The frame is its own TextWatcher, so
 * every edit re-checks the button.
 */
package com.lantalio.pay.inner.maxpay.frame;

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
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.common.SavedState;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

/**
 * Acts as the TextWatcher for the field view and as a pay-info refresh listener, so both edits and
 * refreshed pay data feed back into this frame.
 */
public class MaxCommonCardPayFrame extends MaxBaseFrame implements TextWatcher, OnPayInfoRefreshListener{

    /**
     * Assigned in onFrameCreated. Most methods dereference it without a null check, so they must
     * run after the frame has been created.
     */
    private NeedFieldPayView mNeedFieldPayView;

    public MaxCommonCardPayFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        LogEngine.getInstance(getGlobalContext()).log("CardTwo_Page");
        // A second page event is logged only when this is the max cashier and the flash-card guide
        // logic is currently working.
        if(getGlobalContext().isMaxCashier() 
                && getGlobalContext().getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
            LogEngine.getInstance(getGlobalContext()).log("flashcard_pay_page");
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_simpay_common_card, null);
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        QAVUtils qavUtils = new QAVUtils(getGlobalContext(), this);
        qavUtils.QAVgetName();
        // 设置标题和按钮
        setTitle("信息验证");
        setLeftBar(FlexFrame.LeftBar.CLOSE);

        mNeedFieldPayView = (NeedFieldPayView) contentView.findViewById(R.id.pub_pay_simpay_nfpv_input_fields);
        PayUtils.adapterPhoneNumberLength(getLogicManager(), mNeedFieldPayView);
        initInputFields();
        // From here until onDestroy unregisters it, onPayInfoRefresh may be called at any time.
        getGlobalContext().registerPayInfoRefreshListener(this);
 
        // Refills the inputs when the frame is recreated. Splitting with limit -1 keeps empty
        // entries, including trailing ones, so the positions still line up with the fields; for
        // example "a,,b," becomes [a, "", b, ""].
        if (null != savedInstanceState && !savedInstanceState.isEmpty()) {
            String cardInfo = savedInstanceState.getString("CommonCardInfo");
            if (!TextUtils.isEmpty(cardInfo)) {
                String[] infos = cardInfo.split(",",-1);
                if(!ArrayUtils.isEmpty(infos)){
                    mNeedFieldPayView.autoFillUserInfo(infos);
                }
            }
        }
        // Runs after the fields are configured and refilled, so the enabled state reflects any
        // restored text.
        refreshActionButtonStatus();
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.EXACTLY_HEIGHT;
    }
    
    public void refreshFields(TTSPayResult.RefreshFields refreshFields) {
        mNeedFieldPayView.refreshViewForFields(refreshFields);
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    /**
     * Checks with isStrictValidate rather than the isValidate used for the button state. Values
     * are copied into the pay-type info only when the check passes, so a failed attempt leaves
     * earlier values in place.
     */
    @Override
    public boolean actionValidate() {
        boolean result = mNeedFieldPayView.isStrictValidate();
        if (result) {
            collectPayParam();
        }
        return result;
    }

    /**
     * Writes the view's current values straight into the shared pay type 3 object, mutating it in
     * place rather than building a new one.
     */
    public void collectPayParam() {
        NeedFieldPayView.ViewParams result = mNeedFieldPayView.getViewParams();

        PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = getCommonCardPayTypeInfo();

        commonCardPayTypeInfo.cCvv2 = result.cvv2;
        commonCardPayTypeInfo.cValidateDate = result.expiredDate;
        commonCardPayTypeInfo.cCardHolderName = result.cardHolderName;
        commonCardPayTypeInfo.cCertType = result.idType;
        commonCardPayTypeInfo.cCardHolderId = result.cardHolderId;
        commonCardPayTypeInfo.cPhone = result.phone;
        commonCardPayTypeInfo.cVerifyCode = result.telCode;
        commonCardPayTypeInfo.cAreaCode = result.areaCode;
        commonCardPayTypeInfo.cVcodeBusiType = result.vcodeBusiType;
        commonCardPayTypeInfo.cFfirstName = result.firstName;
        commonCardPayTypeInfo.cMiddleName = result.middleName;
        commonCardPayTypeInfo.cLastName = result.lastName;
        commonCardPayTypeInfo.cEmail = result.email;
        commonCardPayTypeInfo.cBillingAddr = result.billingAddr;
        commonCardPayTypeInfo.activeEditFillBackItems = result.activeEditFillBackItems;

        // The card fields come from getCurBankCard, so the flash-card guide card wins when that
        // logic supplies one. With no card, the card fields keep their previous values; pbankId
        // and bankCard are each written to two fields.
        PayInfo.BankCard bankCard = getCurBankCard();
        if (bankCard != null) {
            commonCardPayTypeInfo.cCommonPayCredit = bankCard.credit;
            commonCardPayTypeInfo.cCommonPayBankId = bankCard.bankId;
            commonCardPayTypeInfo.cCommonPayPbinkId = bankCard.pbankId;
            commonCardPayTypeInfo.cCommonPayBankCard = bankCard.bankCard;
            commonCardPayTypeInfo.cCardIndex = bankCard.cardIndex;
            commonCardPayTypeInfo.cPbankId = bankCard.pbankId;
            commonCardPayTypeInfo.cPwdActiveType = bankCard.pwdActiveType;
            commonCardPayTypeInfo.cCardLogo =bankCard.icon;
            commonCardPayTypeInfo.cCardNo = bankCard.bankCard;
        }
    }

    /**
     * The default path always asks the field view to reset its input.
     */
    private void initInputFields() {
        initInputFields(true);
    }
    
    /**
     * Can be called repeatedly: on creation and again on every pay-info refresh. With no current
     * card, only the order-detail autofill is applied. isNeedResetInput affects only
     * setBankNeedFields.
     */
    public void initInputFields(boolean isNeedResetInput) {
        mNeedFieldPayView.setIsFirstBackInputFlag(true);
        mNeedFieldPayView.setTextWatcher(this);

        PayInfo.BankCard bankCard = getCurBankCard();

        // 补全自动填充接口信息
        if (bankCard != null) {
            
            if (bankCard.sendVcodeInfo != null) {
                mNeedFieldPayView.setSendVcodeInfo(bankCard.sendVcodeInfo);
            }
            // Gathers the user, amount, order and card context that the field view needs to
            // request a verification code.
            TelCodeParam telCodeParam = new TelCodeParam();
            telCodeParam.userId = UCUtils.getInstance().getUserid();
            telCodeParam.amount = getCommonCardPayTypeInfo().cAmount;
            telCodeParam.domain =getGlobalContext().getDataSource().getPayInfo().domain;
            telCodeParam.venderId = bankCard.venderId;
            telCodeParam.wrapperId = getGlobalContext().getPayController().payCommonInfo.wrapperid;
            telCodeParam.orderNo = getGlobalContext().getPayController().payCommonInfo.qOrderId;
            telCodeParam.cardType = bankCard.cardType;
            telCodeParam.cardNo = bankCard.bankCard;
            telCodeParam.bankName = bankCard.bankName;
            telCodeParam.pBankId = bankCard.pbankId;
            telCodeParam.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
            telCodeParam.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;
            mNeedFieldPayView.setTelCodeParam(telCodeParam);

            // Writes the cvv2 and expiry help images from the pay info into the card's own
            // payNeedItems object before passing it on. This mutates the card data itself, not a
            // copy made here.
            if (bankCard.payNeedItems != null) {
                PayNeedItems temp = bankCard.payNeedItems;
                if(temp.cvv2!=null) 
                    temp.cvv2.cHelpStr = getGlobalContext().getDataSource().getPayInfo().cvv2Pic;
                if(temp.expiredDate!=null)
                    temp.expiredDate.cHelpStr = getGlobalContext().getDataSource().getPayInfo().validPic;
                mNeedFieldPayView.setBankNeedFields(temp, isNeedResetInput);
            }
            
            mNeedFieldPayView.setBackFillFields(bankCard.backFillInputItems, bankCard.backFillKey);
        }

        mNeedFieldPayView.setAutoFillOrderDetail(getGlobalContext().getDataSource().getPayThrough().orderDetail);
    }
    
    /**
     * The flash-card guide card is used only when that logic is working and its card-bin info is
     * non-null. Otherwise the card stored on pay type 3 is returned, and that may be null.
     */
    public PayInfo.BankCard getCurBankCard(){
        if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()
                && getLogicManager().mFlashCardGuideLogic.getCardbinInfo() != null) {
            return getLogicManager().mFlashCardGuideLogic.getCardbinInfo();
        } else {
            return getCommonCardPayTypeInfo().cBankCard;
        }
    }

    /**
     * Casts whatever findPayType(3) returns. A null result passes through as null, while a
     * different type would fail the cast.
     */
    public PayInfo.CommonCardPayTypeInfo getCommonCardPayTypeInfo() {
        return (PayInfo.CommonCardPayTypeInfo) getPaySelector().findPayType(3);
    }


    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Fires on every keystroke in any watched field, keeping the button's enabled state current.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshActionButtonStatus();
    }

    public void afterTextChanged(Editable s) {
    }

    /**
     * Closes the frame in three cases: pay type 3 is not checked, it has no card, or the rebuilt
     * fields have nothing visible. Otherwise the fields are re-initialised with input reset and
     * then refreshed from payThrough.refreshPayinfo when payThrough is non-null.
     */
    @Override
    public void onPayInfoRefresh(TTSPayResult payThrough) {
        if (getPaySelector().isPayTypeChecked(3)) {
            if (null == getCommonCardPayTypeInfo().cBankCard) {
                finishImmediate();
            } else {
                initInputFields();
                if (mNeedFieldPayView.hasVisibleField()) {
                    if (payThrough != null) {
                        mNeedFieldPayView.refreshViewForFields(payThrough.refreshPayinfo);
                    }
                } else {
                    finishImmediate();
                }
            }
        } else {
            finishImmediate();
        }
    }
    
    @Override
    protected void onEnterAnimEnd(){
        super.onEnterAnimEnd();
        // The button text is set only once the enter animation ends, after the base class has done
        // its own handling.
        refreshActionButtonText();
    }


    /**
     * Serialises every saved entry followed by a comma, with null or empty entries written as "".
     * For example, [a, null, b] becomes "a,,b,". The string is passed on only when the local
     * fragment is a MaxPayFragment. The listener is unregistered on every path.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Object obj = mNeedFieldPayView.onSaveInstanceState();
        SavedState temp = null;
        if (obj != null) {
            temp = (SavedState) obj;
        }
        List<String> fillData = null;
        if (temp != null) {
            fillData = temp.getData();
        }
        if (fillData != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < fillData.size(); i++) {
                String typeStr = TextUtils.isEmpty(fillData.get(i))?"":fillData.get(i);
                sb.append(typeStr).append(",");
            }
            if(getGlobalContext().getLocalFragment() instanceof MaxPayFragment){
                ((MaxPayFragment) getGlobalContext().getLocalFragment()).getFrameGroup().saveCommonFrameInfo(sb.toString());
            }
        }
        getGlobalContext().unregisterPayInfoRefreshListener(this);
    }
    
    /**
     * The plain text is set first. When checkPwdStatus returns 1, the fingerprint icon is added
     * later, and only if the support callback fires. Otherwise judgeSupportIfNeed is still called,
     * but with no listener.
     */
    public void refreshActionButtonText() {
        getActionButton().setText("确认支付");
        boolean isFingerPay = getLogicManager().mPwdInputLogic.checkPwdStatus() == 1;
        if(isFingerPay) {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
                @Override
                public void onFingerprintSupport() {
                    getActionButton().setText("确认支付",R.drawable.pub_pay_finger_print_white,0,0,0);
                }
            });
        }else {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
    }
    
    public NeedFieldPayView getNeedFieldPayView() {
        return mNeedFieldPayView;
    }
    
    /**
     * Uses the non-strict isValidate, so the button can be enabled while actionValidate would
     * still reject the input.
     */
    private void refreshActionButtonStatus(){
        getActionButton().setEnabled(mNeedFieldPayView.isValidate());
    }
    
    protected boolean adaptSoftKeyInput() {
        return true;
    }
}
