/*
 * Shows the user's account name, ID card, bank card and phone from the flash card guide for the
 * user to confirm, then moves on to FlashCardDoOpenFrame when the action button is tapped. The
 * guide comes from the pay-success guide logic. If it or its flashCardGuide is missing, control
 * returns to the business side through backToBiz and the views stay unfilled. Otherwise the guide
 * is kept in mFlashCardGuide so onActionExecute can read the confirm button's URL later. Agreement
 * titles become blue, clickable links that open each agreement's URL in a web view.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class FlashCardInfoConfirmFrame extends BaseFrame {

    private TextView mInfoTitle;
    private TextView mInfoName;
    private TextView mInfoIDCard;
    private TextView mInfoBank;
    private TextView mInfoPhone;
    private TextView mProtocolText;

    /**
     * Set only by initData when a guide is present, and read again by onActionExecute.
     */
    private PaySuccessGuide.FlashCardGuide mFlashCardGuide;

    public FlashCardInfoConfirmFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    @Override
    protected View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.pub_pay_flashcard_info_confirm_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle saveBundle) {
        // initViews must run first, because initData writes into the TextViews that initViews
        // looks up.
        initViews();
        initData();
        LogEngine.getInstance(getGlobalContext()).log("FlashCardInfoPageShowed");
    }

    private void initViews() {
        setTitle("确认信息");
        setLeftBar(FlexFrame.LeftBar.BACK);
        mInfoTitle = (TextView) findViewById(R.id.pub_pay_flashcard_info_title);
        mInfoName = (TextView) findViewById(R.id.pub_pay_flash_guide_info_name);
        mInfoIDCard = (TextView) findViewById(R.id.pub_pay_flash_guide_info_idcard);
        mInfoBank = (TextView) findViewById(R.id.pub_pay_flash_guide_info_bank);
        mInfoPhone = (TextView) findViewById(R.id.pub_pay_flash_guide_info_phone);
        mProtocolText = (TextView) findViewById(R.id.pub_pay_flashcard_agree_protocol);
    }

    private void initData() {

        PaySuccessGuide guide = getGlobalContext().getLogicManager().mPaySuccessGuideLogic.getPaySuccessGuide();


        // Returning early leaves mFlashCardGuide null and every info view showing its layout text.
        if (null == guide || null == guide.flashCardGuide) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            return;
        }

        mFlashCardGuide = guide.flashCardGuide;
        mInfoTitle.setText(mFlashCardGuide.secondPageHeadlineB);
        mInfoName.setText(mFlashCardGuide.accountName);
        mInfoIDCard.setText(mFlashCardGuide.idCardNo);
        mInfoBank.setText(mFlashCardGuide.cardNo);
        mInfoPhone.setText(mFlashCardGuide.mobile);
        setAgreeText(mFlashCardGuide);

        // The server's button title is used only when the button object exists and its title is
        // non-empty. A null button or an empty title both fall back to the fixed label.
        if (null != mFlashCardGuide.confirmOpenFlashCardBtn
                && !TextUtils.isEmpty(mFlashCardGuide.confirmOpenFlashCardBtn.titleText)) {
            getActionButton().setText(mFlashCardGuide.confirmOpenFlashCardBtn.titleText);
        } else {
            getActionButton().setText("同意协议并开通");
        }
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // Logged after the base class has handled the back press.
        LogEngine.getInstance(getGlobalContext()).log("FlashCardInfoPageBackPressed");
    }

    /**
     * This assumes initData found a guide. When confirmOpenFlashCardBtn is null, as with the
     * fallback label in initData, no URL is passed on.
     */
    @Override
    protected void onActionExecute() {
        String url = null != mFlashCardGuide.confirmOpenFlashCardBtn
                ? mFlashCardGuide.confirmOpenFlashCardBtn.url : null;
        Bundle bundle = new Bundle();
        bundle.putString("confirmUrl", url);
        // The URL, which may be null, travels to the next frame under the key "confirmUrl".
        startFrame(FlashCardDoOpenFrame.class, bundle);
        LogEngine.getInstance(getGlobalContext()).log("FlashCardOpenConfirmBtnClicked_B");
    }

    /**
     * Builds the "查看" prefix followed by one link per agreement, with no separator. For agreements
     * titled X and Y the text reads 查看XY, and X and Y are each clickable. When the list is empty,
     * no text is set and the layout's text remains.
     */
    private void setAgreeText(PaySuccessGuide.FlashCardGuide flashCardGuide) {

        // A LinkMovementMethod is required for the ClickableSpans to receive taps; without it the
        // links render but do nothing.
        mProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
        List<PaySuccessGuide.AgreementInfo> agreeMentList = flashCardGuide.agreementList;
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (!ArrayUtils.isEmpty(agreeMentList)) {
            sb.append(new QSpannableString("查看"));
            for (final PaySuccessGuide.AgreementInfo infos : agreeMentList) {
                // The span covers the whole title, from 0 to its length, so the entire title is
                // the link.
                sb.append(getLinkSpannable(infos.agreementTitle, 0,
                        infos.agreementTitle.length(), infos.agreementUrl));
            }
            mProtocolText.setText(sb);
        }
    }

    /**
     * Wraps content in a clickable span and a blue colour span over the range [start, end).
     * EXCLUSIVE_EXCLUSIVE keeps text appended at either edge from joining the link. The url is
     * captured by the anonymous span and used on each tap.
     */
    private QSpannableString getLinkSpannable(String content, int start, int end,
                                              final String url) {
        QSpannableString span = new QSpannableString(content);
        span.setSpan(new ClickableSpan() {
                       public void onClick(View widget) {
                           QASMDispatcher.dispatchVirtualMethod(this, widget,
                                   "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                           // The web view is started from the cashier activity held by the global
                           // context.
                           StartComponent.gotoHytiveWebView(getGlobalContext().getCashierActivity(), url);
                       }

                       @Override
                       public void updateDrawState(TextPaint ds) {
                           super.updateDrawState(ds);
                           // super keeps the link colour from the text paint, and the underline is
                           // then turned off.
                           ds.setUnderlineText(false);
                       }
                   }, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int color = getResources().getColor(R.color.pub_pay_text_span_blue);
        span.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
