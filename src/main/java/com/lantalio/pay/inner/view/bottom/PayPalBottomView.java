/*
 * Fills the PayPal bottom strip and its detail panel from the pay type with id 9. refresh finds
 * that entry through the pay selector, computes the service fee and the total in ¥, converts the
 * total to dollars with the entry's foreign rate, sets three summary labels, and hands five
 * display strings to the MainUI's PayPal detail view, so the local UI must be a MainUI.
 */
package com.lantalio.pay.inner.view.bottom;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.viewassist.ViewHelper;

public class PayPalBottomView extends FrameLayout
{
    public TextView mPayPalPriceTv;
    public TextView mServicePriceTv;
    public TextView mApproximateDollarTv;
    public ImageView mPayPalTriIconTv;

    public PayPalBottomView(Context context) {
        super(context);
        init();

    }

    public PayPalBottomView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_pay_bottom_paypal, this, true);
        initViewById();
        setVisibility(View.GONE);
    }

    private void initViewById() {
        mPayPalPriceTv = (TextView) findViewById(R.id.pub_pay_tvPayPalPrice);
        mServicePriceTv = (TextView) findViewById(R.id.pub_pay_tvSerivicePrice);
        mApproximateDollarTv = (TextView) findViewById(R.id.pub_pay_tvApproximateDollar);
        mPayPalTriIconTv = (ImageView) findViewById(R.id.pub_pay_ivPayPalTriIcon);
    }

    /**
     * 刷新PayPal支付(对主界面可见)
     *
     * @param globalContext 全局数据模型
     */
    public void refresh(GlobalContext globalContext) {
        ViewHelper.goneOtherView(this);

        // 拿支付数据
        PayInfo.PayTypeInfo payTypeInfo = globalContext.getPaySelector().findPayType(9);
        // If type 9 is missing or is not a PayPalPayTypeInfo, refresh returns before touching any
        // label, so the previous text remains.
        if (payTypeInfo==null||!(payTypeInfo instanceof PayInfo.PayPalPayTypeInfo)){
            return;
        }
        PayInfo.PayPalPayTypeInfo paypalPayTypeInfo = (PayInfo.PayPalPayTypeInfo) payTypeInfo;
        String percent = CalculateUtils.formatPercent(paypalPayTypeInfo.amountcaclInfo.serviceCharge);
        String rate = paypalPayTypeInfo.amountcaclInfo.foreignRate;

        String orderPrice = globalContext.getPayCalculator().getOrderPrice().toString();
        //服务费保留2位小数
        String service = CalculateUtils.formatBigDecimal2(CalculateUtils.multiply
                (globalContext.getPayCalculator().getOrderPrice().doubleValue(),paypalPayTypeInfo.amountcaclInfo.serviceCharge));

        String sum = CalculateUtils.formatBigDecimal2(CalculateUtils.add(orderPrice,service));
        String d = CalculateUtils.formatBigDecimal2(CalculateUtils.divide(sum, rate));
        String plus = "";
        // A zero fee also gets the full-width plus sign; a negative fee gets none and keeps the
        // minus from its own number.
        if(Double.parseDouble(service) >= 0){
            plus = "＋";
        }
        mPayPalPriceTv.setText("支付金额"+"\u00A5" + sum);
        mServicePriceTv.setText("含服务费"+"\u00A5"+service);
        mApproximateDollarTv.setText("相当于$" + d);

        String servicePrice = "服务费" + "(订单金额×" + percent + ")";
        String servicePriceDetails = plus + service;
        // The HTML is parsed and then flattened with toString, so the detail view receives a plain
        // String.
        String approximateDollorTransformation = Html.fromHtml("参考当前汇率"+rate+"，相当于<font color='#FF3300'>$"
                + d+"</font>").toString();

        ((MainUI)globalContext.getLocalUI()).mPayPalDetailView.setPayPalDetails(orderPrice,servicePrice
                ,servicePriceDetails,sum,approximateDollorTransformation);
    }
}
