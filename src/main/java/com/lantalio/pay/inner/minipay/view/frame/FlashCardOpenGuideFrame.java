/*
 * Opens the flash card flow in one of two layouts, chosen by the guide's abPage value. Style A
 * shows the user's details and agreement links here and goes straight to FlashCardDoOpenFrame with
 * the confirm URL. Style B shows an image, a headline and a row of promo tiles, and its action
 * button leads to FlashCardInfoConfirmFrame for the detail step. mAbPage is read once in initData
 * and decides both which layout is shown and what onActionExecute does. Any other value leaves
 * both layouts as inflated and makes the action button do nothing. The close button, back and the
 * right-title skip all end the flow through backToBiz.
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
import android.widget.LinearLayout;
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
import com.lantalio.pay.inner.view.customview.FlashCardPromoView;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class FlashCardOpenGuideFrame extends BaseFrame implements View.OnClickListener {

    private SimpleDraweeView mStyleAImage;
    private TextView mStyleATitle;
    private TextView mStyleATip;
    private TextView mInfoName;
    private TextView mInfoIDCard;
    private TextView mInfoBank;
    private TextView mInfoPhone;
    private LinearLayout mStyleALayout;
    private TextView mProtocolText;

    private SimpleDraweeView mStyleBImage;
    private TextView mStyleBTitle;
    private TextView mStyleBTip;
    private LinearLayout mStyleBLayout;
    private LinearLayout mStyleBPromo;

    private PaySuccessGuide.FlashCardGuide mFlashCardGuide;

    /**
     * Copied from the guide in initData; it drives both the layout choice and the action branch.
     */
    private String mAbPage;

    /**
     * Compared with equalsIgnoreCase, so "a" and "A" both select style A.
     */
    private static final String PAGE_STYLE_A = "A";
    private static final String PAGE_STYLE_B = "B";

    public FlashCardOpenGuideFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    @Override
    protected View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.pub_pay_flashcard_open_guide_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle saveBundle) {
        initViews();
        initData();

    }

    private void initViews() {
        setTitle("闪游卡");
        setLeftBar(FlexFrame.LeftBar.CLOSE);
        setRightSkipView(0);
        // Wraps this frame as the right title's listener so a skip tap reaches onClick, which
        // compares the view with getRightTitleTv().
        getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));
        // This is only a default; setPageA or setPageB replace it once the style is known.
        getActionButton().setText("同意协议并开通");


        mStyleALayout = (LinearLayout) findViewById(R.id.pub_pay_flashcard_styleA_layout);
        // style A
        mStyleAImage = (SimpleDraweeView) findViewById(R.id.pub_pay_flashcard_styleA_image);
        mStyleATitle = (TextView) findViewById(R.id.pub_pay_flashcard_styleA_title);
        mStyleATip = (TextView) findViewById(R.id.pub_pay_flashcard_styleA_tip);
        mInfoName = (TextView) findViewById(R.id.pub_pay_flash_guide_info_name);
        mInfoIDCard = (TextView) findViewById(R.id.pub_pay_flash_guide_info_idcard);
        mInfoBank = (TextView) findViewById(R.id.pub_pay_flash_guide_info_bank);
        mInfoPhone = (TextView) findViewById(R.id.pub_pay_flash_guide_info_phone);
        mProtocolText = (TextView) findViewById(R.id.pub_pay_flashcard_agree_protocol);

        // style B
        mStyleBLayout = (LinearLayout) findViewById(R.id.pub_pay_flashcard_styleB_layout);
        mStyleBImage = (SimpleDraweeView) findViewById(R.id.pub_pay_flashcard_styleB_image);
        mStyleBTitle = (TextView) findViewById(R.id.pub_pay_flashcard_styleB_title);
        mStyleBTip = (TextView) findViewById(R.id.pub_pay_flashcard_styleB_tip);
        mStyleBPromo = (LinearLayout) findViewById(R.id.pub_pay_flashcard_styleB_promo);
    }

    private void initData() {
        // Reads the flash card guide straight from the pay-success guide logic; abPage then picks
        // the page.
        mFlashCardGuide = getGlobalContext().getLogicManager().mPaySuccessGuideLogic.getPaySuccessGuide().flashCardGuide;
        mAbPage = mFlashCardGuide.abPage;
        // "A" or "a" leads to style A and "B" or "b" to style B. null or any other value calls
        // neither, because equalsIgnoreCase returns false for null.
        if (PAGE_STYLE_A.equalsIgnoreCase(mAbPage)) {
            setPageA(mFlashCardGuide);
        } else if (PAGE_STYLE_B.equalsIgnoreCase(mAbPage)) {
            setPageB(mFlashCardGuide);
        }
    }

    private void setPageA(PaySuccessGuide.FlashCardGuide flashCardGuide) {
        LogEngine.getInstance(getGlobalContext()).log("FlashCardOpenGuidePageShowed_A");

        // Exactly one of the two style layouts is made visible.
        mStyleALayout.setVisibility(View.VISIBLE);
        mStyleBLayout.setVisibility(View.GONE);

        mStyleAImage.setImageURI(flashCardGuide.flashCardImageUrlA);
        mStyleATitle.setText(flashCardGuide.pageHeadlineA);
        mStyleATip.setText(flashCardGuide.pageDespA);
        mInfoName.setText(flashCardGuide.accountName);
        mInfoIDCard.setText(flashCardGuide.idCardNo);
        mInfoBank.setText(flashCardGuide.cardNo);
        mInfoPhone.setText(flashCardGuide.mobile);
        setAgreeText(flashCardGuide);

        // Uses the same label rule as the confirm frame: the server title when it is present and
        // non-empty, otherwise the fixed label.
        if (null != flashCardGuide.confirmOpenFlashCardBtn
                && !TextUtils.isEmpty(flashCardGuide.confirmOpenFlashCardBtn.titleText)) {
            getActionButton().setText(flashCardGuide.confirmOpenFlashCardBtn.titleText);
        } else {
            getActionButton().setText("同意协议并开通");
        }
    }

    private void setPageB(PaySuccessGuide.FlashCardGuide flashCardGuide) {
        LogEngine.getInstance(getGlobalContext()).log("FlashCardOpenGuidePageShowed_B");

        mStyleALayout.setVisibility(View.GONE);
        mStyleBLayout.setVisibility(View.VISIBLE);

        mStyleBImage.setImageURI(flashCardGuide.flashCardImageUrlB);
        mStyleBTitle.setText(flashCardGuide.firstPageHeadlineB);
        mStyleBTip.setText(flashCardGuide.firstPageDespB);

        // Clears earlier tiles so that a second call does not add a duplicate row.
        mStyleBPromo.removeAllViews();
        List<PaySuccessGuide.PromoInfo> promoList = flashCardGuide.imageList;
        // A null or empty imageList leaves the promo row empty.
        if (null != promoList && promoList.size() > 0) {
            int count = promoList.size();
            for (int i = 0; i < count; i++) {
                PaySuccessGuide.PromoInfo info = promoList.get(i);
                FlashCardPromoView promoView = new FlashCardPromoView(getContext());
                promoView.setData(info.imageUrl, info.text);
                // A width of 0 with weight 1 gives each tile an equal share of a horizontal row.
                // With three promos, each tile takes a third of the width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1f;
                promoView.setLayoutParams(params);
                mStyleBPromo.addView(promoView);
            }
            // Asks for a new layout pass after all tiles have been added.
            mStyleBPromo.requestLayout();
        }


        // Style B always uses this fixed label and ignores confirmOpenFlashCardBtn.
        getActionButton().setText("立即领取");
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Only the skip view is handled here; the action button goes through onActionExecute
        // instead.
        if (view.equals(getRightTitleTv())) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            LogEngine.getInstance(getGlobalContext()).log("FlashCardOpenGuideSkipBtnClicked");
        }
    }

    @Override
    protected void onActionExecute() {
        // These literals match PAGE_STYLE_A and PAGE_STYLE_B and must stay in step with initData,
        // or the page shown and the button's behaviour will disagree.
        if ("A".equalsIgnoreCase(mAbPage)) {
            // The confirm button may be absent for style A, in which case no url is passed on.
            String url = null != mFlashCardGuide.confirmOpenFlashCardBtn
                    ? mFlashCardGuide.confirmOpenFlashCardBtn.url : null;
            Bundle bundle = new Bundle();
            bundle.putString("confirmUrl", url);
            startFrame(FlashCardDoOpenFrame.class, bundle);
            LogEngine.getInstance(getGlobalContext()).log("FlashCardOpenConfirmBtnClicked_A");
        } else if ("B".equalsIgnoreCase(mAbPage)) {
            // No bundle is passed, because FlashCardInfoConfirmFrame reads the guide itself from
            // the pay-success guide logic.
            startFrame(FlashCardInfoConfirmFrame.class);
        }
    }

    @Override
    protected void onBackPressed() {
        // super is not called, so back leaves the whole flow through backToBiz instead of going
        // back one frame.
        LogEngine.getInstance(getGlobalContext()).log("FlashCardOpenGuideBackPressed");
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }

    /**
     * Same link-building rule as in the confirm frame: the "查看" prefix, then each agreement title
     * as its own link, and no text change when the list is empty.
     */
    private void setAgreeText(PaySuccessGuide.FlashCardGuide flashCardGuide) {

        // Without this movement method the spans would not react to taps.
        mProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
        List<PaySuccessGuide.AgreementInfo> agreeMentList = flashCardGuide.agreementList;
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (!ArrayUtils.isEmpty(agreeMentList)) {
            sb.append(new QSpannableString("查看"));
            for (final PaySuccessGuide.AgreementInfo infos : agreeMentList) {
                sb.append(getLinkSpannable(infos.agreementTitle, 0,
                        infos.agreementTitle.length(), infos.agreementUrl));
            }
            mProtocolText.setText(sb);
        }
    }

    /**
     * Applies a tap handler that opens url in a web view, plus the blue span colour, over [start,
     * end) of content.
     */
    private QSpannableString getLinkSpannable(String content, int start, int end,
                                              final String url) {
        QSpannableString span = new QSpannableString(content);
        span.setSpan(new ClickableSpan() {
                       public void onClick(View widget) {
                           QASMDispatcher.dispatchVirtualMethod(this, widget,
                                   "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                           StartComponent.gotoHytiveWebView(getGlobalContext().getCashierActivity(), url);
                       }

                       @Override
                       public void updateDrawState(TextPaint ds) {
                           super.updateDrawState(ds);
                           // The link keeps its colour but has no underline.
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
