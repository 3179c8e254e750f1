/*
 * Renders the amount section of a payment result screen from the GlobalContext passed to show.
 * show first hides every detail row and both dividing lines. fillView then sets the success icon
 * and title and picks one of three fillers: the Visa filler when VisaCardLogic reports a Visa
 * payment, the PayPal filler when pay type 9 is checked, or the normal filler with optional
 * reduction rows. Afterwards the first ¥ of the pay amount is shrunk, and the lines are shown if
 * any detail row became visible.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PaySuccessGuideLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.VisaCardLogic;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.outer.response.TTSPayResult;

public class SuccessAmountView extends FrameLayout {

    /**
     * Set by show and read by every filler; the fill methods run only from show, so it is non-null
     * whenever they read it.
     */
    private GlobalContext mGlobalContext;
    private SimpleDraweeView mOkIcon;
    private TextView mSuccessTitle;
    private TextView mReduceTitle;
    private TextView mPriceTitle;
    private TextView mPayAmount;
    private LinearLayout mReduceLayout;
    private LinearLayout mPriceLayout;
    private LinearLayout mServiceLayout;
    private LinearLayout mExchangeLayout;
    private TextView mReduceText;
    private TextView mPriceText;
    private TextView mServiceTip;
    private TextView mServiceAmountText;
    private TextView mExpressText;
    private DividingLineView mTopLine;
    private DividingLineView mBottomLine;

    public SuccessAmountView(Context context) {
        super(context);

        init();
    }

    public SuccessAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and initViewById can find them with findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_success_amount, this, true);

        initViewById();
    }

    private void initViewById() {
        mOkIcon = (SimpleDraweeView) findViewById(R.id.pub_pay_success_view_ok_img);
        mSuccessTitle = (TextView) findViewById(R.id.pub_pay_success_tip_title);
        mReduceTitle = (TextView) findViewById(R.id.pub_pay_success_view_reduce_title);
        mPriceTitle = (TextView) findViewById(R.id.pub_pay_success_view_price_title);
        mPayAmount = (TextView) findViewById(R.id.pub_pay_success_view_pay_amount);
        mReduceLayout = (LinearLayout) findViewById(R.id.pub_pay_success_view_ll_reduce);
        mPriceLayout = (LinearLayout) findViewById(R.id.pub_pay_success_view_ll_order_price);
        mServiceLayout = (LinearLayout) findViewById(R.id.pub_pay_success_view_ll_service);
        mExchangeLayout = (LinearLayout) findViewById(R.id.pub_pay_success_view_ll_exchange);
        mReduceText = (TextView) findViewById(R.id.pub_pay_success_view_reduce_amount);
        mPriceText = (TextView) findViewById(R.id.pub_pay_success_view_order_price);
        mServiceTip = (TextView) findViewById(R.id.pub_pay_success_view_service_tip);
        mServiceAmountText = (TextView) findViewById(R.id.pub_pay_success_view_service_amount);
        mExpressText = (TextView) findViewById(R.id.pub_pay_success_view_exchange_express);
        mTopLine = (DividingLineView) findViewById(R.id.pub_pay_success_view_top_line);
        mBottomLine = (DividingLineView) findViewById(R.id.pub_pay_success_view_bottom_line);
    }

    /**
     * Can be called again with new data: initVisible resets every optional row first, so rows
     * shown by an earlier call do not carry over.
     */
    public void show(GlobalContext globalContext) {
        mGlobalContext = globalContext;

        initVisible();
        fillView();
    }

    /**
     * Restores the baseline where only the icon, title and pay amount show; setLineVisible only
     * ever turns the lines on, so this reset is what keeps them hidden when no detail row is used.
     */
    private void initVisible() {
        mReduceLayout.setVisibility(GONE);
        mPriceLayout.setVisibility(GONE);
        mServiceLayout.setVisibility(GONE);
        mExchangeLayout.setVisibility(GONE);
        mTopLine.setVisibility(GONE);
        mBottomLine.setVisibility(GONE);
    }

    private void setCommonTip() {
        // The icon is set to wrap its content before the local drawable is loaded, so it shows at
        // the drawable's own size rather than whatever size the layout params held.
        ViewGroup.LayoutParams imgParams = mOkIcon.getLayoutParams();
        imgParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mOkIcon.setLayoutParams(imgParams);
        mOkIcon.setImageResource(R.drawable.pub_pay_pay_ok);
        mSuccessTitle.setText("支付成功");
    }

    private void fillView() {
        boolean onVisa = mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay();
        boolean onPayPal = mGlobalContext.getPaySelector().isPayTypeChecked(9);

        setCommonTip();

        // Visa is checked first, so when both flags are true the Visa filler wins and pay type 9
        // is ignored.
        if (onVisa) {
            fillViewOnVisa();
        } else if (onPayPal) {
            fillViewOnPayPal();
        } else {
            fillViewOnNormal();
        }

        // Both steps read what the chosen filler produced: the styling reads mPayAmount's text and
        // the line check reads row visibility, so they must stay after the branch.
        setPayAmountStyle();
        setLineVisible();
    }

    private void setPayAmountStyle() {
        String payAmount = mPayAmount.getText().toString();
        // Only the first ¥ is shrunk, to 60% of the text size, and text without ¥ is left as it
        // is; for "¥1,234.00" the index is 0 and the span covers just that character.
        if (!TextUtils.isEmpty(payAmount) && payAmount.contains("¥")) {
            int index = payAmount.indexOf("¥");
            QSpannableString spannableString = new QSpannableString(payAmount);
            // 有人民币符号，进行特殊处理，使之缩小
            spannableString.setSpan(new RelativeSizeSpan(0.6f), index, index + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mPayAmount.setText(spannableString);
        }
    }

    private void fillViewOnPayPal() {
        mServiceLayout.setVisibility(VISIBLE);
        mExchangeLayout.setVisibility(VISIBLE);

        // Assumes findPayType(9) returns a PayPalPayTypeInfo; any other type fails the cast with
        // ClassCastException, and a null result fails on the first field access.
        PayInfo.PayPalPayTypeInfo payTypeInfo = (PayInfo.PayPalPayTypeInfo) mGlobalContext.getPaySelector()
                .findPayType(9);

        String price = FormatUtils.formatMoney(mGlobalContext.getPayCalculator().getOrderPrice());
        String serviceRate = CalculateUtils.formatPercent(payTypeInfo.amountcaclInfo.serviceCharge);
        // The service charge is the order price times the serviceCharge rate. It is added to the
        // price to give the ¥ total, which is divided by foreignRate to give the $ figure. With
        // price 100, rate 0.04 and foreignRate 6.5 this gives 4, 104 and 16.
        String serviceCharge = CalculateUtils.formatBigDecimal2(CalculateUtils
                .multiply(mGlobalContext.getPayCalculator().getOrderPrice().doubleValue(),
                        payTypeInfo.amountcaclInfo.serviceCharge));
        String rmbTotal = CalculateUtils.formatBigDecimal2(CalculateUtils.add(price, serviceCharge));
        String dRmbTotal = CalculateUtils.formatBigDecimal2(CalculateUtils.divide(rmbTotal, payTypeInfo.amountcaclInfo.foreignRate));

        // Only the ¥ total gets thousand separators; the service charge and the $ amount are shown
        // as computed.
        String formatRmb = PayDecimal.formatThousandAmount(rmbTotal);
        mPayAmount.setText("¥".concat(String.valueOf(formatRmb)));
        mServiceTip.setText("服务费(费率" + serviceRate + ")");
        mServiceAmountText.setText("¥".concat(String.valueOf(serviceCharge)));
        mExpressText.setText("¥" + formatRmb + "≈$" + dRmbTotal);
    }

    private void fillViewOnVisa() {
        mServiceLayout.setVisibility(VISIBLE);
        mExchangeLayout.setVisibility(VISIBLE);

        VisaCardLogic visaLogic = mGlobalContext.getLogicManager().mVisaCardLogic;

        // 拿服务的信息
        PayInfo.CurrencyAmountInfo currencyAmountInfo = visaLogic.getCurrencyAmountInfo();
        // 支付的钱：RMB 和 外币的支付金额，服务费
        String amountOfPrice = visaLogic.getPayAmountWithFee();
        // Unlike the pay type 9 path, no arithmetic is done here: the total with fee, the fee and
        // the foreign amount all come precomputed from VisaCardLogic, and only the rate and
        // currency symbol are read from CurrencyAmountInfo.
        String serviceCharge = visaLogic.getServiceFee();
        String serviceRate = CalculateUtils.formatPercent(currencyAmountInfo.serviceCharge);
        String exchangeAmount = visaLogic.getExchangeAmount();
        String formatAmountOfPrice = PayDecimal.formatThousandAmount(amountOfPrice);
        String currencySymbol = currencyAmountInfo.CurrencySymbol;

        mPayAmount.setText("¥".concat(String.valueOf(formatAmountOfPrice)));
        mServiceTip.setText("服务费(费率" + serviceRate + ")");
        mServiceAmountText.setText("¥".concat(String.valueOf(serviceCharge)));

        // The exchange line pairs the ¥ total with the currency symbol from the server data, not a
        // fixed $.
        mExpressText.setText("¥" + formatAmountOfPrice + "≈" + currencySymbol + exchangeAmount);
    }

    /**
     * Drops everything before the first digit, so "¥1,234.50" becomes "1,234.50". Null, empty or
     * digit-free input gives an empty string, and a leading minus sign is dropped along with the
     * prefix, so "-¥5" becomes "5".
     */
    private String formatServerAmount(String originAmount) {
        String amountWithoutCurrency = "";
        if (!TextUtils.isEmpty(originAmount)) {
            for (int i = 0; i < originAmount.length(); i++) {
                if (Character.isDigit(originAmount.charAt(i))) {
                    amountWithoutCurrency = originAmount.substring(i);
                    break;
                }
            }
        }
        return amountWithoutCurrency;
    }

    private void fillViewOnNormal() {
        PayCalculator calculator = mGlobalContext.getPayCalculator();
        PayDecimal realPayAmount = calculator.getRealPayAmount();
        PayDecimal orderAmount = calculator.getOrderPrice();

        PaySuccessGuideLogic paySuccessLogic = mGlobalContext.getLogicManager().mPaySuccessGuideLogic;
        // The random reduction path shows the amounts reported in the server's TTSPayResult, with
        // their currency prefixes stripped, instead of recomputing them from PayCalculator.
        if (paySuccessLogic.isRandomReduce()) {
            mReduceLayout.setVisibility(VISIBLE);
            mPriceLayout.setVisibility(VISIBLE);

            TTSPayResult payResult = paySuccessLogic.getTTSPayResult();

            String payAmountText = formatServerAmount(payResult.randomReduceInfo.topTipInfo.amount);
            // The server prefix is stripped and ¥ is added back, so all three amounts carry the
            // same symbol.
            mPayAmount.setText("¥" + PayDecimal.formatThousandAmount(payAmountText));

            String totalAmountText = formatServerAmount(payResult.randomReduceInfo.orderAmountInfo.amount);
            mPriceText.setText("¥" + PayDecimal.formatThousandAmount(totalAmountText));

            String reduceText = formatServerAmount(payResult.randomReduceInfo.reduceAmountInfo.amount);
            mReduceText.setText("-¥" + PayDecimal.formatThousandAmount(reduceText));

        } else {
            setCommonTip();

            // Reduction rows appear only when the order price is strictly above the real pay
            // amount; if the two are equal, or the pay amount is larger, only the pay amount is
            // shown.
            if (orderAmount.compareTo(realPayAmount) > 0) {
                mReduceLayout.setVisibility(VISIBLE);
                mPriceLayout.setVisibility(VISIBLE);

                mPayAmount.setText("¥" + PayDecimal.formatThousandAmount(realPayAmount.toString()));
                mPriceText.setText("¥" + PayDecimal.formatThousandAmount(orderAmount.toString()));

                // The reduction is the order price minus the real pay amount, so an order of 120
                // paid with 100 shows a reduction of 20, with the price row at ¥120.
                PayDecimal reduceAmount = new PayDecimal(orderAmount.doubleValue()).subtract(realPayAmount);

                mReduceText.setText("-¥" + PayDecimal.formatThousandAmount(reduceAmount.toString()));

            } else {
                mPayAmount.setText("¥" + PayDecimal.formatThousandAmount(realPayAmount.toString()));
            }
        }

    }

    /**
     * Shows both lines when at least one detail row is visible; it never hides them and relies on
     * initVisible having done so.
     */
    private void setLineVisible() {
        if (mReduceLayout.getVisibility() == VISIBLE
                || mPriceLayout.getVisibility() == VISIBLE
                || mServiceLayout.getVisibility() == VISIBLE
                || mExchangeLayout.getVisibility() == VISIBLE) {
            mTopLine.setVisibility(VISIBLE);
            mBottomLine.setVisibility(VISIBLE);
        }
    }
}
