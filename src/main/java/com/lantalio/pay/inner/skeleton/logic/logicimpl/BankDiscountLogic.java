/*
 * Keeps the bank-card reduction offers for the cashier and turns them into a discount for the
 * checked pay type. onCashierCreate builds a map of CardDiscountInfo entries keyed by bank id, and
 * a fixed OneBankPay key is added later for the type-1 bank card path. calculateDiscount fills
 * each entry's calculated amount and match flag, which showRequestReduceAmount and
 * getCardDiscountInfo() then read. An unmatched common card is priced by the getReduceAmount
 * request, and handleReduceAmountQueryResult writes that result back before continuing payment or
 * asking the user. While the flash card guide logic is working, lookups by bank id go to it
 * instead of the local map.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.Html;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.param.GetReduceAmountParam;
import com.lantalio.pay.inner.data.response.BankCardReduceInfo;
import com.lantalio.pay.inner.data.response.BankCardReduceInfo.BankDiscountItem;
import com.lantalio.pay.inner.data.response.CardBinBankReduceInfo;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.GetReduceAmountResult;
import com.lantalio.pay.inner.data.response.core.PayInfo.BankCardPayTypeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.CommonCardPayTypeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.OpenFlashCardInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.PayTypeInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.BankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.FlashCardPayOpenFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the server reduction data and the per-card cache. onCashierCreate must run first, because
 * addOneBankCardDiscountInfo and initWhenOneBankDiscount use the map without a null check.
 */
public class BankDiscountLogic extends BaseLogic {

    /**
     * 银行卡减免金额信息
     */
    private BankCardReduceInfo mBankCardReduceInfo;

    /**
     * 银行卡减免信息缓存表
     */
    private Map<String, CardDiscountInfo> mCardDiscountInfoMap;

    /**
     * 随机减
     */
    private boolean supportRandomReduce = true;

    @Override
    public void onCashierCreate() {
        // The reduction data comes from the pay-through response and may be null. In that case the
        // title and contain methods return an empty string, null or false.
        mBankCardReduceInfo = getDataSource().getPayThrough().bankCardReduceInfo;
        // A fresh map is made on each create, so entries from an earlier cashier session are
        // dropped.
        mCardDiscountInfoMap = new HashMap<String, CardDiscountInfo>();

        // 为常用卡创建减钱配置信息
        if (containCommonCardDiscountInfo()) {
            dealCommonCardDiscountInfo();
        }
    }

    public String getDiscountAmountTitle() {
        if (mBankCardReduceInfo != null) {
            return mBankCardReduceInfo.ljAmountName;
        }
        return "";
    }

    /**
     * The flash card guide's reduction data wins while that logic is working, even when it has
     * none. In that case an empty string is returned without looking at mBankCardReduceInfo.
     */
    public String getReduceType() {
        if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
            BankCardReduceInfo bankCardReduceInfo = getLogicManager().mFlashCardGuideLogic.getFlashCardInfo().bankCardReduceInfo;
            if (bankCardReduceInfo != null) {
                return bankCardReduceInfo.reduceType;
            }
            return "";
        }
        if (mBankCardReduceInfo != null) {
            return mBankCardReduceInfo.reduceType;
        }
        return "";
    }

    /**
     * Returns null, not an empty string, when there is no commonPay section, unlike
     * getDiscountAmountTitle.
     */
    public String getBankCardTitle() {
        if (containBankCardDiscountInfo()) {
            return mBankCardReduceInfo.commonPay.reduceTitle;
        }
        return null;
    }

    /**
     * Same pattern as getBankCardTitle, but for the commonFastPay section that feeds the per-card
     * map.
     */
    public String getCommonCardTitle() {
        if (containCommonCardDiscountInfo()) {
            return mBankCardReduceInfo.commonFastPay.reduceTitle;
        }
        return null;
    }

    public boolean containCommonCardDiscountInfo() {
        return mBankCardReduceInfo != null && mBankCardReduceInfo.commonFastPay != null;
    }

    public boolean containBankCardDiscountInfo() {
        return mBankCardReduceInfo != null && mBankCardReduceInfo.commonPay != null;
    }

    /**
     * Reads the open flash card info from the global context rather than the data source. It is
     * true only when that info's commonFastPay section lists at least one bank.
     */
    public boolean containExtraCardDiscountInfo() {
        OpenFlashCardInfo openFlashCardInfo = getGlobalContext().getPayThrough().openFlashCardInfo;
        if (openFlashCardInfo != null
                && openFlashCardInfo.bankCardReduceInfo != null
                && openFlashCardInfo.bankCardReduceInfo.commonFastPay != null
                && !ArrayUtils.isEmpty(openFlashCardInfo.bankCardReduceInfo.commonFastPay.bankLists)) {
            return true;
        }
        return false;
    }

    /**
     * Only items flagged supportReduce "Y" get an entry, and when two items share a pbankId the
     * later one replaces the earlier. For example, items A:"Y" and B:"N" leave only A in the map.
     */
    private void dealCommonCardDiscountInfo() {
        List<BankDiscountItem> bankLists = mBankCardReduceInfo.commonFastPay.bankLists;
        if (ArrayUtils.isEmpty(bankLists)) {
            return;
        }

        for (BankDiscountItem item : bankLists) {
            if ("Y".equals(item.supportReduce)) {
                mCardDiscountInfoMap.put(item.pbankId, new CardDiscountInfo(item));
            }
        }
    }

    // 添加一张银行卡减免信息
    public void addOneBankCardDiscountInfo() {
        // The one-card entry uses a fixed key because the type-1 bank card has no bank id here.
        // Calling this again replaces any earlier OneBankPay entry and its cached amounts.
        BankDiscountItem item = BankDiscountItem.createOneCardDiscountItem();
        CardDiscountInfo info = new CardDiscountInfo(item);
        mCardDiscountInfoMap.put("OneBankPay", info);
    }

    /**
     * When the reject logic reports an Lj cashier, getCardDiscountInfo, calculateDiscount and
     * showRequestReduceAmount all give no discount.
     */
    public boolean isRejectLjCashier() {
        return getLogicManager().mPayRejectLogic.isLjCashier();
    }

    /**
     * The lookup order is: no entry at all for a reject Lj cashier, then the flash card guide's
     * own table while it is working, then the local map. Null is also returned before
     * onCashierCreate has built the map.
     */
    public CardDiscountInfo getCardDiscountInfo(String cardBankId) {
        if (isRejectLjCashier()) {
            return null;
        }

        if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
            return getLogicManager().mFlashCardGuideLogic.getCardDiscountInfo(cardBankId);
        }

        if (mCardDiscountInfoMap != null) {
            return mCardDiscountInfoMap.get(cardBankId);
        }
        return null;
    }

    /**
     * Removes the offer for a bank id from the guide logic (when it is working) and from the local
     * map. Returns the removed local entry, or null for an empty id or a missing entry.
     */
    public CardDiscountInfo removeCardDiscountInfo(String cardBankId) {
        if (TextUtils.isEmpty(cardBankId)) {
            return null;
        }

        if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
            getLogicManager().mFlashCardGuideLogic.removeCardDiscountInfo(cardBankId);
        }

        CardDiscountInfo info = null;
        if (mCardDiscountInfoMap != null) {
            info = mCardDiscountInfoMap.remove(cardBankId);
        }

        // OneBankPay has no item in the server bank list, so there is nothing further to mark.
        if ("OneBankPay".equals(cardBankId)) {
            return info;
        }

        if (mBankCardReduceInfo != null
                && mBankCardReduceInfo.commonFastPay != null) {
            List<BankDiscountItem> bankLists = mBankCardReduceInfo.commonFastPay.bankLists;
            if (ArrayUtils.isEmpty(bankLists)) {
                return info;
            }

            // Marking the first matching item "N" means a later dealCommonCardDiscountInfo over
            // the same list would skip this bank, so the offer does not come back.
            for (BankDiscountItem item : bankLists) {
                if (cardBankId.equals(item.pbankId)) {
                    item.supportReduce = "N";
                    break;
                }
            }
        }

        return info;
    }

    /**
     * Returns the reduction for the given pay type and amount, and records it in the chosen
     * entry's mCalDiscountAmount. A return of 0 means no reduction.
     */
    public double calculateDiscount(PayTypeInfo payType, double noDiscountPayAmount) {
        if (isRejectLjCashier()) {
            return 0;
        }

        // Type 3 is the common card branch, cast to CommonCardPayTypeInfo. Match flags of all
        // local entries are cleared first, so showRequestReduceAmount sees only the card just
        // priced as possibly matched.
        if (payType.type == 3) {
            initDiscountMatchState();

            CommonCardPayTypeInfo cardInfo = (CommonCardPayTypeInfo) payType;
            CardDiscountInfo discountInfo = getCardDiscountInfo(cardInfo.cPbankId);
            if (discountInfo != null) {
                // The amount is stored so that requestCommonCardReduceAmount and
                // onBankCardReduceInvalid can reuse it, and the old result is cleared before
                // recomputing.
                discountInfo.mNoDiscountAmount = noDiscountPayAmount;
                discountInfo.mCalDiscountAmount = 0;

                String originalDiscount = discountInfo.getMatchedDiscountAmount(noDiscountPayAmount);
                double discountAmount = BusinessUtils.parseDouble(originalDiscount);
                // The matched amount is used only when it is non-empty and strictly below the pay
                // amount. For example, pay 100 with matched "10" gives a match and returns 10.
                // Matched "120" or "100" fails, so the entry is flagged unmatched and falls back.
                if (TextUtils.isEmpty(originalDiscount) || !(noDiscountPayAmount > discountAmount)) {
                    discountInfo.mDiscountMatch = false;
                    // In the fallback, the original amount is used if the pay amount exceeds it,
                    // so original "5" with pay 100 returns 5. With original "150" the method ends
                    // with 0 and mCalDiscountAmount stays 0.
                    double originalDiscountAmount = BusinessUtils.parseDouble(discountInfo.mOriginalDiscountAmount);
                    if (noDiscountPayAmount > originalDiscountAmount) {
                        discountInfo.mCalDiscountAmount = originalDiscountAmount;
                        return discountInfo.mCalDiscountAmount;
                    }
                } else {
                    discountInfo.mDiscountMatch = true;
                    discountInfo.mCalDiscountAmount = BusinessUtils.parseDouble(originalDiscount);

                    if (!TextUtils.isEmpty(discountInfo.mAccurateTitle)) {
                        // The @@@ placeholder in the accurate title becomes the formatted
                        // discount, and the result is written back into the entry's field.
                        discountInfo.mAccurateTitle = discountInfo.mAccurateTitle.replace(
                                "@@@", BusinessUtils.formatDouble2String(discountInfo.mCalDiscountAmount));
                    }
                    return discountInfo.mCalDiscountAmount;
                }
            }
        } else if (payType.type == 1) {

            // Type 1 is priced only while the bank pay screen is on top, either as a fragment or,
            // in a frame cashier, as the top frame. Elsewhere it yields 0 without touching the
            // entry.
            BaseFrame frame = null;
            if (getGlobalContext().isFrameCashier()) {
                frame = getGlobalContext().findTopFrame();
            }

            if (getLocalFragment() instanceof BankPayFragment
                    || frame instanceof BankPayFrame
                    || frame instanceof MaxBankPayFrame) {
                // Unlike type 3, there is no fallback and no mNoDiscountAmount update; an empty
                // match just resets the calculated amount to 0.
                CardDiscountInfo discountInfo = getCardDiscountInfo("OneBankPay");
                if (discountInfo != null) {
                    String originalDiscount = discountInfo.getMatchedDiscountAmount(noDiscountPayAmount);
                    if (!TextUtils.isEmpty(originalDiscount)) {
                        discountInfo.mCalDiscountAmount = BusinessUtils.parseDouble(originalDiscount);
                        return discountInfo.mCalDiscountAmount;
                    } else {
                        discountInfo.mCalDiscountAmount = 0;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Skips an absent or empty map. Only local entries are reset, not those held by the flash card
     * guide logic.
     */
    private void initDiscountMatchState() {
        if (mCardDiscountInfoMap == null || mCardDiscountInfoMap.isEmpty()) {
            return;
        }

        for (CardDiscountInfo discountInfo : mCardDiscountInfoMap.values()) {
            discountInfo.mDiscountMatch = false;
        }
    }

    /**
     * True when the checked common card has an entry whose last calculateDiscount found no usable
     * matched amount, so the reduction is to be asked from the server. False without commonFastPay
     * data or for a reject Lj cashier.
     */
    public boolean showRequestReduceAmount() {
        if (!containCommonCardDiscountInfo() || isRejectLjCashier()) {
            return false;
        }

        PayTypeInfo info = PaySelector.findCheckedPayType(getPaySelector().getValidatedPayTypes(), 3);
        if (info != null) {
            CommonCardPayTypeInfo payTypeInfo = (CommonCardPayTypeInfo) info;
            CardDiscountInfo discountInfo = getLogicManager().mBankDiscountLogic.getCardDiscountInfo(payTypeInfo.cPbankId);
            if (discountInfo != null && !discountInfo.mDiscountMatch) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reuses the amount and activity number stored on the card's entry by calculateDiscount and
     * handleReduceAmountQueryResult. The entry must exist, since its fields are read without a
     * null check.
     */
    public void requestCommonCardReduceAmount(CommonCardPayTypeInfo commonCardInfo, Serializable ext) {
        CardDiscountInfo discountInfo = getCardDiscountInfo(commonCardInfo.cPbankId);
        requestCommonCardReduceAmount(commonCardInfo,
                BusinessUtils.formatDouble2String(discountInfo.mNoDiscountAmount),
                discountInfo.mActivityNo,
                ext);
    }

    /**
     * Builds the getReduceAmount request from the card, amount, activity number, user and order,
     * then starts it with this logic's task callback. A null card sends nothing.
     */
    public void requestCommonCardReduceAmount(CommonCardPayTypeInfo commonCardInfo, String payAmount,
            String activityNo, Serializable ext) {
        if (commonCardInfo == null) {
            return;
        }

        GetReduceAmountParam param = new GetReduceAmountParam();
        param.activityNo = activityNo;
        param.cardIndex = commonCardInfo.cCardIndex;
        param.cardNo = commonCardInfo.cCardNo;
        param.userId = UCUtils.getInstance().getUserid();
        param.payAmount = payAmount;
        // The bank id comes from the checked pay type, not from commonCardInfo, so the two are
        // expected to refer to the same card.
        param.pbankId = getCurrentCardBankId();
        param.orderNo = getDataSource().getBizInfo().qOrderId;

        NetworkParam myparam = Request.getRequest(param, PayServiceMap.GET_REDUCE_AMOUNT);
        myparam.progressMessage = "正在获取数据...";
        myparam.dataBuilder = PayDataBuilder.createDataBuilder(myparam, ConfigConstants.getPayUrl()
                + "/bankcard/getReduceAmount", true);
        // The ext value rides on the request. handleReduceAmountQueryResult treats the string
        // refresh_card_discount as a silent refresh.
        if (ext != null) {
            myparam.ext = ext;
        }
        Request.startRequest(getTaskCallback(), myparam);
    }

    /**
     * Finds the entry for the screen on top: the checked common card on home and common card
     * screens, or OneBankPay on bank pay screens when a type-1 pay type is checked. Only an entry
     * with a positive calculated amount is returned, so an entry priced at 0 gives null.
     */
    public CardDiscountInfo getCardDiscountInfo() {
        BaseFrame frame = null;
        if (getGlobalContext().isFrameCashier()) {
            frame = getGlobalContext().findTopFrame();
        }

        CardDiscountInfo discountInfo = null;
        if (getLocalFragment() instanceof SelectPayFragment
                || frame instanceof PayHomeFrame
                || frame instanceof FlashCardPayOpenFrame
                || frame instanceof CommonCardPayFrame
                || frame instanceof MaxPayHomeFrame
                || frame instanceof MaxCombinePayFrame
                || frame instanceof MaxCommonCardPayFrame) {
            CommonCardPayTypeInfo commonCart = (CommonCardPayTypeInfo) PaySelector.findCheckedPayType(
                    getDataSource().getPayInfo(), 3);
            if (commonCart != null) {
                discountInfo = getCardDiscountInfo(commonCart.cPbankId);
            }
        } else if (getLocalFragment() instanceof BankPayFragment
                || frame instanceof BankPayFrame
                || frame instanceof MaxBankPayFrame) {
            BankCardPayTypeInfo bankCardCart = (BankCardPayTypeInfo) PaySelector.findCheckedPayType(
                    getDataSource().getPayInfo(), 1);
            if (bankCardCart != null) {
                discountInfo = getCardDiscountInfo("OneBankPay");
            }
        }

        if (discountInfo != null && discountInfo.mCalDiscountAmount > 0) {
            return discountInfo;
        }

        return null;
    }

    /**
     * Handles the getReduceAmount response. A refresh request still updates the entry and payment
     * totals, but skips continuing payment, the dialog and the error alert.
     */
    public void handleReduceAmountQueryResult(NetworkParam result) {
        boolean refresh = false;
        if (result.ext instanceof String) {
            String ext = (String) result.ext;
            if ("refresh_card_discount".equalsIgnoreCase(ext)) {
                refresh = true;
            }
        }

        GetReduceAmountResult cardInfoResult = (GetReduceAmountResult) result.result;
        // Success needs both flag true and status 0; anything else shows statusMsg unless this is
        // a refresh.
        if (cardInfoResult.flag && cardInfoResult.status == 0) {
            CommonCardPayTypeInfo commonCardInfo = (CommonCardPayTypeInfo) PaySelector.findCheckedPayType(getDataSource().
                            getPayInfo(), 3);
            if(commonCardInfo!=null){
                CardDiscountInfo discountInfo = getCardDiscountInfo(commonCardInfo.cPbankId);
                if (discountInfo != null) {
                    // An empty activity number in the reply keeps the one already stored, which
                    // later requests reuse.
                    if(!TextUtils.isEmpty(cardInfoResult.data.activityNo)){
                        discountInfo.mActivityNo = cardInfoResult.data.activityNo;
                    }
                    // validateDiscountAmount receives the server's pay and reduce amounts, and its
                    // boolean decides the next step: true continues straight to payment, false
                    // asks the user first.
                    boolean fullReduce = discountInfo.validateDiscountAmount(
                            cardInfoResult.data.payAmount, cardInfoResult.data.reduceAmount);
                    // Payment listeners are told about the change before continuing, so the shown
                    // totals reflect the new reduction.
                    getGlobalContext().notifyPaymentChanged(null);

                    if (!refresh) {
                        if (fullReduce) {
                            getLocalFragment().continueToPay();
                        } else {
                            showCardReduceAmountDialog(cardInfoResult.data.reduceTitle, commonCardInfo);
                        }
                    }
                }
            }
        } else {
            if (!refresh) {
                getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, cardInfoResult.statusMsg);
            }
        }
    }

    /**
     * In the title, @@@ becomes the calculator's total reduction and ### the pay type's cAmount,
     * and the text is then read as HTML. The dialog cannot be cancelled; continue starts payment
     * and cancel only closes it.
     */
    private void showCardReduceAmountDialog(String reduceTitle, PayTypeInfo bankCardCart) {
        // @@@ 为优惠金额，### 为支付金额
        if (!TextUtils.isEmpty(reduceTitle)) {
            reduceTitle = reduceTitle.replace("@@@",
                            getGlobalContext().getPayCalculator().getTotalReduceDecimal().toString())
                    .replace("###", bankCardCart.cAmount);
        }
        new TipsDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.pub_pay_tips)
                .setMessage(TextUtils.isEmpty(reduceTitle) ? "" : Html.fromHtml(reduceTitle))
                .setPositiveButton(R.string.pub_pay_continue_pay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click is first passed to QASMDispatcher with the listener's method
                        // signature, then payment starts.
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        getLocalFragment().startToPay();
                    }
                })
                .setNegativeButton(R.string.pub_pay_cancel, null)
                .show();
    }

    // 快捷 one bank
    public void initWhenOneBankDiscount(CardBinResult cardBinResult) {
        // Reads the reduction from the card BIN result's no-card pay item and returns when there
        // is none. data and nocardPayItem are dereferenced without checks.
        CardBinBankReduceInfo cardBinBankReduceInfo = cardBinResult.data.nocardPayItem.bankCardReduceInfo;
        if (cardBinBankReduceInfo == null)
            return;
        // Creates a fresh OneBankPay entry through the logic manager and reads it back from this
        // object's map. It then seeds the entry with the server's activity number and one cached
        // pay/reduce pair.
        getLogicManager().mBankDiscountLogic.addOneBankCardDiscountInfo();
        CardDiscountInfo discountInfo = mCardDiscountInfoMap.get("OneBankPay");
        discountInfo.mActivityNo = cardBinBankReduceInfo.activityNo;
        discountInfo.putDiscountToCache(cardBinBankReduceInfo.payAmount,
                cardBinBankReduceInfo.reduceAmount);

        // A frame cashier recalculates through the payment-change notification. Otherwise the
        // calculator runs first, so the toast's @@@ total reduction and ### remaining amount are
        // current.
        if (getGlobalContext().isFrameCashier()) {
            getGlobalContext().notifyPaymentChanged(null);
        } else {
            getGlobalContext().getPayCalculator().calculate();

            String reduceTitle = cardBinBankReduceInfo.reduceTitle;
            if (!TextUtils.isEmpty(reduceTitle)) {
                reduceTitle = reduceTitle.replace("@@@", getGlobalContext().getPayCalculator().getTotalReduceDecimal().toString())
                        .replace("###", getGlobalContext().getPayCalculator().getRemainPayAmount().toString());

                getLocalFragment().showToast(reduceTitle);
            }
        }
    }

    /**
     * Drops the offer of the checked card and tells the user. pBankId is the checked common card's
     * id or OneBankPay; with neither checked, nothing happens.
     */
    public void onBankCardReduceInvalid(String tips) {
        String pBankId = getCurrentCardBankId();
        if (TextUtils.isEmpty(pBankId))
            return;

        // The @@@ substitution must come before removal, because it reads mNoDiscountAmount from
        // the entry that is about to be removed.
        if (!TextUtils.isEmpty(tips) && getCardDiscountInfo(pBankId) != null) {
            String noDiscountAmount = BusinessUtils.formatDouble2String(getCardDiscountInfo(pBankId).mNoDiscountAmount);
            tips = tips.replace("@@@", noDiscountAmount);
        }
        removeCardDiscountInfo(pBankId);

        // Prices are refreshed for the current screen: a notification for select pay and frame
        // screens, and refreshPrice on the bank pay fragment.
        if (getLocalFragment() instanceof SelectPayFragment) {
            getGlobalContext().notifyPaymentChanged(null);
        } else if (getLocalFragment() instanceof BankPayFragment) {
            ((BankPayFragment) getLocalFragment()).refreshPrice();
        } else if (getLocalFragment() instanceof FrameFragmentAct) {
            getGlobalContext().notifyPaymentChanged(null);
        }

        // Tips are parsed as HTML and reduced to plain text for the dialog.
        showReduceInvalidDialog(TextUtils.isEmpty(tips) ? "" : Html.fromHtml(tips).toString(), null);
    }

    /**
     * Shows the invalid-offer dialog with a listener that clears supportRandomReduce.
     * showReduceInvalidDialog attaches it only as the not-reduce button of the type-1 branch.
     */
    public void onRandomReduceInvalid(String tips) {
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                supportRandomReduce = false;
            }
        };
        showReduceInvalidDialog(tips, onClickListener);
    }

    /**
     * supportRandomReduce starts true and is cleared only by this setter or by the not-reduce
     * button from onRandomReduceInvalid.
     */
    public void setSupportRandomReduce(boolean supportRandomReduce) {
        this.supportRandomReduce = supportRandomReduce;
    }

    public boolean isSupportRandomReduce() {
        return supportRandomReduce;
    }

    /**
     * Buttons depend on the checked pay type, with type 1 tested before type 3. For type 1, the
     * other-card button leaves the bank pay screen and the not-reduce button runs the caller's
     * listener; for type 3, only the other-card button exists. With neither checked, only the
     * title and message are set.
     */
    private void showReduceInvalidDialog(String tips, OnClickListener onClickListener) {
        TipsDialog.Builder builder = new TipsDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.pub_pay_tips)
                .setMessage(tips);
        if (getPaySelector().isPayTypeChecked(1)) {
            builder.setPositiveButton(R.string.pub_pay_use_other_bankcard, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                    // Mini and max cashiers close their own bank pay frame only when it is on top;
                    // any other cashier goes back to the select pay fragment.
                    if (getGlobalContext().isMiniCashier()) {
                        BaseFrame frame = getGlobalContext().findTopFrame();
                        if (frame instanceof BankPayFrame) {
                            frame.finishImmediate();
                        }
                    }else if (getGlobalContext().isMaxCashier()){
                        BaseFrame frame = getGlobalContext().findTopFrame();
                        if (frame instanceof MaxBankPayFrame) {
                            frame.finishImmediate();
                        }
                    }else {
                        getPayFragmentManager().backToSelectPayFragment();
                    }
                }
            })
                    .setNegativeButton(R.string.pub_pay_not_reduce, onClickListener);
        } else if (getPaySelector().isPayTypeChecked(3)) {
            builder.setPositiveButton(R.string.pub_pay_use_other_bankcard, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                    if (getGlobalContext().isMiniCashier()) {
                        BaseFrame baseFrame = getGlobalContext().findTopFrame();
                        if (baseFrame instanceof CommonCardPayFrame) {
                            // While the flash card guide logic is working, pay info is requested
                            // again before returning to the mini home frame; the max branch below
                            // does the same before closing its frame.
                            if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
                                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                            }
                            getGlobalContext().getFrameGroup().backToMiniHomeFrame();
                        }
                    }else if (getGlobalContext().isMaxCashier()){
                        BaseFrame frame = getGlobalContext().findTopFrame();
                        if (frame instanceof MaxCommonCardPayFrame) {
                            if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
                                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                            }
                            frame.finishImmediate();
                        }
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * 获取当前卡的bankId
     */
    private String getCurrentCardBankId() {
        // A checked common card (type 3) takes precedence. A checked type-1 bank card maps to the
        // OneBankPay key, and otherwise null is returned.
        String pBankId = null;
        PayTypeInfo info = PaySelector.findCheckedPayType(getDataSource().getPayInfo(),3);
        if (info != null) {
            pBankId = ((CommonCardPayTypeInfo) info).cPbankId;
        } else if (PaySelector.findCheckedPayType(getDataSource().getPayInfo(),1) != null) {
            pBankId = "OneBankPay";
        }
        return pBankId;
    }

}
