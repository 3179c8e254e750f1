/*
 * Shows a form for paying with a bank card, in which the user fills the fields the current card
 * requires and the input is copied into the card pay type's info before payment. onFrameCreated
 * configures the NeedFieldPayView from the current card through initInputFields, then restores
 * values typed earlier that arrive in the Bundle. Each text change re-checks the view, so the
 * action button is enabled only while the input validates. actionValidate runs the strict check
 * and then collectPayParam. While alive, the frame listens for pay-info refreshes; onDestroy saves
 * the typed values as a comma-joined string, which a later creation splits back.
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
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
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

public class CommonCardPayFrame extends BaseFrame implements TextWatcher, OnPayInfoRefreshListener {
    private NeedFieldPayView mNeedFieldPayView;

    public CommonCardPayFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        // This page event is logged on every creation; the second event is logged only in the mini
        // cashier while the flash-card guide logic is working.
        LogEngine.getInstance(getGlobalContext()).log("CardTwo_Page");
        if (getGlobalContext().isMiniCashier() && getGlobalContext().getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
            LogEngine.getInstance(getGlobalContext()).log("flashcard_pay_page");
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_simpay_common_card, null);
    }

    @Override
    protected void onFrameCreated(View page, Bundle data) {
        //create qav instance
        QAVUtils qav =new QAVUtils(getGlobalContext(),this);
        qav.QAVgetName();
        setTitle("信息验证");
        setLeftBar(FlexFrame.LeftBar.BACK);

        mNeedFieldPayView = (NeedFieldPayView) page.findViewById(R.id.pub_pay_simpay_nfpv_input_fields);

        //动态适配手机号长度
        PayUtils.adapterPhoneNumberLength(getLogicManager(), mNeedFieldPayView);
        // Fields are configured from the current card first, so the autofill and the final button
        // check below act on the fields that card requires.
        initInputFields();

        // Unregistered in onDestroy; while registered, onPayInfoRefresh may rebuild the fields or
        // close this frame.
        getGlobalContext().registerPayInfoRefreshListener(this);
        //以前已经输入过的信息，用于自动填充
        if (data != null && !data.isEmpty()) {
            String commonCardInfo = data.getString("CommonCardInfo");
            if (!TextUtils.isEmpty(commonCardInfo)) {
                // A limit of -1 keeps trailing empty strings, so the list written by onDestroy
                // keeps its length: "123,,Li," splits into four items, "123", "", "Li" and "".
                String[] commonCardInt = commonCardInfo.split(",", -1);
                if (!ArrayUtils.isEmpty(commonCardInt)) {
                    mNeedFieldPayView.autoFillUserInfo(commonCardInt);
                }
            }
        }

        // Sets the first enabled state from the fields as they stand after autofill; later edits
        // reach onTextChanged instead.
        refreshActionButtonStatus();
    }

    public void refreshFields(TTSPayResult.RefreshFields refreshPayinfo) {
        mNeedFieldPayView.refreshViewForFields(refreshPayinfo);
    }

    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        // The label depends on password, cached simple password and fingerprint state, and is set
        // once the enter animation has finished.
        refreshActionButtonText();
    }

    @Override
    protected boolean adaptSoftKeyInput() {
        return true;
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    @Override
    public boolean actionValidate() {
        // On success the current values are copied into the pay type info as a side effect before
        // returning true; on failure nothing is written.
        if (mNeedFieldPayView.isStrictValidate()) {
            collectPayParam();
            return true;
        }
        return false;
    }

    /**
     * Writes into the CommonCardPayTypeInfo object returned by the pay selector, changing that
     * shared object in place. View values are copied first, then card identifiers; with no current
     * card, the card fields keep whatever values they held before.
     */
    public void collectPayParam() {
        NeedFieldPayView.ViewParams params = mNeedFieldPayView.getViewParams();

        PayInfo.CommonCardPayTypeInfo typeInfo = getCommonCardPayTypeInfo();
        typeInfo.cCvv2 = params.cvv2;
        typeInfo.cValidateDate = params.expiredDate;
        typeInfo.cCardHolderName = params.cardHolderName;
        typeInfo.cCertType = params.idType;
        typeInfo.cCardHolderId = params.cardHolderId;
        typeInfo.cPhone = params.phone;
        typeInfo.cVerifyCode = params.telCode;
        typeInfo.cAreaCode = params.areaCode;
        typeInfo.cVcodeBusiType = params.vcodeBusiType;
        typeInfo.cFfirstName = params.firstName;
        typeInfo.cMiddleName = params.middleName;
        typeInfo.cLastName = params.lastName;
        typeInfo.cEmail = params.email;
        typeInfo.cBillingAddr = params.billingAddr;
        typeInfo.activeEditFillBackItems = params.activeEditFillBackItems;

        // This may be the flash-card guide's card-bin info rather than the pay type's own
        // cBankCard; see getCurBankCard.
        PayInfo.BankCard bankCard = getCurBankCard();
        if (bankCard != null) {
            typeInfo.cCommonPayCredit = bankCard.credit;
            typeInfo.cCommonPayBankId = bankCard.bankId;
            typeInfo.cCommonPayPbinkId = bankCard.pbankId;
            typeInfo.cCommonPayBankCard = bankCard.bankCard;
            typeInfo.cCardIndex = bankCard.cardIndex;
            typeInfo.cPbankId = bankCard.pbankId;
            typeInfo.cPwdActiveType = bankCard.pwdActiveType;
            typeInfo.cCardLogo = bankCard.icon;
            typeInfo.cCardNo = bankCard.bankCard;
        }
    }

    private void initInputFields() {
        initInputFields(true);
    }

    /**
     * Also run again from onPayInfoRefresh; isEmpty is passed through only to setBankNeedFields.
     * With no current card, only the order-detail autofill is set.
     */
    public void initInputFields(boolean isEmpty) {
        mNeedFieldPayView.setIsFirstBackInputFlag(true);
        mNeedFieldPayView.setTextWatcher(this);
        PayInfo.BankCard bankCard = getCurBankCard();
        if (bankCard != null) {
            if (bankCard.sendVcodeInfo != null) {
                mNeedFieldPayView.setSendVcodeInfo(bankCard.sendVcodeInfo);
            }
            // 组装短信验证码请求参数
            TelCodeParam telCodeParam = new TelCodeParam();

            // The SMS-code request is built from the user id, the pay type's amount, the global
            // pay info, the controller's common info and the current card.
            telCodeParam.userId = UCUtils.getInstance().getUserid();
            PayInfo.CommonCardPayTypeInfo typeInfo = getCommonCardPayTypeInfo();
            telCodeParam.amount = typeInfo.cAmount;
            telCodeParam.domain = getGlobalContext().getDataSource().getPayInfo().domain;
            telCodeParam.venderId = bankCard.venderId;
            telCodeParam.wrapperId = getGlobalContext().getPayController().payCommonInfo.wrapperid;
            telCodeParam.orderNo = getGlobalContext().getPayController().payCommonInfo.qOrderId;
            telCodeParam.cardType = bankCard.cardType;
            telCodeParam.cardNo = bankCard.bankCard;
            telCodeParam.bankName = bankCard.bankName;
            telCodeParam.pBankId = bankCard.pbankId;
            telCodeParam.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
            telCodeParam.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;

            // 设置短信验证码请求参数
            mNeedFieldPayView.setTelCodeParam(telCodeParam);

            if (bankCard.payNeedItems != null) {
                PayNeedItems payNeedItems = bankCard.payNeedItems;
                if (payNeedItems.cvv2 != null) {
                    // The help pictures come from the global pay info and are written into the
                    // card's own item objects before these are handed to the view.
                    payNeedItems.cvv2.cHelpStr = getGlobalContext().getDataSource().getPayInfo().cvv2Pic;
                }
                if (payNeedItems.expiredDate != null) {
                    payNeedItems.expiredDate.cHelpStr = getGlobalContext().getDataSource().getPayInfo().validPic;
                }
                mNeedFieldPayView.setBankNeedFields(payNeedItems, isEmpty);
            }
            // Back-fill items are set even when the card has no payNeedItems.
            mNeedFieldPayView.setBackFillFields(bankCard.backFillInputItems,bankCard.backFillKey);
        }
        mNeedFieldPayView.setAutoFillOrderDetail(getGlobalContext().getDataSource().getPayThrough().orderDetail);
    }

    public PayInfo.BankCard getCurBankCard() {
        // The flash-card guide's card-bin info takes precedence, but only while that logic is
        // working and the info is non-null.
        if (getLogicManager().mFlashCardGuideLogic.isLogicWorking() && getLogicManager().mFlashCardGuideLogic.getCardbinInfo() != null) {
            return getLogicManager().mFlashCardGuideLogic.getCardbinInfo();
        }
        return getCommonCardPayTypeInfo().cBankCard;
    }

    public PayInfo.CommonCardPayTypeInfo getCommonCardPayTypeInfo() {
        // The cast requires the pay type found for 3 to be a CommonCardPayTypeInfo; any other type
        // throws ClassCastException.
        return (PayInfo.CommonCardPayTypeInfo) getGlobalContext().getPaySelector().findPayType(3);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this callback acts, so the button state follows every edit in the fields that use
        // this watcher.
        refreshActionButtonStatus();
    }

    @Override
    public void onPayInfoRefresh(TTSPayResult result) {
        // The frame closes when this pay type is no longer checked, when its cBankCard is null, or
        // when no field is visible after the rebuild; otherwise the result's refresh fields are
        // applied. The check uses cBankCard directly, not getCurBankCard, so flash-card info does
        // not keep the frame open.
        final boolean checked = getGlobalContext().getPaySelector().isPayTypeChecked(3);
        if (checked) {
            PayInfo.BankCard curBankCard = getCommonCardPayTypeInfo().cBankCard;
            //刷新页面时发现银行卡不支持，则跳回上一页
            if (curBankCard == null) {
                finishImmediate();
                return;
            }
            initInputFields();

            if (mNeedFieldPayView.hasVisibleField()) {
                if (result != null) {
                    mNeedFieldPayView.refreshViewForFields(result.refreshPayinfo);
                }
            } else {
                finishImmediate();
            }
        } else {
            finishImmediate();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each saved value is written as itself, or as "" when null or empty, followed by a comma.
        // For example, ["123", null, "Li"] becomes "123,,Li,". The string is stored only when the
        // local fragment is a MiniPayFragment, and the listener is unregistered in every case.
        SavedState savedState = (SavedState) mNeedFieldPayView.onSaveInstanceState();
        List<String> shared = null;
        if (null != savedState) {
            shared = savedState.getData();
        }
        if (shared != null) {
            StringBuffer cm = new StringBuffer();
            for (int i = 0; i < shared.size(); i++) {
                cm.append(TextUtils.isEmpty(shared.get(i)) ? "" : shared.get(i));
                cm.append(",");
            }
            if (getGlobalContext().getLocalFragment() instanceof MiniPayFragment) {
                ((MiniPayFragment) getGlobalContext().getLocalFragment()).getFrameGroup().saveCommonFrameInfo(cm.toString());
            }
        }
        getGlobalContext().unregisterPayInfoRefreshListener(this);
    }

    public void refreshActionButtonText() {
        // When a password is needed the label is "下一步", unless a cached simple password is both
        // owned and valid, which gives "立即支付"; without a password it is "立即支付".
        if (getLogicManager().mPwdInputLogic.isPwdNeed()) {
            getActionButton().setText("下一步");
            if (getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned() && getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid()) {
                getActionButton().setText("立即支付");
            }
        } else {
            getActionButton().setText("立即支付");
        }

        // Only when checkPwdStatus returns 1 is a listener passed, which switches to the
        // fingerprint label and icon if support is confirmed; otherwise the check runs with null.
        if (getLogicManager().mPwdInputLogic.checkPwdStatus() == 1) {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
                @Override
                public void onFingerprintSupport() {
                    getActionButton().setText("指纹支付", R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                }
            });
        } else {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
    }

    public NeedFieldPayView getNeedFieldPayView(){
        return mNeedFieldPayView;
    }

    private void refreshActionButtonStatus() {
        // Uses the lenient isValidate, whereas actionValidate requires isStrictValidate before
        // collecting values.
        getActionButton().setEnabled(mNeedFieldPayView.isValidate());
    }


}
