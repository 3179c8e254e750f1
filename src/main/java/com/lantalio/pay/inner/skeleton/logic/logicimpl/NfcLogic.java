/*
 * Drives NFC bank card reading in the cashier. startNfc shows a reading dialog. While that dialog
 * is showing, readCard hands an NFC intent to NfcManager, turns a finished read into an
 * ICBankCard, and passes it to the registered listener. The last card read is kept, and
 * collectPayResultData later uses it to log whether a payment with the same card number succeeded.
 * NfcManager is created in onCashierCreate, so the methods that delegate to it need that call
 * first; onResume and onPause forward the lifecycle to it.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;

import com.lantalio.pay.inner.nfc.ICBankCard;
import com.lantalio.pay.inner.nfc.ICCard;
import com.lantalio.pay.inner.nfc.ICCardApplication;
import com.lantalio.pay.inner.nfc.ICCardReaderListener;
import com.lantalio.pay.inner.nfc.NfcManager;
import com.lantalio.pay.inner.nfc.OnNfcReadCompleteListener;
import com.lantalio.pay.inner.nfc.SPEC;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.NfcReadingDialog;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NfcLogic extends BaseLogic {

    private NfcManager mNfc;
    private NfcReadingDialog mReadingDialog;
    /**
     * The last card read. It is set to null when a finished read brings no card, and it is
     * compared against the ordered card number in collectPayResultData.
     */
    private ICBankCard mICBankCard;
    private OnNfcReadCompleteListener mOnNfcReadCompleteListener;

    @Override
    public void onCashierCreate() {
        mNfc = new NfcManager(getGlobalContext().getCashierActivity());
    }

    @Override
    public void onCashierDestroy() {
        // The listener is cleared before the base teardown, so a read finishing afterwards calls
        // no listener.
        mOnNfcReadCompleteListener = null;
        super.onCashierDestroy();
    }

    public static boolean isNfcIntent(Intent intent) {
        // An intent counts as NFC when it carries a tag extra.
        return (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) != null;
    }

    public void readCard(Intent intent) {
        // Reading is gated on the dialog being on screen, so intents arriving before startNfc or
        // after endNfc are ignored.
        if (!isNfcReading()) {
            return;
        }
        mNfc.readCard(intent, new ICCardReaderListener() {
            @Override
            public void onReadEvent(SPEC.EVENT event, Object... params) {
                // Only FINISHED does any work; IDLE and every other event leave the current card
                // untouched.
                switch (event) {
                    case IDLE:
                        break;
                    case FINISHED:
                        ICCard card = null;
                        if (params != null && params.length > 0) {
                            card = (ICCard) params[0];
                        }
                        if (card != null) {
                            // The listener is told only when a card was built. A finished read
                            // with no card silently clears the old card.
                            mICBankCard = obtainCardInfo(card);
                            onReadCardComplete();
                        } else {
                            mICBankCard = null;
                        }
                        break;
                }
            }
        });
    }

    public ICBankCard getICBankCard() {
        return mICBankCard;
    }

    private void onReadCardComplete() {
        if (mICBankCard != null && mOnNfcReadCompleteListener != null) {
            mOnNfcReadCompleteListener.onNfcReadComplete(mICBankCard);
        }
    }

    public void setOnNfcReadCompleteListener(OnNfcReadCompleteListener listener) {
        mOnNfcReadCompleteListener = listener;
    }

    public void startNfc() {
        if (isNfcEnabled()) {
            // Each call creates a new dialog and replaces the field; isNfcReading checks whether
            // that dialog is showing.
            mReadingDialog = new NfcReadingDialog(getContext());
            mReadingDialog.show();
        } else {
            // Shows a toast telling the user that NFC is not turned on.
            getLocalFragment().showToast("NFC功能未开启");
        }
    }

    public void endNfc() {
        if (mReadingDialog != null) {
            mReadingDialog.dismiss();
            mReadingDialog = null;
        }
    }

    public boolean isNfcReading() {
        return mReadingDialog != null && mReadingDialog.isShowing();
    }

    /**
     * Walks every card application. A later application that has a property overwrites the value
     * an earlier one set, and a property absent from every application keeps the ICBankCard
     * default.
     */
    private ICBankCard obtainCardInfo(ICCard card) {
        Collection<ICCardApplication> apps = card.getApplications();
        ICBankCard bankCard = new ICBankCard();
        for (ICCardApplication app : apps) {
            Object cardNo = app.getProperty(SPEC.PROP.SERIAL);
            if (cardNo != null) {
                bankCard.cardNo = cardNo.toString().trim();
            }
            Object holderName = app.getProperty(SPEC.PROP.HOLDER_NAME);
            if (holderName != null) {
                String nameStr = holderName.toString().trim();
                // A holder name is kept only if every character is a CJK ideograph, so names
                // containing Latin letters or spaces are dropped.
                if (isChinese(nameStr)) {
                    bankCard.holderName = nameStr;
                }
            }
            Object holderId = app.getProperty(SPEC.PROP.HOLDER_ID);
            if (holderId != null) {
                bankCard.holderId = holderId.toString().trim();
            }
            Object date = app.getProperty(SPEC.PROP.DATE);
            if (date != null) {
                bankCard.expireDate = obtainExpireDate(date.toString().trim());
            }
        }
        return bankCard;
    }

    /**
     * 从"起始-截止"格式的有效期中取截止的年和月
     */
    private int[] obtainExpireDate(String validDate) {
        // Example: "2015.06-2020.12" splits on the hyphen into two parts; the end part "2020.12"
        // splits on the dot into 2020 and 12, giving [2020, 12]. The result is null when there are
        // not exactly two hyphen parts, fewer than two dot parts, a year below 2016, or a month of
        // zero or less.
        int[] effectiveDate = null;
        if (!TextUtils.isEmpty(validDate)) {
            String[] dateArr = validDate.split("-");
            if (dateArr.length == 2) {
                String expire = dateArr[1].trim();
                if (!TextUtils.isEmpty(expire)) {
                    String[] yearMonth = expire.split("\\.");
                    if (yearMonth.length >= 2) {
                        int year = Integer.parseInt(yearMonth[0]);
                        int month = Integer.parseInt(yearMonth[1]);
                        if (year >= 2016 && month > 0) {
                            effectiveDate = new int[2];
                            effectiveDate[0] = year;
                            effectiveDate[1] = month;
                        }
                    }
                }
            }
        }
        return effectiveDate;
    }

    /**
     * 验证姓名
     */
    private boolean isChinese(String inString) {
        if (TextUtils.isEmpty(inString)) {
            return false;
        }
        // A single failing character rejects the whole string.
        for (int j = 0; j < inString.length(); j++) {
            if (!isContainChinese(String.valueOf(inString.charAt(j)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断一个字符是否为汉字
     */
    private boolean isContainChinese(String jchar) {
        if (TextUtils.isEmpty(jchar)) {
            return false;
        }
        // The range U+4E00 to U+9FA5 covers the common CJK ideographs; matches() requires the
        // one-character string to be one of them.
        Pattern pt = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher mc = pt.matcher(jchar);
        return mc.matches();
    }

    public boolean isNfcEnabled() {
        return mNfc.isNfcEnabled();
    }

    public int getNFCStatus() {
        return mNfc.getStatus();
    }

    public void onResume() {
        mNfc.onResume();
    }

    public void onPause() {
        mNfc.onPause();
    }

    /**
     * NFC支付成功下单
     */
    public void collectPayResultData(String cardNo, GuaranteeState state) {
        // Logs nfcPaySuccess or nfcPayOtherStatus only when the ordered card number equals the
        // card read over NFC. Any exception is printed and swallowed, so it does not reach the
        // caller.
        try {
            // 相同的卡号下单并且状态为担保成功时
            if (!TextUtils.isEmpty(cardNo)
                    && mICBankCard != null
                    && !TextUtils.isEmpty(mICBankCard.cardNo)) {
                if (cardNo.equals(mICBankCard.cardNo)) {
                    if (state == GuaranteeState.GUARANTEE_SUCCESS) {
                        LogEngine.getInstance(getGlobalContext()).log("nfcPaySuccess");
                    } else {
                        LogEngine.getInstance(getGlobalContext()).log("nfcPayOtherStatus");
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
    }

    /**
     * NFC支付成功下单
     */
    public void collectPayResultData(String cardNo, PayState state) {
        // Matches the same way as the guarantee overload, with PayState.SUCCESS as the success
        // case.
        try {
            // 相同的卡号下单并且状态为支付成功时
            if (!TextUtils.isEmpty(cardNo)
                    && mICBankCard != null
                    && !TextUtils.isEmpty(mICBankCard.cardNo)) {
                if (cardNo.equals(mICBankCard.cardNo)) {
                    if (state == PayState.SUCCESS) {
                        LogEngine.getInstance(getGlobalContext()).log("nfcPaySuccess");
                    } else {
                        LogEngine.getInstance(getGlobalContext()).log("nfcPayOtherStatus");
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
    }
}
