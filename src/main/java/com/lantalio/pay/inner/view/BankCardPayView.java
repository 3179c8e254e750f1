/*
 * Presents the bank-card payment option: an expandable row with a card-number field, an optional
 * NFC icon that reads a card into the field, and controls for switching to a common card. The host
 * fragment watches the field's text. collectPayParam strips whitespace into the pay info, and the
 * two validators give a loose and a strict check. refresh ties the icon, the change-card controls
 * and the row's visibility to the checked state, the card-mutex logic and the pay selector.
 */
package com.lantalio.pay.inner.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.nfc.ICBankCard;
import com.lantalio.pay.inner.nfc.OnNfcReadCompleteListener;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NfcLogic;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.pay.inner.viewassist.ViewHelper;

public class BankCardPayView extends PayExpandableView {
    private ImageView mNfcIcon;
    public ClearableEditText mBankCardNoEt;

    public BankCardPayView(GlobalContext globalcontext, PayInfo.PayTypeInfo paytypeinfo) {
        super(globalcontext, R.layout.pub_pay_tts_payment_bank_card, paytypeinfo);
        mCbIv.setBackgroundResource(R.drawable.pub_pay_bank_card_unchecked);
    }

    protected void initViewById() {
        mBankCardNoEt = (ClearableEditText) findViewById(R.id.pub_pay_et_bank_card_no);
        mBankCardNoEt.setEditTag("cashierPasteDataCardNo");
        mNfcIcon = (ImageView) findViewById(R.id.pub_pay_bank_card_nfc_icon);
    }

    @Override
    public void copy(BasePayView basepayview) {
        super.copy(basepayview);
        if (basepayview instanceof BankCardPayView)// 如果是银行卡
        {
            BankCardPayView cardView = (BankCardPayView) basepayview;
            // Copies only when the other view has non-blank input, so an empty source never wipes
            // text already typed here.
            if (!TextUtils.isEmpty(cardView.mBankCardNoEt.getText().toString().trim())) {
                mBankCardNoEt.setText(cardView.mBankCardNoEt.getText());
            }
        }
    }

    public void onShowView() {

        PayInfo.BankCardPayTypeInfo cardPayInfo = (PayInfo.BankCardPayTypeInfo) mPayTypeInfo;

        // Uses backFillTitle when present, otherwise a default hint asking for a credit or debit
        // card number.
        String hint = TextUtils.isEmpty(cardPayInfo.backFillTitle) ? "输入信用卡或储蓄卡号" : cardPayInfo.backFillTitle;

        mBankCardNoEt.setHint(hint);

        // Registers the fragment as a watcher alongside the formatter, so it hears each edit to
        // the card number.
        mBankCardNoEt.addTextChangedListener(new FormatWatcher(mBankCardNoEt, 3));
        mBankCardNoEt.addTextChangedListener(mFragment);
        setNfc();
    }

    public void collectPayParam() {
        super.collectPayParam();
        PayInfo.BankCardPayTypeInfo bankcardpaytypeinfo = (PayInfo.BankCardPayTypeInfo) mPayTypeInfo;
        // Trims and removes every whitespace character, so a field showing "1234 5678 90" stores
        // "1234567890"; the super call has already replaced cCombineInfo.
        bankcardpaytypeinfo.cCardNo = mBankCardNoEt.getText().toString().trim().replaceAll("\\s", "");
    }

    public boolean validateValue() {
        // Loose check: any non-blank text passes, whatever its format.
        return !TextUtils.isEmpty(mBankCardNoEt.getText().toString().trim());
    }

    public boolean strictValidateValue() {
        // Strips whitespace the same way collectPayParam does, so the checked number is the one
        // that gets stored; on failure the fragment shows an error tip on the field asking for a
        // correct card number.
        String cardNo = mBankCardNoEt.getText().toString().trim().replaceAll("\\s", "");
        if (!TextUtils.isEmpty(cardNo) && CheckValidUtils.checkBankCardNo(cardNo))
            return true;
        mFragment.showErrorTip(mBankCardNoEt, "请输入正确的银行卡号");
        return false;
    }

    @Override
    protected void assembleBorderedTips() {
        super.assembleBorderedTips();
        // After the base tip from activityTitle, adds the bank-card title unless the discount
        // logic reports isRejectLjCashier.
        if (!mGlobalContext.getLogicManager().mBankDiscountLogic.isRejectLjCashier()) {
            mBorderedTvGroup.addTip(mGlobalContext.getLogicManager().mBankDiscountLogic.getBankCardTitle());
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Each branch sets the icon for its state; only the checked branch enlarges the input's touch
        // area.
        if (mPayTypeInfo.cIsChecked) {

            mCbIv.setBackgroundResource(R.drawable.pub_pay_bank_card);
            ViewHelper.expandViewTouchSize(mBankCardNoEt);
        } else {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_bank_card_unchecked);
        }


        // While checked with a common card available, the help indicator gives way to the change
        // text and arrow; otherwise the reverse.
        if (isChangeCommonCardAble()) {
            mIndicatorIv.setVisibility(View.GONE);
            mChangeTv.setVisibility(View.VISIBLE);
            mArrowIv.setVisibility(View.VISIBLE);
        } else {
            mIndicatorIv.setVisibility(View.VISIBLE);
            mChangeTv.setVisibility(View.GONE);
            mArrowIv.setVisibility(View.GONE);
        }
        // The card-mutex logic has the last word: even a checked row is hidden when it says so.
        boolean isVisible = mGlobalContext.getLogicManager().mCardMutexLogic
                .shouldPayTypeVisible(mPayTypeInfo);
        int visibility = isVisible ? VISIBLE : GONE;

        setVisibility(visibility);
    }

    public boolean isChangeCommonCardAble() {
        // True only when this row is checked and the pay selector finds a common card pay type.
        return mPayTypeInfo.cIsChecked && mGlobalContext.getPaySelector().findCommonCardPayType() != null;
    }

    protected void onPayViewClick(PayInfo.PayTypeInfo paytypeinfo) {
        // When isNaquhuaChecked reports true, the selector's check state is cleared before this
        // click is handled.
        if (mGlobalContext.getPaySelector().isNaquhuaChecked()) {
            mGlobalContext.getPaySelector().clearPayCheckState();
        }
        // A click on the already-checked row opens the multi-card chooser instead of re-selecting,
        // after dropping focus and the soft keyboard; this requires the local UI to be a MainUI.
        if (paytypeinfo.cIsChecked) {
            if (isChangeCommonCardAble()) {
                View focusView = findFocus();
                if (focusView != null) {
                    mGlobalContext.getCashierActivity().hideSoftInput();
                    focusView.clearFocus();
                }
                MainUI mainUI = (MainUI) mGlobalContext.getLocalUI();
                if (mainUI.mMultiCardPayView.isAble()) {
                    mainUI.mMultiCardPayView.show();
                }
            }
        } else {
            // An unchecked row becomes the selected payment through the base notification.
            performClickAction(paytypeinfo);
        }
    }

    private void setNfc() {

        final NfcLogic nfcLogic = mGlobalContext.getLogicManager().mNfcLogic;

        LogEngine.getInstance(mGlobalContext).log("nfcStatus_" + nfcLogic.getNFCStatus());
        // Any status other than -1 shows the icon. On a click, status 1 starts reading and any
        // other value offers to open NFC settings; the status is read again on each click.
        if (nfcLogic.getNFCStatus() != -1) {
            mNfcIcon.setVisibility(View.VISIBLE);
            mNfcIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QASMDispatcher.dispatchVirtualMethod(this, v,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

                    if (nfcLogic.getNFCStatus() == 1) {
                        nfcLogic.startNfc();
                        LogEngine.getInstance(mGlobalContext).log("nfcClicked");
                    } else {
                        showOpenNfcDialog();
                    }
                }
            });
            nfcLogic.setOnNfcReadCompleteListener(new OnNfcReadCompleteListener() {

                @Override
                public void onNfcReadComplete(ICBankCard icBankCard) {
                    // Reads without a card number are ignored; a good read fills the field, so its
                    // watchers see the new text, and then starts payment at once.
                    if (icBankCard != null && !TextUtils.isEmpty(icBankCard.cardNo)) {

                        mBankCardNoEt.setText(icBankCard.cardNo);
                        mGlobalContext.getLocalFragment().startToPay();
                        LogEngine.getInstance(mGlobalContext).log("nfcReadComplete");
                    }
                }
            });
        } else {
            mNfcIcon.setVisibility(View.GONE);
        }
    }

    private void showOpenNfcDialog() {
        // The negative button carries the confirm label and opens the system NFC settings screen;
        // the positive button carries the cancel label and only dismisses.
        new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice).setMessage("NFC功能暂未开启,是否去开启NFC ?")
                .setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        dialog.dismiss();
                        mGlobalContext.getContext().startActivity(new Intent("android.settings.NFC_SETTINGS"));
                    }
                }).setPositiveButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        dialog.dismiss();
                    }
                }).show();
    }

    public void clearInputFields() {
        mBankCardNoEt.setText("");
    }
}
