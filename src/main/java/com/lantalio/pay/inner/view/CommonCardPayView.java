/*
 * Shows one saved bank card as an expandable payment option. The header carries the card's icon,
 * bank name, card type with tail number, masked holder name and a tip line, and the body is a
 * NeedFieldPayView with the fields that card needs. mCardIndex picks the card from the pay type's
 * bankCards list. setCardIndex, copy and state restore change it and call onShowView, which
 * redraws the header, loads the fields and writes the card's ids into the shared
 * CommonCardPayTypeInfo. collectPayParam later copies field values and card data into that same
 * object, and both validation methods defer to the field view.
 */
package com.lantalio.pay.inner.view;

import android.graphics.Color;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.common.SavedState;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 一般银行卡支付项(可展开收起列表)
 * </pre>
 */

public class CommonCardPayView extends PayExpandableView {
    /** 卡holderName */
    private TextView mHolderNameTv;
    /** 卡 类型+cardNo */
    private TextView mCardTypeAndTailTv;
    /** 卡Tips信息 */
    private TextView mSubNameTv;

    /**
     * Taken from the layout in initViewById; the constructor already uses it to adapt the phone
     * field length.
     */
    private NeedFieldPayView mNeedFieldPayView;// 字段要求输入界面,包含复选框

    /** 当前选择的哪张卡，在bankCards 中的位置 */
    private int mCardIndex;

    /**
     * Card drawn by the last onShowView that got past its range check. assembleBorderedTips reads
     * its activity tip, so it can lag behind mCardIndex when a later index was rejected.
     */
    private PayInfo.BankCard bankCard;

    public CommonCardPayView(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        super(globalContext, R.layout.pub_pay_tts_payment_common_card, payTypeInfo);
        // The QAVUtils helper is created and queried once per view and not kept.
        QAVUtils qavUtils = new QAVUtils(mGlobalContext, this);
        qavUtils.QAVgetName();
        PayInfo.CommonCardPayTypeInfo payTypeInfo1 = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
        // An id is generated only when the pay type has none, so every view built from the same
        // pay type info gets the same id, which Android also uses to match saved instance state.
        if (TextUtils.isEmpty(payTypeInfo1.cUniqueViewId))
            payTypeInfo1.cUniqueViewId = String.valueOf(PayUtils.getUniqueViewId(mFragment));
        // The id is stored as a decimal string and parsed back here; non-numeric text would make
        // parseInt throw.
        setId(Integer.parseInt(payTypeInfo1.cUniqueViewId));
        PayUtils.adapterPhoneNumberLength(mGlobalContext.getLogicManager(), mNeedFieldPayView);
    }

    /** 设置索引 */
    public boolean setCardIndex(int cardIndex) {
        // Returns true only when the index actually changes. A negative index is stored without
        // redrawing, so moving from 2 to -1 returns true but leaves card 2 on screen.
        if (mCardIndex != cardIndex) {
            mCardIndex = cardIndex;
            if (mCardIndex >= 0) {
                onShowView();
            }
            return true;
        }
        return false;
    }

    public int getCardIndex() {
        return mCardIndex;
    }

    @Override
    protected void initViewById() {
        mNeedFieldPayView = (NeedFieldPayView) findViewById(R.id.pub_pay_nfpv_input_fields);
    }

    @Override
    public void copy(BasePayView basePayView) {
        super.copy(basePayView);
        // The selection is carried over by matching the other view's card pbankId in this view's
        // list, not by position, so it holds even if the lists differ in order. With no match (-1)
        // the index and fields stay as they were.
        if (basePayView instanceof CommonCardPayView) {
            CommonCardPayView commonCardPayView = (CommonCardPayView) basePayView;
            PayInfo.BankCard bankCard = commonCardPayView.getCurBankCard();
            int copyCardIndex = -1;
            if (bankCard != null) {
                copyCardIndex = getCurBankCardIndex(bankCard.pbankId);
            }
            if (copyCardIndex != -1) {
                mCardIndex = copyCardIndex;
                onShowView();
                // Field values are copied only after onShowView, because onShowView rebuilds the
                // fields and would wipe copied input.
                mNeedFieldPayView.copy(commonCardPayView.mNeedFieldPayView);
            }
        }
    }

    @Override
    public void onShowView() {
        // 1 先拓展标题视图
        extendTitleView();

        addSubName();

        // Leaves the header untouched when the index is outside 0..size-1; for example, index 3
        // with three cards, or -1.
        if (mPayTypeInfo == null
            || ArrayUtils.isEmpty(getCommonCardPayTypeInfo().bankCards)
            || mCardIndex >= getCommonCardPayTypeInfo().bankCards.size() || mCardIndex < 0) {
            return;
        }

        // Reset first so a stale card never survives a pass that reaches this point.
        bankCard = null;
        if (!ArrayUtils.isEmpty(getCommonCardPayTypeInfo().bankCards)) {
            bankCard = getCommonCardPayTypeInfo().bankCards.get(mCardIndex);
        }

        if (bankCard != null) {
            // 刷新 logo,bankName,tailNo,tips
            refreshGroupView(bankCard);
        }

        // A card with no need-items gets an empty, hidden body and leaves the pay type's card
        // fields unset.
        if (bankCard == null || bankCard.payNeedItems == null) {
            mChildView.removeAllViews();
            mChildView.setVisibility(GONE);
            return;
        }

        ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cBankCard = bankCard;

        // The card's stored mobile becomes the phone field's auto-fill value before the fields are
        // built from payNeedItems.
        if (!TextUtils.isEmpty(bankCard.mobile)) {
            bankCard.payNeedItems.phone.cAutoFill = bankCard.mobile; // 手机号自动填充
        }
        // initInputFields reads the card again through getCurBankCard, which uses the same
        // mCardIndex, so it sees this bankCard.
        initInputFields();
        // 密码激活参数
        ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cPwdActiveType = bankCard.pwdActiveType;
        ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cCardIndex = bankCard.cardIndex;
        ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cPbankId = bankCard.pbankId;
    }

    /** 初始化字段输入界面 */
    private void initInputFields() {
        // The page log is written every time the fields are rebuilt, not only the first time.
        LogEngine.getInstance(mGlobalContext).log("CardTwo_Page");
        mNeedFieldPayView.setIsFirstBackInputFlag(true);
        mNeedFieldPayView.setTextWatcher(mFragment);

        PayInfo.BankCard bankCard = getCurBankCard();
        if (null != bankCard) {
            if (bankCard.sendVcodeInfo != null) {
                mNeedFieldPayView.setSendVcodeInfo(bankCard.sendVcodeInfo);
            }
            // TelCodeParam collects what the verify-code request needs: user, amount, order ids,
            // tokens and the chosen card's identity. It is handed to the field view, and refresh
            // keeps its amount current.
            TelCodeParam telCodeParam = new TelCodeParam();
            telCodeParam.userId = UCUtils.getInstance().getUserid();
            telCodeParam.amount = mPayTypeInfo.cAmount;
            telCodeParam.domain = mDataSource.getPayInfo().domain;
            if (!ArrayUtils.isEmpty(getCommonCardPayTypeInfo().bankCards)) {
                // Same list lookup as in onShowView, so venderId comes from the card being shown.
                telCodeParam.venderId = getCommonCardPayTypeInfo().bankCards.get(mCardIndex).venderId;
            }
            telCodeParam.wrapperId = mGlobalContext.getPayController().payCommonInfo.wrapperid;
            telCodeParam.orderNo = mGlobalContext.getPayController().payCommonInfo.qOrderId;

            telCodeParam.cardType = bankCard.cardType;
            telCodeParam.cardNo = bankCard.bankCard;
            telCodeParam.bankName = bankCard.bankName;
            telCodeParam.pBankId = bankCard.pbankId;
            telCodeParam.hbToken = mDataSource.getPayInfo().hbToken;
            telCodeParam.fKey = mDataSource.getPayInfo().fKey;
            mNeedFieldPayView.setTelCodeParam(telCodeParam);

            if (bankCard.payNeedItems != null) {
                if (bankCard.payNeedItems.cvv2 != null) {
                    // Help image URLs from the pay info are attached to the CVV2 and expiry fields
                    // before the fields are built, so the field view can show them.
                    bankCard.payNeedItems.cvv2.cHelpStr = mDataSource.getPayInfo().cvv2Pic;
                }
                if (bankCard.payNeedItems.expiredDate != null) {
                    bankCard.payNeedItems.expiredDate.cHelpStr = mDataSource.getPayInfo().validPic;
                }
                // Passes false where clearInputFields passes true for the same payNeedItems.
                mNeedFieldPayView.setBankNeedFields(bankCard.payNeedItems, false);
            }
            // 回填字段输入界面
            mNeedFieldPayView.setBackFillFields(bankCard.backFillInputItems, bankCard.backFillKey);
        }
        // 自动回填字段
        mNeedFieldPayView.setAutoFillOrderDetail(mDataSource.getPayThrough().orderDetail);

    }

    /** 重置当前卡的输入字段 */
    public void clearInputFields() {
        // No card selected or index out of range means there is nothing to reset.
        PayInfo.BankCard bankCard = getCurBankCard();
        if (null == bankCard) {
            return;
        }
        mNeedFieldPayView.setBankNeedFields(bankCard.payNeedItems, true);
    }

    @Override
    public void collectPayParam() {
        // A fresh CombineInfo is attached on each call, so values from an earlier collect are not
        // reused.
        CombineInfo combineInfo = new CombineInfo();
        combineInfo.type = mPayTypeInfo.type;
        combineInfo.payAmount = mPayTypeInfo.cAmount;

        mPayTypeInfo.cCombineInfo = combineInfo;

        // Field values and card data are copied one by one from the field view into the pay type
        // object, which is what later request building reads.
        NeedFieldPayView.ViewParams viewParams = mNeedFieldPayView.getViewParams();

        PayInfo.CommonCardPayTypeInfo p2 = (PayInfo.CommonCardPayTypeInfo) mPayTypeInfo;

        p2.cCvv2 = viewParams.cvv2;
        p2.cValidateDate = viewParams.expiredDate;

        p2.cCardHolderName = viewParams.cardHolderName;
        p2.cCertType = viewParams.idType;
        p2.cCardHolderId = viewParams.cardHolderId;
        p2.cPhone = viewParams.phone;
        p2.cVerifyCode = viewParams.telCode;
        p2.cAreaCode = viewParams.areaCode;
        p2.cVcodeBusiType = viewParams.vcodeBusiType;

        p2.activeEditFillBackItems = viewParams.activeEditFillBackItems;

        PayInfo.BankCard bankCard = null;
        if (!ArrayUtils.isEmpty(getCommonCardPayTypeInfo().bankCards)) {
            bankCard = getCommonCardPayTypeInfo().bankCards.get(mCardIndex);
        }

        // Card fields are filled only when a card exists at mCardIndex; otherwise the pay type
        // keeps the card values from its last successful pass.
        if (bankCard != null) {
            combineInfo.venderId = bankCard.venderId;
            combineInfo.payType = bankCard.payType;
            p2.cBankCard = bankCard;
            p2.cCommonPayCredit = bankCard.credit;
            p2.cCommonPayBankId = bankCard.bankId;
            p2.cCommonPayPbinkId = bankCard.pbankId;
            p2.cCommonPayBankCard = bankCard.bankCard;
            p2.cCardIndex = bankCard.cardIndex;// 选择的支付卡的索引
            p2.cPbankId = bankCard.pbankId;// 选择的支付卡的银行id
            p2.cPwdActiveType = bankCard.pwdActiveType; // 密码激活参数

            p2.cCardLogo = bankCard.icon;
            p2.cCardNo = bankCard.bankCard;
        }
    }

    @Override
    public boolean validateValue() {
        return mNeedFieldPayView.isValidate();
    }

    @Nullable
    public PayInfo.BankCard getCurBankCard() {
        try {
            return getCommonCardPayTypeInfo().bankCards.get(mCardIndex);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An unknown pbankId gives index -1, which makes get throw and so returns null.
     */
    public PayInfo.BankCard getCurBankCardByBankId(String pBankId) {
        try {
            return getCommonCardPayTypeInfo().bankCards.get(getCurBankCardIndex(pBankId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Linear search that returns the first card whose trimmed pbankId equals the argument. The
     * argument itself is not trimmed, so " 12" will not match "12". An empty id or an empty list
     * returns -1.
     */
    private int getCurBankCardIndex(String pBankId) {
        if (!TextUtils.isEmpty(pBankId)) {
            ArrayList<PayInfo.BankCard> bankCards = getCommonCardPayTypeInfo().bankCards;
            if (!ArrayUtils.isEmpty(bankCards)) {
                for (int i = 0; i < bankCards.size(); i++) {
                    if (pBankId.equals(bankCards.get(i).pbankId.trim())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public boolean strictValidateValue() {
        return mNeedFieldPayView.isStrictValidate();
    }

    private PayInfo.CommonCardPayTypeInfo getCommonCardPayTypeInfo() {
        return (PayInfo.CommonCardPayTypeInfo) mPayTypeInfo;
    }

    public void refreshFields(TTSPayResult.RefreshFields refreshFields) {
        mNeedFieldPayView.refreshViewForFields(refreshFields);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Checked: full-opacity icon, with the change text and arrow shown and the indicator
        // hidden. Unchecked: icon at alpha 100 and the reverse visibility.
        if (mPayTypeInfo.cIsChecked) {
            mCbIv.setAlpha(255);
            mIndicatorIv.setVisibility(View.GONE);
            mChangeTv.setVisibility(View.VISIBLE);
            mArrowIv.setVisibility(View.VISIBLE);
        } else {
            mCbIv.setAlpha(100);
            mIndicatorIv.setVisibility(View.VISIBLE);
            mChangeTv.setVisibility(View.GONE);
            mArrowIv.setVisibility(View.GONE);
        }
        if (mNeedFieldPayView != null) {
            // 如果存在需要展示的输入信息再显示，否则隐藏
            if (mNeedFieldPayView.hasVisibleField()) {
                // 如果有获取验证码，更新金额
                if (mNeedFieldPayView.hasTelCodeField() && mNeedFieldPayView.getTelCodeParam() != null) {
                    // The verify-code amount follows the current cAmount, so a code request made
                    // after an amount change sends the new amount.
                    mNeedFieldPayView.getTelCodeParam().amount = mPayTypeInfo.cAmount;
                }
            } else {
                // With no visible field the body is hidden even if it was expanded.
                mChildView.setVisibility(View.GONE);
            }
        }
        // 显示
        setVisibility(mGlobalContext.getLogicManager().mCardMutexLogic.shouldPayTypeVisible(mPayTypeInfo) ? VISIBLE
                : GONE);
    }

    @Override
    protected void assembleBorderedTips() {
        // Base tips come first; card-specific tips are then appended in order.
        super.assembleBorderedTips();
        // Checked: the discount tip for the current card's pbankId, or an empty id when no card is
        // selected. Unchecked: the general card title, unless isRejectLjCashier says otherwise.
        if (mPayTypeInfo.cIsChecked) {
            // 如果被选中了，Tips
            CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic
                    .getCardDiscountInfo(getCurBankCard() != null ? getCurBankCard().pbankId : "");
            if (cardDiscountInfo != null) {
                mBorderedTvGroup.addTip(cardDiscountInfo.getCommonCardDiscountTip());
            }
        } else if (!mGlobalContext.getLogicManager().mBankDiscountLogic.isRejectLjCashier()) {
            // 未选中时添加标题提示
            mBorderedTvGroup.addTip(mGlobalContext.getLogicManager().mBankDiscountLogic.getCommonCardTitle());
        }

        // The activity tip of the last drawn card is added in both states.
        if (null != bankCard && !TextUtils.isEmpty(bankCard.activityCardTip)) {
            mBorderedTvGroup.addTip(bankCard.activityCardTip);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superP = super.onSaveInstanceState();
        // Only the card index is saved, as a string in element 0 of SavedState's data list;
        // onRestoreInstanceState parses it back.
        List<String> data = new ArrayList<>();
        data.add(String.valueOf(mCardIndex));
        return new SavedState(superP, data);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any failure, such as a foreign state type, an empty list or a non-numeric entry, is
        // logged, and the remaining steps, including the fragment notice, are skipped.
        try {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            int index = Integer.parseInt(ss.getData().get(0));
            if (mCardIndex != index) {
                mCardIndex = index;
                onShowView();
            }
            // The fragment is notified with empty arguments, as if the text had changed, after the
            // restored card is in place.
            mFragment.onTextChanged("", 0, 0, 0);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    @Override
    public ImageView generateLeftImageView() {
        // The left image slot becomes a SimpleDraweeView so refreshGroupView can load the card
        // icon from a URI; refreshGroupView casts mCbIv to this type.
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        mCbIv = imageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    @Override
    public void reInitGroupView() {
        PayInfo.BankCard bankCard = null;
        if (!ArrayUtils.isEmpty(getCommonCardPayTypeInfo().bankCards)) {
            bankCard = getCommonCardPayTypeInfo().bankCards.get(mCardIndex);
        }

        if (null != bankCard) {
            // The card icon is fixed at 30x30 dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BitmapHelper.dip2px(30), BitmapHelper.dip2px(30));
            mCbIv.setLayoutParams(layoutParams);
            mCbIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            refreshGroupView(bankCard);
        }
    }

    @Override
    protected void onPayViewClick(PayInfo.PayTypeInfo payTypeInfo) {
        // Clicking this card first clears the existing check state when the selector reports
        // isNaquhuaChecked.
        if (mGlobalContext.getPaySelector().isNaquhuaChecked()) {
            mGlobalContext.getPaySelector().clearPayCheckState();
        }
        // Clicking the card that is already checked drops keyboard focus and opens the multi-card
        // picker if it is available. An unchecked card goes through the normal click action.
        if (payTypeInfo.cIsChecked) {
            View view = this.findFocus();
            if (view != null) {
                mGlobalContext.getCashierActivity().hideSoftInput();
                view.clearFocus();
            }

            // 已选中时，若可用则展示多卡支付视图
            MainUI mainUi = (MainUI) mGlobalContext.getLocalUI();
            if (mainUi.mMultiCardPayView.isAble()) {
                mainUi.mMultiCardPayView.show();
            }
        } else {
            performClickAction(payTypeInfo);
        }
    }

    private void refreshGroupView(PayInfo.BankCard bankCard) {
        ((SimpleDraweeView) mCbIv).setImageURI(bankCard.icon);
        // With both a pure bank name and a type description, for example "Debit" and tail "1234",
        // the name line shows the bank and the second line shows "Debit(1234)". Otherwise the
        // bracket-stripped bankName plus "(1234)" goes on one line, and the second line is
        // blanked.
        if (!TextUtils.isEmpty(bankCard.pureBankName)
                && !TextUtils.isEmpty(bankCard.cardTypeDesc)) {
            // 银行名与卡类型都有时分开显示
            mNameTv.setText(bankCard.pureBankName);
            mCardTypeAndTailTv.setText(bankCard.cardTypeDesc + "("
                    + bankCard.bankCardTail + ")");
        } else {
            // 仅银行名，尾号
            mNameTv.setText(Utils.removeBrackets(bankCard.bankName) + "("
                    + bankCard.bankCardTail + ")");
            mCardTypeAndTailTv.setText("");
        }
        // 持卡人姓名(部分隐藏)
        if (!TextUtils.isEmpty(bankCard.hiddenCardHolder)) {
            // The masked holder name follows the title after a "/" separator.
            mHolderNameTv.setText("/" + bankCard.hiddenCardHolder);
        } else {
            mHolderNameTv.setText("");
        }
        // 没有副名称隐藏
        if (bankCard.cardTip != null && !TextUtils.isEmpty(bankCard.cardTip)) {
            mSubNameTv.setText(bankCard.cardTip);
            mSubNameTv.setVisibility(View.VISIBLE);
            mExtraView.setVisibility(View.VISIBLE);
        } else {
            mSubNameTv.setText("");
            mSubNameTv.setVisibility(View.GONE);
            mExtraView.setVisibility(View.GONE);
        }
    }

    /**
     * 在标题栏添加卡类型尾号及持卡人视图
     */
    private void extendTitleView() {
        LinearLayout.LayoutParams p;
        // Zero width with weight 1 lets the name take the remaining title width.
        p = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        p.setMargins(BitmapHelper.dip2px(10), 0, 0, 0);
        mNameTv.setLayoutParams(p);

        // Both views are created once and inserted at positions 2 and 3 of mRightTitle. The card
        // type view must go in first for index 3 to be valid, and later calls only redo the name
        // layout.
        if (mCardTypeAndTailTv == null) {
            mCardTypeAndTailTv = new TextView(getContext());
            mCardTypeAndTailTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mCardTypeAndTailTv.setTextColor(Color.BLACK);
            mCardTypeAndTailTv.setSingleLine(true);
            mRightTitle.addView(mCardTypeAndTailTv, 2);
        }
        if (mHolderNameTv == null) {
            mHolderNameTv = new TextView(getContext());
            mHolderNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mHolderNameTv.setTextColor(Color.GRAY);
            mHolderNameTv.setSingleLine(true);
            mRightTitle.addView(mHolderNameTv, 3);
        }
    }

    private void addSubName() {
        // The old sub-name view is removed and a new one is added on every call, so mSubNameTv
        // always points at the view currently shown.
        mExtraView.removeAllViews();
        mSubNameTv = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(BitmapHelper.dip2px(11), 0, 0, BitmapHelper.dip2px(6));
        mSubNameTv.setLayoutParams(params);
        mSubNameTv.setGravity(Gravity.CENTER_VERTICAL);
        mSubNameTv.setTextAppearance(mContext, R.style.pub_pay_myStyle_GraySmallText);
        mSubNameTv.setSingleLine(true);
        mExtraView.addView(mSubNameTv);

    }

}
