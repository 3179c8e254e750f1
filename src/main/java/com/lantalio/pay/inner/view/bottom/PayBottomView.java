/*
 * Draws the normal payment bottom strip, which shows either the remaining amount to pay or the
 * full order price. The view inflates its layout and starts hidden; refreshOnMainUI and
 * refreshOnBankUI cast the GlobalContext's local UI to MainUI or BankUI, so each must be called
 * only while that UI is the local one, or the cast throws ClassCastException. Both first have the
 * pay detail logic refresh that UI's ComBinePayDetailView, then use its canExpand result to pick
 * the price and text style and to show or hide the tip and detail labels together.
 */
package com.lantalio.pay.inner.view.bottom;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.CalAmt;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.ui.bank.BankUI;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.view.customview.ComBinePayDetailView;
import com.lantalio.pay.inner.viewassist.ViewHelper;

public class PayBottomView extends FrameLayout {

    public TextView mPayPriceExtraTipTv;
    public TextView mPayPriceTipTv;
    public ImageView mPayComBineTriIconIv;
    public TextView mPayDetailTv;
    public TextView mTotalPriceTv;
    public TextView mOrderPriceTv;

    public PayBottomView(Context context) {
        super(context);
        init();
    }

    public PayBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by both constructors: inflates and attaches the layout, looks up the child views, and
     * hides the whole view until a refresh path shows it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_pay_bottom_normal, this, true);
        initViewById();
        setVisibility(View.GONE);
    }

    private void initViewById() {
        mPayPriceExtraTipTv = (TextView) findViewById(R.id.pub_pay_txPayPriceExtraTip);
        mPayPriceTipTv = (TextView) findViewById(R.id.pub_pay_tvPayPriceTip);
        mTotalPriceTv = (TextView) findViewById(R.id.pub_pay_txTotalPrice);
        mOrderPriceTv = (TextView) findViewById(R.id.pub_pay_tvOrderPrice);
        mPayDetailTv = (TextView) findViewById(R.id.pub_pay_tvPayDetail);
        mPayComBineTriIconIv = (ImageView) findViewById(R.id.pub_pay_ivPayComBineTriIcon);
    }

    /**
     * 刷新支付界面底部View(对主界面可见)
     *
     * @param globalContext 全局数据模型
     * @see PayBottomView
     */
    public void refreshOnMainUI(GlobalContext globalContext) {
        ViewHelper.goneOtherView(this);
        mTotalPriceTv.setVisibility(View.VISIBLE);
        // Only the main-UI refresh forces the total label visible and the extra tip hidden;
        // refreshOnBankUI leaves both as they were.
        mPayPriceExtraTipTv.setVisibility(View.GONE);

        ComBinePayDetailView comBinePayDetailView = ((MainUI) globalContext.getLocalUI()).mComBinePayDetailView;

        // canExpand is read only after this call, so the choice below is made on the details this
        // call has just filled in.
        globalContext.getLogicManager().mPayDetailLogic.refreshPayDetails(comBinePayDetailView);

        //显示尾款
        if (comBinePayDetailView.canExpand()) {
            // The remainder is the price holder's CalAmt.REMAIN entry, passed through
            // BusinessUtils.formatDouble2String before the ¥ sign is added; the bank-UI refresh
            // instead shows getRemainPayAmount() as its plain toString.
            String remainPrice = globalContext.getPayCalculator().getPriceHolder().getPrice(CalAmt.REMAIN).toString();
            mTotalPriceTv.setTextAppearance(getContext(), R.style.pub_pay_myStyle_OrangeBigText);
            mTotalPriceTv.setText("\u00A5" + BusinessUtils.formatDouble2String(remainPrice));
            mPayPriceTipTv.setVisibility(VISIBLE);
            mPayDetailTv.setVisibility(VISIBLE);
        }
        //显示订单总额
        else {
            // Without expandable details the order price is shown in the larger text style, and
            // both the tip and the detail labels are hidden.
            mTotalPriceTv.setTextAppearance(getContext(), R.style.pub_pay_myStyle_OrangeHugeText);
            mTotalPriceTv.setText("\u00A5" +globalContext.getPayCalculator().getOrderPrice().toString());
            mPayPriceTipTv.setVisibility(GONE);
            mPayDetailTv.setVisibility(GONE);
        }
    }

    /**
     * 刷新支付界面底部View(原价支付)
     *
     * @param globalContext 全局数据模型
     */
    private void refreshOrderPrice(GlobalContext globalContext) {
        if (globalContext.getPayCalculator().isOrderPayReduced()) {
            mOrderPriceTv.setVisibility(VISIBLE);
            mOrderPriceTv.setText("\u00A5"+globalContext.getPayCalculator().getOrderPrice().toString());
            mOrderPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            mOrderPriceTv.setVisibility(GONE);
        }
    }

    /**
     * 刷新支付界面底部View(对银行卡界面可见)
     *
     * @param globalContext 全局数据模型
     * @see PayBottomView
     */
    public void refreshOnBankUI(GlobalContext globalContext) {
        ViewHelper.goneOtherView(this);

        // The same BankUI field is read twice, here and as the argument below, so both refer to
        // whichever view it holds at this moment.
        ComBinePayDetailView comBinePayDetailView = ((BankUI) globalContext.getLocalUI()).mComBinePayDetailView;
        globalContext.getLogicManager().mPayDetailLogic
                .refreshPayDetails(((BankUI) globalContext.getLocalUI()).mComBinePayDetailView);

        //显示尾款
        if (comBinePayDetailView.canExpand()) {
            mTotalPriceTv.setTextAppearance(getContext(), R.style.pub_pay_myStyle_OrangeBigText);
            mTotalPriceTv.setText("\u00A5" + globalContext.getPayCalculator().getRemainPayAmount().toString());
            mPayPriceTipTv.setVisibility(VISIBLE);
            mPayDetailTv.setVisibility(VISIBLE);
        }
        //显示订单总额
        else {
            mTotalPriceTv.setTextAppearance(getContext(), R.style.pub_pay_myStyle_OrangeHugeText);
            mTotalPriceTv.setText("\u00A5" +globalContext.getPayCalculator().getOrderPrice().toString());
            mPayPriceTipTv.setVisibility(GONE);
            mPayDetailTv.setVisibility(GONE);
        }
    }

}
