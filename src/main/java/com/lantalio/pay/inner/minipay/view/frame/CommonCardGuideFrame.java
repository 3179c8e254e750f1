/*
 * Shows a bank card from the bind-card guide and lets the user confirm or decline binding it.
 * After creation, initViews binds the widgets and click listeners. setData then fills them, or
 * returns straight to the business flow when no guide data exists. Cancel and confirm call
 * doRequestCommonCardBindConfirm with false or true, and back press also returns through
 * backToBiz. The agreement line turns its highlighted phrase into a link that opens the agreement
 * URL in a web view from the cashier activity.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.outer.activity.CashierActivity;

/**
 * 描述:</br>
 * 常用银行卡引导页
 */
public class CommonCardGuideFrame extends BaseFrame implements View.OnClickListener {
    private SimpleDraweeView mCommonBankImage;
    private TextView mCommonBankName;
    private TextView mCommonBankCardNumber;
    private TextView mCommonBindCardSlogan;
    private TextView mProtocolTextView;

    private Button mCancelBtn;
    private Button mConfirmBtn;

    public CommonCardGuideFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override protected View onCreateView() {
        // The layout is inflated with no parent, so its root's layout params are not resolved
        // against a container.
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_common_card_guide_frame, null);
    }

    @Override protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        initViews();
        setData();
        LogEngine.getInstance(getGlobalContext()).log("commonCardGuidePageShowed");
    }

    private void initViews() {
        setLeftBar(FlexFrame.LeftBar.CLOSE);

        mCommonBankImage = (SimpleDraweeView) findViewById(R.id.pub_pay_common_bank_image);
        mCommonBankName = (TextView) findViewById(R.id.pub_pay_common_bank_name);
        mCommonBankCardNumber = (TextView) findViewById(R.id.pub_pay_common_bank_card_number);
        mCommonBindCardSlogan = (TextView) findViewById(R.id.pub_pay_common_guide_slogan);
        mProtocolTextView = (TextView) findViewById(R.id.pub_pay_common_guide_protocol_text);

        mCancelBtn = (Button) findViewById(R.id.pub_pay_cancel_btn);
        mCancelBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mConfirmBtn = (Button) findViewById(R.id.pub_pay_confirm_btn);
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void setData() {
        PaySuccessGuide condition = getLogicManager().mPaySuccessGuideLogic.getPaySuccessGuide();
        // Both the guide and its bindcardGuide must be present. Otherwise nothing is filled, and
        // control goes back to the business flow right after creation.
        if(null != condition && null != condition.bindcardGuide) {
            PaySuccessGuide.BindCardGuide data = condition.bindcardGuide;

            setTitle("");

            mCommonBankImage.setImageURI(data.bankImg);
            mCommonBankName.setText(data.bankName);
            mCommonBankCardNumber.setText(data.cardDesc);
            mCommonBindCardSlogan.setText(data.advantageText);
            initProtocolTextView(mProtocolTextView, data);

            // A server label replaces the layout's default only when its config object exists and
            // its text is non-empty.
            if(null != data.cancelBindcard && !TextUtils.isEmpty(data.cancelBindcard.titleText)) {
                mCancelBtn.setText(data.cancelBindcard.titleText);
            }

            if(null != data.confirmBindcard && !TextUtils.isEmpty(data.confirmBindcard.titleText)) {
                mConfirmBtn.setText(data.confirmBindcard.titleText);
            }
        } else {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
        }
    }

    @Override public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(CommonCardGuideFrame.this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

        if(v.equals(mCancelBtn)) {
            // false declines the binding and the confirm branch sends true. Both choices go
            // through the same request in the guide logic.
            getLogicManager().mPaySuccessGuideLogic.doRequestCommonCardBindConfirm(false);
            LogEngine.getInstance(getGlobalContext()).log("commonCardGuideCancelBtnClicked");
        } else if(v.equals(mConfirmBtn)) {
            getLogicManager().mPaySuccessGuideLogic.doRequestCommonCardBindConfirm(true);
            LogEngine.getInstance(getGlobalContext()).log("commonCardGuideConfirmBtnClicked");
        }
    }

    @Override protected void onBackPressed() {
        LogEngine.getInstance(getGlobalContext()).log("commonCardGuideConfirmBackPressed");
        // Back press returns to the business flow without sending any binding answer.
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }

    private void initProtocolTextView(TextView textView, final PaySuccessGuide.BindCardGuide bindCardGuide) {
        //设置后协议链接才可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String wholeEula = bindCardGuide.agreementText;
        String eulaUrl = bindCardGuide.agreementUrl;
        if (!TextUtils.isEmpty(wholeEula) && !TextUtils.isEmpty(eulaUrl)) {
            int start = wholeEula.indexOf(bindCardGuide.agreementTextHighlight);
            int end = start + bindCardGuide.agreementTextHighlight.length();
            QSpannableString eulaSpan = new QSpannableString(wholeEula);
            // When the phrase is not found, start is -1 and the plain, unlinked span built above
            // is shown instead.
            if (start >= 0) {
                eulaSpan = getLinkSpannable(bindCardGuide, start, end);
            }
            mProtocolTextView.setText(eulaSpan);
        }
    }

    /**
     * Builds a fresh span over agreementText. The range from start to end, with end exclusive,
     * gets a click handler and the fixed colour #1ba9ba. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge out of the link.
     */
    private QSpannableString getLinkSpannable(final PaySuccessGuide.BindCardGuide bindCardGuide, int start, int end) {
        QSpannableString qSpanEuga = new QSpannableString(bindCardGuide.agreementText);
        qSpanEuga.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                QASMDispatcher.dispatchVirtualMethod(this, widget, "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

                CashierActivity cashierActivity = getGlobalContext().getCashierActivity();
                // The URL is read at click time. Nothing opens if the cashier activity is gone or
                // the URL is empty by then.
                if (cashierActivity != null && !TextUtils.isEmpty(bindCardGuide.agreementUrl)) {
                    StartComponent.gotoHytiveWebView(cashierActivity, bindCardGuide.agreementUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link styling from ClickableSpan but drops its underline, so the link
                // stands out only by colour.
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        qSpanEuga.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#1ba9ba")
                ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return qSpanEuga;
    }
}
