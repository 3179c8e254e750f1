/*
 * A single text line listing loan agreements, each one a tinted, clickable link. `setLoanData`
 * builds a span for each agreement name. A click on a span opens that agreement's URL in a web
 * view, using the host `CashierActivity`. The spans are joined into one sentence after a leading
 * "agree" word. `isEmpty` lets callers check whether any agreement text was set.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class LoanAgreeView extends FrameLayout {

    private TextView mAgreeTv;

    public LoanAgreeView(Context context) {
        super(context);
        init();
    }

    public LoanAgreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_loan_agree, this, true);
        initViewById();
    }

    private void initViewById(){
        mAgreeTv = (TextView) findViewById(R.id.pub_pay_tv_loan_agree);
    }

    /**
     * Takes the agreement list from the loan pay-type info and passes it on. Nothing is done here
     * apart from building the agreement text.
     */
    public void setLoanData(PayInfo.LoanPayTypeInfo loanPayTypeInfo){
        setAgreeText(loanPayTypeInfo);
    }



    private void setAgreeText(PayInfo.LoanPayTypeInfo loanPayTypeInfo){
        // `ClickableSpan` only receives taps when the `TextView` has a link movement method, so
        // this has to be in place before the spans are shown.
        mAgreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        List<PayInfo.LoanPayItemAgree> agreeList = loanPayTypeInfo.agreeList;
        if(!ArrayUtils.isEmpty(agreeList)){
            List<QSpannableString> agreeSpanList = new ArrayList<QSpannableString>();
            // Each agreement gets a click span and a colour span over its whole name. `agreeName`
            // is used for both the text and the span end, so it must not be null.
            for(final PayInfo.LoanPayItemAgree agree : agreeList){
                QSpannableString agreeSpan = new QSpannableString(agree.agreeName);
                // The click handler casts the view's context to `CashierActivity`, so this view
                // must be hosted in that activity for the web view to open.
                agreeSpan.setSpan(new ClickableSpan(){
                    @Override
                    public void onClick(View view) {
                        QASMDispatcher.dispatchVirtualMethod(this, view,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        StartComponent.gotoHytiveWebView((CashierActivity) getContext(), agree.agreeUrl);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The default link style is kept, but the underline is removed. Links are
                        // set apart by the colour span alone.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, 0, agree.agreeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                agreeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1ba9ba")), 0, agree.agreeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                agreeSpanList.add(agreeSpan);
            }
            SpannableStringBuilder mergeSpan = new SpannableStringBuilder();
            if(!ArrayUtils.isEmpty(agreeSpanList)){
                int size = agreeSpanList.size();
                // The joined text is: the "agree" prefix, then the names, with an enumeration
                // comma between names and "and" before the last one. For example, names A, B and C
                // give prefix+A、B and C. A single name gets no separator.
                mergeSpan.append(new QSpannableString("同意"));
                for(int i = 0; i < size ; i ++){
                    // Index 0 gets no separator. Only the last index gets "and", so with two names
                    // the result is prefix+A and B.
                    if(i > 0) {
                        if (i == size - 1) {
                            mergeSpan.append(new QSpannableString("和"));
                        } else {
                            mergeSpan.append(new QSpannableString("、"));
                        }
                    }
                    mergeSpan.append(agreeSpanList.get(i));
                }
                // The text is set only when the agreement list is non-empty. With no agreements,
                // the `TextView` keeps whatever text it already had.
                mAgreeTv.setText(mergeSpan);
            }
        }
    }

    /**
     * This reports true when no agreement text has been set, including a null text, because
     * `TextUtils.isEmpty` accepts null.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(mAgreeTv.getText());
    }


}
