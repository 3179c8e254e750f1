/*
 * Shows a guide screen whose title, logo, amount text, instructions, agreement links and button
 * labels come from the guide data held in the global data source. On creation it binds its views,
 * fills them and logs that the page was shown; if that data is missing it hands control straight
 * back to the business side instead. Cancel and back both return through the pay-success guide
 * logic, while confirm asks that logic to send the confirm request, and each action is logged.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class PayLoanGuideFrame extends BaseFrame implements View.OnClickListener {
    private SimpleDraweeView mAccountTypeImageView;
    private TextView mCreditsTextView;
    private TextView mRepaymentTextView;
    private TextView mProtocalTextView;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    public PayLoanGuideFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_loan_guide_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle savedInstanceState) {
        // initViews must run before setData, because setData writes into the fields that initViews
        // binds.
        initViews();
        setData();
        LogEngine.getInstance(getGlobalContext()).log("loanGuidePageShowed");
    }

    private void initViews() {
        // With the left bar hidden, the frame can only be left through the two buttons or
        // onBackPressed.
        setLeftBar(FlexFrame.LeftBar.INVISIBLE);
        mAccountTypeImageView = (SimpleDraweeView) findViewById(R.id.pub_pay_loan_imageview);
        mCreditsTextView = (TextView) findViewById(R.id.pub_pay_loan_guide_bigtext);
        mRepaymentTextView = (TextView) findViewById(R.id.pub_pay_loan_guide_text);
        mProtocalTextView = (TextView) findViewById(R.id.pub_pay_loan_guide_protocal_text);
        mCancelBtn = (Button) findViewById(R.id.pub_pay_cancel_btn);
        mCancelBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mConfirmBtn = (Button) findViewById(R.id.pub_pay_confirm_btn);
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }
    
    private void setData() {
        PaySuccessGuide.GuideActivateData data =
                getGlobalContext().getDataSource().getPayThrough().paySuccesGuide.naquhuaGuide.guideActivateData;
        // Only the final guideActivateData value is checked; when it is null no view is filled and
        // the frame returns at once through backToBiz.
        if(data == null) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
        } else {
            // A null or empty guideTitle falls back to a fixed Chinese default title.
            setTitle(TextUtils.isEmpty(data.guideTitle) ? "正在领取拿去花额度" : data.guideTitle);
            mAccountTypeImageView.setImageURI(data.iousLogo);
            mCreditsTextView.setText(data.availableAmountDesc);
            mRepaymentTextView.setText(data.iousInstruction);
            initProtocalTextView(mProtocalTextView, data);

            // A button label is replaced only when the data supplies non-empty text; otherwise the
            // layout's label stays.
            if(!TextUtils.isEmpty(data.cancelButton)) {
                mCancelBtn.setText(data.cancelButton);
            }
            if(!TextUtils.isEmpty(data.confirmButton)) {
                mConfirmBtn.setText(data.confirmButton);
            }
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Taps on any view other than the two bound buttons are ignored.
        if(v.equals(mCancelBtn)) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            LogEngine.getInstance(getGlobalContext()).log("loanGuideCancelBtnClicked");
        } else if(v.equals(mConfirmBtn)) {
            getLogicManager().mPaySuccessGuideLogic.doRequestForConfirmLoanGuide();
            LogEngine.getInstance(getGlobalContext()).log("loanGuideConfirmBtnClicked");
        }
    }

    @Override
    protected void onBackPressed() {
        // Back acts like cancel but logs its own event, and logs before calling backToBiz rather
        // than after.
        LogEngine.getInstance(getGlobalContext()).log("loanGuideConfirmBackPressed");
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }



    /**
     * Builds one line from the agreement list: a leading 同意, each bracketed agreement name as a
     * colored clickable link, and an optional trailing showInfo.
     */
    private void initProtocalTextView(TextView protocalTextView, PaySuccessGuide.GuideActivateData data) {
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it the links would
        // draw but not respond.
        protocalTextView.setMovementMethod(LinkMovementMethod.getInstance());
        List<PaySuccessGuide.AgreeInfo> agreeInfo = data.agreeInfo;
        // A null or empty agreement list leaves the text view with its layout content, and
        // showInfo is then not shown either, since it is appended only inside this branch.
        if (!ArrayUtils.isEmpty(agreeInfo)) {
            List<QSpannableString>  bolck =  new ArrayList();
            for (final PaySuccessGuide.AgreeInfo agree : agreeInfo) {
                // The bracketed name is written back into the data object, so the stored agreeName
                // keeps the brackets after this call.
                agree.agreeName = "《" + agree.agreeName + "》";
                QSpannableString ss =  new QSpannableString(agree.agreeName);
                ClickableSpan  span = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        QASMDispatcher.dispatchVirtualMethod(this, view,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        CashierActivity mActivity = getGlobalContext().getCashierActivity();
                        // The agreement page opens only when the cashier activity exists and the
                        // address is non-empty; otherwise the tap does nothing.
                        if (mActivity != null && !TextUtils.isEmpty(agree.agreeAddress)){
                            StartComponent.gotoHytiveWebView(mActivity, agree.agreeAddress);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link keeps its default styling from super but drops the underline;
                        // the visible color comes from the ForegroundColorSpan below.
                        ds.setUnderlineText(false);
                    }
                } ;
                // Both spans cover the whole bracketed name and are exclusive at both ends, so the
                // text appended next to it does not pick them up.
                ss.setSpan(span,0,agree.agreeName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1ba9ba"));
                ss.setSpan(colorSpan,0,agree.agreeName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bolck.add(ss) ;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (!ArrayUtils.isEmpty(bolck)) {
                int size = bolck.size();
                ssb.append(new QSpannableString("同意"));
                for (int i = 0; i < size; i++) {
                    // This holds for every index after the first, so the connector goes between
                    // each pair: names A, B, C give 同意《A》和《B》和《C》.
                    if (i > 0 && i <= size - 1) {
                        ssb.append(new QSpannableString("和"));
                    }
                    ssb.append(bolck.get(i));
                }
            }
            // A non-empty showInfo follows after a comma, as in 同意《A》,showInfo.
            if (!TextUtils.isEmpty(data.showInfo)) {
                ssb.append(",");
                ssb.append(data.showInfo);
            }



            protocalTextView.setText(ssb);
        }
    }
}
