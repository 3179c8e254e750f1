/*
 * Computes the foreign-card (non-CNY) pricing shown in the cashier: a CNY service fee, the CNY
 * total with the fee, and that total converted into the card's currency, plus a tip string that
 * combines them. The currency data comes from getCurrencyAmountInfo, which reads it either from
 * the current card-bin lookup (a typed bank card) or from the selected saved common card, and only
 * when that source is flagged foreign with the string "true". Each amount method re-reads the
 * payable price from the pay calculator, using the guarantee price on a guarantee cashier, and
 * returns "" when the currency data is missing or incomplete. It also strips foreign cards from
 * the common-card list on the standard cashier and holds a billing-address JSON string for other
 * code to set and read.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.CardBinResult.CardBinData;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.BankCard;
import com.lantalio.pay.inner.data.response.core.PayInfo.BankCardPayTypeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.CommonCardPayTypeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.CurrencyAmountInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.PayTypeInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.tools.ArrayUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

public class VisaCardLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {
    }
    
    /**
     * Billing address as a JSON string; it is only stored and returned here, and stays null until
     * setBillingAddrJson is called.
     */
    private String billingAddrJson;
    
    /**
     * Builds the tip from the currency data passed in, not from getCurrencyAmountInfo, and rounds
     * up at every step. Example with price 99.99, serviceCharge "0.015", foreignRate "0.1449" and
     * a 2-digit currency: the fee 1.49985 rounds up to 1.50, the total is 101.49, and 101.49 times
     * the rate is 14.705901, which rounds up to 14.71. The mini cashier gets "(约" + symbol +
     * "14.71),含手续费¥1.50" plus a bank-conversion notice, the max cashier gets "约" + symbol +
     * "14.71(原价¥99.99+手续费¥1.50)", and any other cashier gets an empty string.
     */
    public String getBankTip(PayInfo.CurrencyAmountInfo currencyAmountInfo) {
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return "";
        }
        
        String price = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        if (getGlobalContext().isGuaranteeCashier()) {
            price = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        }
        
        // CNY has 2 default fraction digits, so the fee and the CNY total keep 2 decimals; the
        // target currency's own digits (0 for JPY) set the scale of the converted amount.
        // Currency.getInstance throws IllegalArgumentException for a code it does not know.
        int RMBscale = Currency.getInstance("CNY").getDefaultFractionDigits();
        int scale = Currency.getInstance(currencyAmountInfo.currency).getDefaultFractionDigits();
        
        // new BigDecimal throws NumberFormatException if price, serviceCharge or foreignRate is
        // not a decimal string; isCurrencyInfoValid only checks that they are non-empty.
        BigDecimal bigP = new BigDecimal(price);
        BigDecimal rmbFee = bigP.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(RMBscale, BigDecimal.ROUND_UP);
        BigDecimal dollor = bigP.add(rmbFee).setScale(RMBscale, BigDecimal.ROUND_UP).multiply(new BigDecimal(currencyAmountInfo.foreignRate)).setScale(scale, BigDecimal.ROUND_UP);
        
        
        StringBuilder sb = new StringBuilder();
        if (getGlobalContext().isMiniCashier()) {
            sb.append("(约");
            sb.append(currencyAmountInfo.CurrencySymbol);
            sb.append(dollor.toString());

            sb.append("),含手续费¥");
            sb.append(rmbFee.toString());
            sb.append("，银行可能会额外收取汇率转换费，实际扣款金额以银行为准");
        } else if (getGlobalContext().isMaxCashier()) {
            sb.append("约");
            sb.append(currencyAmountInfo.CurrencySymbol);
            sb.append(dollor.toString());

            sb.append("(原价¥"+bigP.toString());
            sb.append("+手续费¥");
            sb.append(rmbFee.toString()+")");
        }
        return sb.toString();
    }
    
    /**
     * Returns currency data only for a foreign card. For a typed bank card it comes from the
     * card-bin result held by mCardBinLogic, and for a saved common card it comes from its
     * cBankCard. Any other pay type, no selection, or a non-foreign card gives null, which the fee
     * methods turn into an empty string.
     */
    public CurrencyAmountInfo getCurrencyAmountInfo() {
        PayTypeInfo payTypeInfo = getPaySelector().getSinglePayTypeInfo();
        if (payTypeInfo == null) {
            return null;
        }
        if (payTypeInfo instanceof BankCardPayTypeInfo) {
            CardBinData data = getLogicManager().mCardBinLogic.getCurCardBinData();
            if (data != null && data.nocardPayItem != null && "true".equals(data.nocardPayItem.isForeignCard)) {
                return data.nocardPayItem.currencyAmountInfo;
            } else {
                return null;
            }
        } else if (payTypeInfo instanceof CommonCardPayTypeInfo) {
            CommonCardPayTypeInfo commonCardInfo = (CommonCardPayTypeInfo) payTypeInfo;
            if (commonCardInfo.cBankCard != null && "true".equals(commonCardInfo.cBankCard.isForeignCard)) {
                return commonCardInfo.cBankCard.currencyAmountInfo;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    
    /**
     * True only when the card-bin result marks the entered card as foreign; a null result, data or
     * nocardPayItem gives false.
     */
    public boolean isVisaCard(CardBinResult result) {
        return result != null && result.data != null && result.data.nocardPayItem != null && "true".equals(result.data.nocardPayItem.isForeignCard);

    }
    
    
    /**
     * On the standard cashier only, removes every saved card flagged foreign from the common-card
     * pay type. It then drops that pay type from payTypeList once its card list is empty,
     * including when the list was empty from the start. Both removals change payInfo in place, so
     * bankCards and payTypeList must be modifiable lists.
     */
    public void deleteVisaFromCommonCardIfNeeded(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        if (getGlobalContext().isStandardCashier()) {
            CommonCardPayTypeInfo commonCardPayTypeInfo = findCommonCardPayType(payInfo);
            if (commonCardPayTypeInfo != null && !ArrayUtils.isEmpty(commonCardPayTypeInfo.bankCards)) {
                Iterator<BankCard> iterator = commonCardPayTypeInfo.bankCards.iterator();
                while (iterator.hasNext()) {
                    BankCard bankCard = iterator.next();
                    if (bankCard != null && "true".equals(bankCard.isForeignCard)) {
                        iterator.remove();
                    }
                }
            }
            if (commonCardPayTypeInfo != null && ArrayUtils.isEmpty(commonCardPayTypeInfo.bankCards)) {
                payInfo.payTypeList.remove(commonCardPayTypeInfo);
            }
        }
    }
    
    /**
     * Returns the first entry in payTypeList whose type equals the given code, or null when
     * payInfo is null, the list is empty or nothing matches.
     */
    private PayTypeInfo findPayType(PayInfo payInfo, int type) {
        PayTypeInfo topPayType = null;
        if (payInfo == null || ArrayUtils.isEmpty(payInfo.payTypeList)) {
            return topPayType;
        }
        
        for (PayTypeInfo payTypeInfo : payInfo.payTypeList) {
            if (payTypeInfo.type == type) {
                topPayType = payTypeInfo;
                break;
            }
        }
        
        return topPayType;
    }
    
    /**
     * Looks up type code 7 on a guarantee cashier and 3 otherwise; the cast assumes that whichever
     * entry matches is a CommonCardPayTypeInfo, or a ClassCastException follows.
     */
    private CommonCardPayTypeInfo findCommonCardPayType(PayInfo payInfo) {
        CommonCardPayTypeInfo payTypeInfo = null;
        
        if (getGlobalContext().isGuaranteeCashier()) {
            payTypeInfo = (CommonCardPayTypeInfo) findPayType(payInfo, 7);
        } else {
            payTypeInfo = (CommonCardPayTypeInfo) findPayType(payInfo, 3);
        }
    
        return payTypeInfo;
    }
    
    /**
     * Service fee in CNY: the price times serviceCharge, rounded up to 2 decimals, so 100.00 at
     * "0.01" gives 1.00. It uses the same rounding as getBankTip, so the figure matches the tip.
     */
    public String getServiceFee() {
        PayInfo.CurrencyAmountInfo currencyAmountInfo = getCurrencyAmountInfo();
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return "";
        }
        
        int RMBscale = Currency.getInstance("CNY").getDefaultFractionDigits();
        
        String price = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        if (getGlobalContext().isGuaranteeCashier()) {
            price = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        }
        
        BigDecimal bigP = new BigDecimal(price);
        BigDecimal rmbFee = bigP.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(RMBscale, BigDecimal.ROUND_UP);
        
        return rmbFee.toString();
    }
    
    /**
     * Converted amount in the card's currency: the CNY total with the fee, rounded up to 2
     * decimals, then multiplied by foreignRate and rounded up to the currency's digits. For
     * example, 101.00 at rate "0.15" gives 15.15 for a 2-digit currency.
     */
    public String getExchangeAmount() {
        PayInfo.CurrencyAmountInfo currencyAmountInfo = getCurrencyAmountInfo();
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return "";
        }
        
        int RMBscale = Currency.getInstance("CNY").getDefaultFractionDigits();
        int scale = Currency.getInstance(currencyAmountInfo.currency).getDefaultFractionDigits();
        
        String price = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        if (getGlobalContext().isGuaranteeCashier()) {
            price = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        }
        
        BigDecimal bigP = new BigDecimal(price);
        BigDecimal rmbFee = bigP.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(RMBscale, BigDecimal.ROUND_UP);
        BigDecimal dollor = bigP.add(rmbFee).setScale(RMBscale, BigDecimal.ROUND_UP);
        BigDecimal changeAmount = dollor.multiply(new BigDecimal(currencyAmountInfo.foreignRate)).setScale(scale, BigDecimal.ROUND_UP);
        
        return changeAmount.toString();
    }
    
    /**
     * CNY total to charge, including the fee: the price plus the rounded-up fee, so 99.99 plus
     * 1.50 gives 101.49.
     */
    public String getPayAmountWithFee() {
        PayInfo.CurrencyAmountInfo currencyAmountInfo = getCurrencyAmountInfo();
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return "";
        }
        
        int RMBscale = Currency.getInstance("CNY").getDefaultFractionDigits();
        
        String price = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        if (getGlobalContext().isGuaranteeCashier()) {
            price = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        }
        
        BigDecimal bigP = new BigDecimal(price);
        BigDecimal rmbFee = bigP.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(RMBscale, BigDecimal.ROUND_UP);
        BigDecimal dollor = bigP.add(rmbFee).setScale(RMBscale, BigDecimal.ROUND_UP);
        
        return dollor.toString();
    }
    
    /**
     * Requires currency, foreignRate, CurrencySymbol and serviceCharge all to be non-empty; it
     * does not check that they parse as numbers or as a currency code.
     */
    private boolean isCurrencyInfoValid(PayInfo.CurrencyAmountInfo currencyAmountInfo) {
        if (currencyAmountInfo == null
                || TextUtils.isEmpty(currencyAmountInfo.currency) 
                || TextUtils.isEmpty(currencyAmountInfo.foreignRate)
                || TextUtils.isEmpty(currencyAmountInfo.CurrencySymbol)
                || TextUtils.isEmpty(currencyAmountInfo.serviceCharge)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns false on the standard cashier whatever is selected. Otherwise it applies the same
     * foreign-card tests as getCurrencyAmountInfo, so true does not guarantee that the currency
     * data is present or complete.
     */
    public boolean isVisaCardPay() {
        if (getGlobalContext().isStandardCashier()) {
            return false;
        }
        
        PayTypeInfo payTypeInfo = getPaySelector().getSinglePayTypeInfo();
        if (payTypeInfo == null) {
            return false;
        }
        
        
        if (payTypeInfo instanceof BankCardPayTypeInfo) {
            CardBinData data = getLogicManager().mCardBinLogic.getCurCardBinData();
            if (data != null && data.nocardPayItem != null && "true".equals(data.nocardPayItem.isForeignCard)) {
                return true;
            }
        } else if (payTypeInfo instanceof CommonCardPayTypeInfo) {
            CommonCardPayTypeInfo commonCardInfo = (CommonCardPayTypeInfo) payTypeInfo;
            if (commonCardInfo.cBankCard != null && "true".equals(commonCardInfo.cBankCard.isForeignCard)) {
                return true;
            }
        } 
        
        return false;
    }

    public void setBillingAddrJson(String billingAddrJson) {
        this.billingAddrJson = billingAddrJson;
    }

    public String getBillingAddrJson() {
        return billingAddrJson;
    }
}
