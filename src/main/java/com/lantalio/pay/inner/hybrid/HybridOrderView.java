/*
 * Header view of the hybrid cashier that shows the order's title, subtitle and description, each
 * parsed as HTML, from a PayInfo.Bizorderinfo. The constructor inflates the layout, binds the
 * child views and then applies the data, in that order, because setData needs the bound views.
 * Tapping the header opens detailUrl in the in-app web view. initViewByCashier is a separate call
 * that shows or hides the blue bottom bar and the arrow depending on the cashier type held in a
 * GlobalContext.
 */
package com.lantalio.pay.inner.hybrid;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.tools.ViewUtils;

/**
 * @Description:hybrid收银台顶部支付消息
 */
public class HybridOrderView extends LinearLayout {

    private TextView mOrderTitleTv;
    private TextView mOrderSubTitleTv;
    private TextView mOrderDetailTv;
    private ImageView mOrderArrowIv;
    private View mBlueBottomView;


    /**
     * Must run after inflation; before that the ids are not in this view's hierarchy and every
     * field would be null.
     */
    private void initView() {
        mOrderTitleTv = (TextView) findViewById(R.id.pub_pay_hybrid_order_title);
        mOrderSubTitleTv = (TextView) findViewById(R.id.pub_pay_hybrid_order_subtitle);
        mOrderDetailTv = (TextView) findViewById(R.id.pub_pay_hybrid_order_detail);
        mOrderArrowIv = (ImageView) findViewById(R.id.pub_pay_hybrid_order_arrow);
        mBlueBottomView = findViewById(R.id.pub_pay_hybrid_blue_bottom);
    }

    /**
     * The Context must be an Activity, because the click handler casts getContext() to Activity
     * when it opens the detail URL.
     */
    public HybridOrderView(Context context, final PayInfo.Bizorderinfo bizOrderinfo) {
        super(context);
        inflate(getContext(), R.layout.pub_pay_layout_hybrid_order, this);
        initView();
        setData(bizOrderinfo);
    }

    private void setData(final PayInfo.Bizorderinfo bizOrderinfo) {
        // A null order hides the whole header and installs no click listener.
        if (bizOrderinfo == null) {
            setVisibility(View.GONE);
            return;
        }
        CharSequence titleChars;
        CharSequence subTitleChars;
        CharSequence detailChars;
        // Empty or null strings become "" instead of going through Html.fromHtml, so each text
        // view gets either parsed markup or an empty value.
        titleChars = TextUtils.isEmpty(bizOrderinfo.cashierTitle) ? ""
                : Html.fromHtml(bizOrderinfo.cashierTitle);
        subTitleChars = TextUtils.isEmpty(bizOrderinfo.cashierSubTitle) ? ""
                : Html.fromHtml(bizOrderinfo.cashierSubTitle);
        detailChars = TextUtils.isEmpty(bizOrderinfo.cashierDesc) ? ""
                : Html.fromHtml(bizOrderinfo.cashierDesc);
        ViewUtils.setOrGone(mOrderTitleTv, titleChars);
        ViewUtils.setOrGone(mOrderSubTitleTv, subTitleChars);
        ViewUtils.setOrGone(mOrderDetailTv, detailChars);
        // detailUrl is checked when the click happens, so a tap with an empty URL does nothing.
        setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                if (!TextUtils.isEmpty(bizOrderinfo.detailUrl)) {
                    StartComponent.gotoHytiveWebView((Activity) getContext(), bizOrderinfo.detailUrl);
                }
            }
        }));
    }

    /**
     * Does nothing if either argument is null. For a cashier that is neither frame nor standard,
     * both views keep their current visibility.
     */
    public void initViewByCashier(GlobalContext globalContext, PayInfo.Bizorderinfo bizOrderinfo) {
        if (globalContext == null || bizOrderinfo == null) {
            return ;
        }

        if (globalContext.isFrameCashier()) {
            mBlueBottomView.setVisibility(GONE);
            mOrderArrowIv.setVisibility(GONE);
        } else if (globalContext.isStandardCashier()) {
            mBlueBottomView.setVisibility(VISIBLE);

            // On the standard cashier, the arrow only appears when there is a detail URL to open.
            if (TextUtils.isEmpty(bizOrderinfo.detailUrl)) {
                mOrderArrowIv.setVisibility(GONE);
            } else {
                mOrderArrowIv.setVisibility(VISIBLE);
            }
        }
    }
}
