/*
 * Shows the amount to pay on the cashier page, plus a secondary line that is either a
 * struck-through original price or a breakdown of foreign-currency amount, fee, balance and
 * discount, and an optional order-detail entry row. init stores the shared GlobalContext and
 * decides whether the detail row is shown. changeValueByPayType then picks one rendering method
 * from the selected pay type's numeric type, the Visa-card flag and the selector's checked state.
 * Each rendering method reads amounts from the pay calculator and logic managers in that context
 * and rewrites mOrderAmount and usually mOrderOriginAmount, so init with a non-null context must
 * come first. The BigDecimal helpers at the end compute fee, fee-inclusive total and exchanged
 * amount, rounding up at each currency's default fraction digits.
 */
package com.lantalio.pay.inner.maxpay.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.controller.CalAmt;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxOrderDetailFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 金额和业务详情内容显示界面
 */
public class AmountDetailView extends LinearLayout {

    /**
     * Assigned only by init with a non-null argument; every change* method dereferences it, so it
     * stays null until then.
     */
    private GlobalContext mGlobalContext;

    // 价格和详情的部分
    public TextView mOrderAmount;
    public TextView mOrderDetailText;
    public TextView mOrderOriginAmount;// 订单原价（当使用优惠券）
    public TextView mOrderAmountDesc;
    public LinearLayout mOrderDetailView;

    public AmountDetailView(Context context) {
        super(context);
        initView();
    }

    public AmountDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflation attaches the layout to this view, so the child lookups that follow can find the
     * inflated views; looking them up before inflating would return null.
     */
    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.pub_pay_maxpay_amount_detail_view, this, true);

        findViewById();
    }

    /**
     * A private no-argument overload, separate from View.findViewById(int), which it calls; it
     * also applies the money typeface to the main amount.
     */
    private void findViewById() {
        mOrderAmount = (TextView) findViewById(R.id.pub_pay_maxpay_order_amount);
        mOrderOriginAmount = (TextView) findViewById(R.id.pub_pay_maxpay_order_origin_amount);
        mOrderAmount.setTypeface(PayManager.init().getMoneyFont());
        mOrderAmountDesc = (TextView) findViewById(R.id.pub_pay_maxpay_amout_desc);
        mOrderDetailView = (LinearLayout) findViewById(R.id.pub_pay_maxpay_order_detail);
        mOrderDetailText = (TextView) findViewById(R.id.pub_pay_maxpay_order_detail_text);
    }

    public void init(GlobalContext globalContext) {
        init(globalContext, false);
    }

    /**
     * isComu only matters for whether the order-detail row is shown; a null context returns early
     * and leaves earlier state untouched.
     */
    public void init(GlobalContext globalContext, boolean isComu) {
        if (globalContext == null) {
            return;
        }
        mGlobalContext = globalContext;
        showOrderDetailView(isComu);
    }

    /**
     * 通过支付方式改变金额显示
     */
    public void changeValueByPayType(PayInfo.PayTypeInfo detail) {
        // A missing pay type falls back to the same rendering as a plain bank card.
        if (detail == null) {
            changeValueForBankCardOrOther();
            return;
        }

        // Types 1 and 3 try the Visa path first when mVisaCardLogic reports a Visa payment, type 9
        // is treated as PayPal, and any other value uses the bank-card path; only type 1 checks
        // checked state 2 directly, while other types handle it inside
        // changeValueForBankCardOrOther.
        switch (detail.type) {
            case 1:
                if (mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()) {
                    changeValueForVisaCard(detail);
                } else if (mGlobalContext.getPaySelector().getCheckedState() == 2) {
                    changeValueForBankCardInCombine();
                } else {
                    changeValueForBankCardOrOther();
                }
                break;
            case 3:
                if (mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()) {
                    changeValueForHomeVisaCard(detail);
                } else {
                    changeValueForBankCardOrOther();
                }
                break;
            case 9:
                changeValueForVPayPal(detail);
                break;
            default:
                changeValueForBankCardOrOther();
                break;
        }
    }

    /**
     * 改变银行卡或其他支付方式（含组合支付）场景下的金额显示
     */

    private void changeValueForBankCardOrOther() {
        // In checked state 2 the selector is asked about type 3 before type 1; if neither is
        // checked, nothing on the view changes.
        if (mGlobalContext.getPaySelector().getCheckedState() == 2) {
            if (mGlobalContext.getPaySelector().isPayTypeChecked(3)) {
                PayInfo.BankCard bankCardInfo = mGlobalContext.getPaySelector().findCommonCardPayType().cBankCard;
                if ("true".equals(bankCardInfo.isForeignCard)) {
                    changeValueForVisaCardInCombine(bankCardInfo);
                } else {
                    changeForDefaultBankCardOrOther();
                }
            } else if (mGlobalContext.getPaySelector().isPayTypeChecked(1)) {
                // With type 1 checked, only the main amount and the hidden origin line are set;
                // mOrderAmountDesc keeps whatever visibility it had.
                PayDecimal realPay = mGlobalContext.getPayCalculator().getRealPayAmount();
                mOrderAmount.setText("¥" + FormatUtils.formatMoney(realPay));
                mOrderOriginAmount.setVisibility(View.GONE);
            }
        } else {
            changeForDefaultBankCardOrOther();
        }
    }

    /**
     * Example: order price 100 and real pay 80 with a reduction shows ¥ plus formatted 80, with ¥
     * plus formatted 100 struck through beneath it; with no reduction only the real amount is
     * shown.
     */
    private void changeForDefaultBankCardOrOther() {
        mOrderAmountDesc.setVisibility(View.GONE);
        PayDecimal realPay = mGlobalContext.getPayCalculator().getRealPayAmount();
        PayDecimal price = mGlobalContext.getPayCalculator().getOrderPrice();
        mOrderAmount.setText("¥" + FormatUtils.formatMoney(realPay));
        if (!mGlobalContext.getPayCalculator().isOrderPayReduced()) {
            mOrderOriginAmount.setVisibility(View.GONE);
        } else {
            mOrderOriginAmount.setVisibility(View.VISIBLE);
            // OR adds strike-through and anti-aliasing while keeping existing flags; the other
            // paths clear only the strike-through bit with AND-NOT, because the same TextView is
            // reused across pay types.
            int tag = Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
            mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() | tag);
            mOrderOriginAmount.setText("¥" + FormatUtils.formatMoney(price));
        }
    }

    /**
     * 改变visa卡、手续费的场景下的外币金额
     */
    private void changeValueForVisaCardInCombine(PayInfo.BankCard card) {
        // The remaining amount (what the card pays after other parts of a combined payment) is the
        // base for the fee and the foreign amount.
        PayCalculator.PriceHolder priceHolder = mGlobalContext.getPayCalculator().getPriceHolder();
        PayDecimal combineAmout = mGlobalContext.getPayCalculator().getRemainPayAmount();
        PayInfo.CurrencyAmountInfo currencyAmountInfo = getCurrencyAmountInfo(card);
        String price = getExchangeAmount(currencyAmountInfo, combineAmout.toString());
        PayDecimal orderPrice = mGlobalContext.getPayCalculator().getOrderPrice();
        String tax = getServiceFee(currencyAmountInfo, combineAmout.toString());

        // Total is order price plus the fee on the remaining amount; without valid currency info
        // it is the order price alone. Example: order 200, remaining 150, serviceCharge 0.02 gives
        // 200 + 3.00 = 203.0.
        double totalPrice = isCurrencyInfoValid(currencyAmountInfo) ? getPayAmountWithFee(currencyAmountInfo, combineAmout.toString()) : orderPrice.doubleValue();
        mOrderAmount.setText("¥" + FormatUtils.formatMoney(totalPrice));
        mOrderOriginAmount.setVisibility(View.VISIBLE);
        int tag = Paint.STRIKE_THRU_TEXT_FLAG;
        mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~tag));
        // With invalid currency info both the symbol and price are empty, so the line starts with
        // the bare prefix before the parenthesised breakdown.
        String symbol = isCurrencyInfoValid(currencyAmountInfo) ? currencyAmountInfo.CurrencySymbol : "";
        StringBuilder builder = new StringBuilder("约" + symbol + FormatUtils.formatMoney(price));
        builder.append("(原价¥" + FormatUtils.formatMoney(orderPrice) + " + 手续费¥" + FormatUtils.formatMoney(tax));
        // Balance is only listed when it is non-zero; it changes the text, not the total computed
        // above.
        PayDecimal balance = priceHolder.getPrice(CalAmt.BALANCE);
        if (balance.doubleValue() != 0) {
            builder.append(" - 余额¥").append(FormatUtils.formatMoney(balance));
        }
        CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
        // A discount is appended unless its formatted value is exactly "0", so any non-zero
        // discount appears.
        if (cardDiscountInfo != null && !"0".equals(BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount))) {
            builder.append(" - 优惠¥" + FormatUtils.formatMoney(cardDiscountInfo.mCalDiscountAmount));
        }
        builder.append(")");
        mOrderOriginAmount.setText(builder.toString());
    }

    /**
     * 改变银行卡，其中包括使用了优惠券的场景 给用户显示节约的金额
     */
    private void changeValueForBankCardInCombine() {
        // The main amount is the remaining amount after balance; the unstruck line explains it as
        // order amount minus balance and discount, without a fee or parentheses.
        mOrderAmountDesc.setVisibility(View.GONE);
        PayCalculator.PriceHolder priceHolder = mGlobalContext.getPayCalculator().getPriceHolder();
        PayDecimal orderPrice = mGlobalContext.getPayCalculator().getOrderPrice();
        PayDecimal combineAmout = mGlobalContext.getPayCalculator().getRemainPayAmount();
        mOrderAmount.setText("¥" + FormatUtils.formatMoney(combineAmout));
        mOrderOriginAmount.setVisibility(View.VISIBLE);
        int tag = Paint.STRIKE_THRU_TEXT_FLAG;
        mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~tag));
        StringBuilder builder = new StringBuilder("订单金额¥" + FormatUtils.formatMoney(orderPrice));
        PayDecimal balance = priceHolder.getPrice(CalAmt.BALANCE);
        if (balance.doubleValue() != 0) {
            builder.append(" - 余额¥").append(FormatUtils.formatMoney(balance));
        }
        CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
        if (cardDiscountInfo != null && !"0".equals(BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount))) {
            builder.append(" - 优惠¥");
            builder.append(FormatUtils.formatMoney(cardDiscountInfo.mCalDiscountAmount));
        }
        mOrderOriginAmount.setText(builder.toString());
    }

    /**
     * 适用于首页visa卡支付场景的页面金额显示
     */
    private void changeValueForHomeVisaCard(PayInfo.PayTypeInfo detail) {
        // Unlike the combined Visa path, all amounts except the original price come precomputed
        // from mVisaCardLogic, and no balance term is shown.
        mOrderAmount.setText("¥" + FormatUtils.formatMoney(mGlobalContext.getLogicManager().mVisaCardLogic.getPayAmountWithFee()));
        PayInfo.CurrencyAmountInfo currencyAmountInfo = mGlobalContext.getLogicManager().mVisaCardLogic.getCurrencyAmountInfo();
        String price = mGlobalContext.getLogicManager().mVisaCardLogic.getExchangeAmount();
        PayDecimal orderPrice = mGlobalContext.getPayCalculator().getRealPayAmount();
        String tax = mGlobalContext.getLogicManager().mVisaCardLogic.getServiceFee();
        mOrderOriginAmount.setVisibility(View.VISIBLE);
        int tag = Paint.STRIKE_THRU_TEXT_FLAG;
        mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~tag));
        StringBuilder builder = new StringBuilder("约" + currencyAmountInfo.CurrencySymbol + FormatUtils.formatMoney(price));
        builder.append("(原价¥" + FormatUtils.formatMoney(orderPrice.doubleValue()) + " + 手续费¥" + FormatUtils.formatMoney(tax));
        CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
        if (cardDiscountInfo != null && !"0".equals(BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount))) {
            builder.append(" - 优惠¥" + FormatUtils.formatMoney(cardDiscountInfo.mCalDiscountAmount));
        }
        builder.append(")");
        mOrderOriginAmount.setText(builder.toString());
    }

    /**
     * 改变visa卡、手续费的场景下的外币金额
     */
    private void changeValueForVisaCard(PayInfo.PayTypeInfo detail) {
        // The main amount is always set; the tip line and the bank-fee notice are only set when
        // the current card-bin item is a foreign card and its tip is non-empty, otherwise both
        // keep their previous text and visibility.
        mOrderAmount.setText("¥" + FormatUtils.formatMoney(mGlobalContext.getLogicManager().mVisaCardLogic.getPayAmountWithFee()));
        if (mGlobalContext.getLogicManager().mCardBinLogic.getCurCardBinData() != null && mGlobalContext.getLogicManager().mCardBinLogic.getCurCardBinData().nocardPayItem != null
                && "true".equals(mGlobalContext.getLogicManager().mCardBinLogic.getCurCardBinData().nocardPayItem.isForeignCard)) {
            String visatips = mGlobalContext.getLogicManager().mVisaCardLogic.getBankTip(mGlobalContext.getLogicManager().mCardBinLogic.getCurCardBinData().nocardPayItem.currencyAmountInfo);
            if (!TextUtils.isEmpty(visatips)) {
                mOrderOriginAmount.setVisibility(View.VISIBLE);
                int tag = Paint.STRIKE_THRU_TEXT_FLAG;
                mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~tag));
                mOrderOriginAmount.setText(visatips);
                mOrderAmountDesc.setVisibility(View.VISIBLE);
                mOrderAmountDesc.setText("银行可能会额外收取汇率转换费，实际扣款金额以银行为准");
            }
        }
    }

    /**
     * 改变paypal/手续费的场景下的美元金额
     */
    private void changeValueForVPayPal(PayInfo.PayTypeInfo detail) {
        // The cast needs the detail to be a PayPalPayTypeInfo, which the type 9 branch supplies.
        PayInfo.PayPalPayTypeInfo payPalPayTypeInfo = (PayInfo.PayPalPayTypeInfo) detail;
        CalculateUtils.formatPercent(payPalPayTypeInfo.amountcaclInfo.serviceCharge);
        String rate = payPalPayTypeInfo.amountcaclInfo.foreignRate;
        String orderPrice = FormatUtils.formatMoney(mGlobalContext.getPayCalculator().getOrderPrice());
        // Fee is order price times serviceCharge. Example: order 100, serviceCharge 0.04,
        // foreignRate 6.5 give fee 4, amount 104 and foreign amount 104 / 6.5 = 16.
        String tax = CalculateUtils.formatBigDecimal2(CalculateUtils.multiply(mGlobalContext.getPayCalculator().getOrderPrice().doubleValue(), payPalPayTypeInfo.amountcaclInfo.serviceCharge));

        String amount = CalculateUtils.formatBigDecimal2(CalculateUtils.add(orderPrice, tax));
        // Here the rate divides the CNY amount, whereas getExchangeAmount multiplies by
        // foreignRate.
        String foreignAmount = CalculateUtils.formatBigDecimal2(CalculateUtils.divide(amount, rate));
        mOrderAmount.setText("¥" + FormatUtils.formatMoney(amount));
        mOrderOriginAmount.setText("约$" + FormatUtils.formatMoney(foreignAmount) + "(原价¥" + FormatUtils.formatMoney(orderPrice) + " + 手续费¥"
                + FormatUtils.formatMoney(tax) + ")");
        int tag = Paint.STRIKE_THRU_TEXT_FLAG;
        mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~tag));
        mOrderOriginAmount.setVisibility(View.VISIBLE);
    }

    /**
     * A hybrid cashier never shows the row; otherwise it needs isComu, a detail entry and the
     * zone's show-detail flag together.
     */
    private void showOrderDetailView(boolean isComu) {
        boolean isShowDetail = false;
        if (!mGlobalContext.isHybridCashier()) {
            PayInfo.ZoneCashier zone = mGlobalContext.getDataSource().getZoneCashier();
            if (isComu && isHaveOrderDetailView(mGlobalContext) && zone.isShowOrderDetail()) {
                isShowDetail = true;
            }
        }

        if (isShowDetail) {
            mOrderDetailView.setVisibility(View.VISIBLE);
            setDetailOnClickListener(mGlobalContext);
        } else {
            mOrderDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * The click listener is only attached when a detail entry exists, using the same test as
     * isHaveOrderDetailView.
     */
    private void setDetailOnClickListener(final GlobalContext globalContext) {
        boolean hasDetailEntry = false;
        if (globalContext.isHybridCashier()) {
            PayInfo.Bizorderinfo bizorderinfo = globalContext.getDataSource().getPayInfo().bizorderinfo;
            if (bizorderinfo != null && !TextUtils.isEmpty(bizorderinfo.detailUrl)) {
                hasDetailEntry = true;
            }
        } else {
            View businessInfoView = (View) globalContext.getPayController().businessInfoView().get("business_info_view");
            if (businessInfoView != null) {
                hasDetailEntry = true;
            }
        }
        if (hasDetailEntry) {
            mOrderDetailView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    QASMDispatcher.dispatchVirtualMethod(this, v,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    LogEngine.getInstance(globalContext).log("Click_Max_Order_Detail");
                    // The click is logged even when no local frame fragment is available to open
                    // the detail frame.
                    FrameFragmentAct act = globalContext.getLocalFrameFragment();
                    if (act != null) {
                        act.startFrame(MaxOrderDetailFrame.class);
                    }
                }
            });
        }
    }

    /**
     * Sets raw text with no currency prefix, and leaves visibility and paint flags unchanged.
     */
    public void setOrderAmount(String amount) {
        mOrderAmount.setText(amount);
    }

    /**
     * Forces the line visible but keeps whatever strike-through flag an earlier rendering left on
     * it.
     */
    public void setOrderOriginAmount(String originAmount) {
        mOrderOriginAmount.setText(originAmount);
        mOrderOriginAmount.setVisibility(View.VISIBLE);
    }

    /**
     * A detail entry exists when a hybrid cashier has a non-empty detailUrl, or a non-hybrid
     * cashier's business info map holds a non-null "business_info_view".
     */
    private boolean isHaveOrderDetailView(GlobalContext globalContext) {
        boolean hasDetailEntry = false;
        if (globalContext.isHybridCashier()) {
            PayInfo.Bizorderinfo bizorderinfo = globalContext.getDataSource().getPayInfo().bizorderinfo;
            if (bizorderinfo != null && !TextUtils.isEmpty(bizorderinfo.detailUrl)) {
                hasDetailEntry = true;
            }
        } else {
            View businessInfoView = (View) globalContext.getPayController().businessInfoView().get("business_info_view");
            if (businessInfoView != null) {
                hasDetailEntry = true;
            }
        }
        return hasDetailEntry;
    }

    /**
     * Fee is rounded up to CNY digits, added, rounded up again, multiplied by foreignRate and
     * rounded up to the foreign currency's digits. Example: amount "100.00", serviceCharge
     * "0.015", foreignRate "0.14", USD: fee 1.50, total 101.50, result 14.21. Unknown currency
     * codes make Currency.getInstance throw, and non-numeric strings make the BigDecimal
     * constructor throw.
     */
    public String getExchangeAmount(PayInfo.CurrencyAmountInfo currencyAmountInfo, String amount) {
        if (!isCurrencyInfoValid(currencyAmountInfo)) return "";
        int cnyAmountDigits = Currency.getInstance("CNY").getDefaultFractionDigits();
        int foreignAmountDigits = Currency.getInstance(currencyAmountInfo.currency).getDefaultFractionDigits();
        BigDecimal bAmount = new BigDecimal(amount);
        BigDecimal bTax = bAmount.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(cnyAmountDigits, BigDecimal.ROUND_UP);
        return bAmount.add(bTax).setScale(cnyAmountDigits, BigDecimal.ROUND_UP).multiply(new BigDecimal(currencyAmountInfo.foreignRate)).setScale(foreignAmountDigits, BigDecimal.ROUND_UP)
                .toString();
    }

    public PayInfo.CurrencyAmountInfo getCurrencyAmountInfo(PayInfo.BankCard bankCardInfo) {
        if (bankCardInfo != null) {
            return bankCardInfo.currencyAmountInfo;
        }
        return null;
    }

    /**
     * All four strings must be non-empty; the exchange, fee and total helpers return empty or zero
     * results otherwise.
     */
    private boolean isCurrencyInfoValid(PayInfo.CurrencyAmountInfo currencyAmountInfo) {
        return ((currencyAmountInfo != null) && (!TextUtils.isEmpty(currencyAmountInfo.currency)) && (!TextUtils.isEmpty(currencyAmountInfo.foreignRate))
                && (!TextUtils.isEmpty(currencyAmountInfo.CurrencySymbol)) && (!TextUtils.isEmpty(currencyAmountInfo.serviceCharge)));

    }

    /**
     * Example: payAmount 333.33 and serviceCharge 0.015 give 4.99995, which ROUND_UP makes 5.00.
     */
    public String getServiceFee(PayInfo.CurrencyAmountInfo currencyAmountInfo, String payAmount) {
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return "";
        }
        int scal = Currency.getInstance("CNY").getDefaultFractionDigits();
        BigDecimal bAmount = new BigDecimal(payAmount);
        BigDecimal tempTax = new BigDecimal(currencyAmountInfo.serviceCharge);
        return bAmount.multiply(tempTax).setScale(scal, BigDecimal.ROUND_UP).toString();
    }


    /**
     * The fee uses payAmount but is added to the full order price rather than to payAmount;
     * invalid currency info returns 0.0.
     */
    public double getPayAmountWithFee(PayInfo.CurrencyAmountInfo currencyAmountInfo, String payAmount) {
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return 0.0;
        }
        int cnyAmountDigits = Currency.getInstance("CNY").getDefaultFractionDigits();
        BigDecimal bMaxPayAmount = new BigDecimal(mGlobalContext.getPayCalculator().getOrderPrice().toString());
        BigDecimal bAmount = new BigDecimal(payAmount);
        BigDecimal bTax = bAmount.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(cnyAmountDigits, BigDecimal.ROUND_UP);
        return bMaxPayAmount.add(bTax).setScale(cnyAmountDigits, BigDecimal.ROUND_UP).doubleValue();
    }
}
