/*
 * Bank card pay area whose extended view holds a card number field and an NFC icon. The field
 * exists only after onCreateExtendedView runs, so the card number helpers, collectPayParam and
 * both validators treat a null field as a case to handle. A number comes either from typing,
 * formatted by FormatWatcher, or from an NFC read. An NFC read fills the field and at once starts
 * payment through the local fragment. collectPayParam copies the number with all whitespace
 * removed into the BankCardPayTypeInfo.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.nfc.ICBankCard;
import com.lantalio.pay.inner.nfc.OnNfcReadCompleteListener;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NfcLogic;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.FormatWatcher;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class BankCardPayArea extends BasePayArea {

    private ImageView mNfcIcon;
    private ClearableEditText mCardNoEt;

    public BankCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public BankCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int fragmentMode) {
        super(globalContext, payTypeInfo, fragmentMode);

        loadData();
        QAVUtils qavUtils = new QAVUtils(getGlobalContext(), this);
        qavUtils.QAVgetName();
        // Status mode 1 hides the subtitle and mode 0 shows it. Any other value leaves it as
        // loadData set it.
        if (mStatusMode == 1) {
            getSubTitleTextView().setVisibility(View.GONE);
        } else if (mStatusMode == 0) {
            getSubTitleTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLoadStatusIcon() {
        getStatusIconView().setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
    }

    @Override
    protected View onCreateExtendedView(ViewGroup payTypeView) {
        // Inflating with payTypeView as the parent attaches the layout to it. The returned view is
        // that parent, which is why the children can be found through it.
        View extendedView = mInflater.inflate(R.layout.pub_pay_bank_card_extended_view, payTypeView);
        mNfcIcon = (ImageView) extendedView.findViewById(R.id.pub_pay_bank_card_nfc_icon);
        mCardNoEt = (ClearableEditText) extendedView.findViewById(R.id.pub_pay_bank_card_no);
        mCardNoEt.addTextChangedListener(new FormatWatcher(mCardNoEt, 3));

        // The pay type must be a BankCardPayTypeInfo. Its backFillTitle replaces the layout hint
        // only when non-empty.
        PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) mPayTypeInfo;
        if(!TextUtils.isEmpty(bankCardPayTypeInfo.backFillTitle)) {
            mCardNoEt.setHint(bankCardPayTypeInfo.backFillTitle);
        }
        mCardNoEt.setEditTag("cashierPasteDataCardNo");

        setNfc();

        return extendedView;
    }

    private void setNfc() {
        // The NFC status is read again on every click, not only here. A status of -1 hides the
        // icon and registers no listeners.
        final NfcLogic nfcLogic = getGlobalContext().getLogicManager().mNfcLogic;
        LogEngine.getInstance(mGlobalContext).log("nfcStatus_"+String.valueOf(nfcLogic.getNFCStatus()));
        if (nfcLogic.getNFCStatus() != -1) {
            mNfcIcon.setVisibility(View.VISIBLE);
            mNfcIcon.setOnClickListener(new SynchronousOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 starts an NFC read. Any other status except -1 opens the dialog
                    // that leads to the system NFC settings.
                    if(nfcLogic.getNFCStatus() == 1){
                        nfcLogic.startNfc();
                        LogEngine.getInstance(mGlobalContext).log("nfcClicked");
                    }else{
                        showOpenNfcDialog();
                    }
                }
            }));
            nfcLogic.setOnNfcReadCompleteListener(new OnNfcReadCompleteListener() {
                @Override
                public void onNfcReadComplete(ICBankCard card) {
                    // A read with no card or an empty card number is ignored. A valid read fills
                    // the field and starts payment right away, without any validation step in this
                    // class.
                    if(card != null && !TextUtils.isEmpty(card.cardNo)){
                        mCardNoEt.setText(card.cardNo);
                        getGlobalContext().getLocalFragment().startToPay();
                        LogEngine.getInstance(mGlobalContext).log("nfcReadComplete");
                    }
                }
            });
        } else {
            mNfcIcon.setVisibility(View.GONE);
        }
    }

    private void showOpenNfcDialog() {
        // The button labelled with pub_pay_sure is the negative button and opens the NFC settings
        // screen. The pub_pay_cancel button only dismisses the dialog.
        new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice).setMessage("NFC功能暂未开启,是否去开启NFC ?")
                .setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mGlobalContext.getContext().startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    }
                }).setPositiveButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void collectPayParam() {
        super.collectPayParam();
        // Spaces added while formatting are stripped before storing, for example "6222 0000 1111"
        // becomes "622200001111". Before the extended view exists, nothing is written.
        if (mCardNoEt != null) {
            ((PayInfo.BankCardPayTypeInfo) mPayTypeInfo).cCardNo = mCardNoEt.getText().toString().trim()
                    .replaceAll("\\s", "");
        }
    }

    @Override
    public boolean validateValue() {
        // This is a loose check: it passes when there is no field yet, or when the trimmed text is
        // not blank. It does not check the number's format.
        return mCardNoEt == null || !TextUtils.isEmpty(mCardNoEt.getText().toString().trim());
    }

    @Override
    public boolean strictValidateValue() {
        if (mCardNoEt != null) {
            // Here all whitespace is removed before CheckValidUtils.checkBankCardNo runs. On
            // failure an error tip is shown on the field and false is returned. With no field it
            // returns true.
            String cardNo = mCardNoEt.getText().toString().trim().replaceAll("\\s", "");
            if (TextUtils.isEmpty(cardNo) || !CheckValidUtils.checkBankCardNo(cardNo)) {
                mPayFragment.showErrorTip(mCardNoEt, "请输入正确的银行卡号");
                return false;
            }
        }
        return true;
    }
    public void addTextChangedListener(TextWatcher textWatcher) {
        if(mCardNoEt != null){
            mCardNoEt.addTextChangedListener(textWatcher);
        }
    }
    public void setCardNo(CharSequence cardNo){
        if(mCardNoEt != null && !TextUtils.isEmpty(cardNo)){
            mCardNoEt.setText(cardNo);
        }
    }
    /**
     * Unlike collectPayParam, this returns the raw text, including any formatting spaces. It
     * returns "" when the field is absent.
     */
    public String getCardNo(){
        if(mCardNoEt != null){
            return mCardNoEt.getText().toString();
        }else{
            return "";
        }
    }

    public EditText getCardNoEditText(){
        return  mCardNoEt;
    }

    public void clearCardNo(){
        if(mCardNoEt != null){
            mCardNoEt.setText("");
        }
    }

    @Override
    protected void assembleBorderedTips() {
        super.assembleBorderedTips();
        // In reject mode, a "立减<amount>元" tag is added only when a matching LjMode is found for
        // this pay type. In every other case the bank card title is added as the tag.
        if (mGlobalContext.getLogicManager().mBankDiscountLogic.isRejectLjCashier()) {
            LjPayModeInfo.LjMode ljModeInfo = getGlobalContext().getLogicManager().mPayRejectLogic.getMatchedLjMode(mPayTypeInfo);
            if (ljModeInfo != null) {
                getBorderedTextViewGroup().addTip("立减" + ljModeInfo.ljAmount + "元");
            }
        } else {
            getBorderedTextViewGroup().addTip(mGlobalContext.getLogicManager().mBankDiscountLogic.getBankCardTitle());
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        // setPadding takes pixels, so this is 10px on every side of the icon.
        mPayTypeIcon.setPadding(10, 10, 10, 10);
        mPayTypeIcon.setImageResource(R.drawable.pub_pay_bank_card);
    }

    /**
     * 从标签中去掉指定的标签
     *
     * @param gaoXinTopCallTips 要去掉的标签
     */
    public void filterTips(String gaoXinTopCallTips) {
        // An empty argument or an empty tag list does nothing. List.remove(Object) drops only the
        // first equal entry, and refresh runs only when a match was present.
        if (!TextUtils.isEmpty(gaoXinTopCallTips)) {
            List<String> lists = getBorderedTextViewGroup().getTips();
            if (!ArrayUtils.isEmpty(lists)) {
                if (lists.contains(gaoXinTopCallTips)) {
                    lists.remove(gaoXinTopCallTips);
                    getBorderedTextViewGroup().refresh();
                }
            }
        }
    }
}
