/*
 * Fills in a bank-card payment screen from a card BIN lookup result and the card's pay-type info.
 * findViewById binds the screen's views, and the show methods then set their visibility, checkbox
 * state and text. The bind-card and fast-payment tips are built as styled text with clickable
 * links, and each link opens a web page. Warm tips are built as rows of icon and text inside the
 * notify container. The remaining methods open or close the guarantee and combined-payment detail
 * panels, or press the pay button in code.
 */
package com.lantalio.pay.inner.skeleton.ui.bank;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.CardBinTipInfo;
import com.lantalio.pay.inner.data.response.CardBinTipInfo.TipInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.WarmTip;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.ui.UI;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.bottom.GuaranteeBottomView;
import com.lantalio.pay.inner.view.bottom.PayBottomView;
import com.lantalio.pay.inner.view.common.IconButton;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.customview.ComBinePayDetailView;
import com.lantalio.pay.inner.view.customview.GuaranteeDetailView;
import com.lantalio.pay.inner.viewassist.ImageUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

public class BankUI extends UI {

    /**
     * Each view field is assigned only in findViewById and stays null until that method has run.
     */
    public SimpleDraweeView mBankIconIv;
    public TextView mBankNameTv;
    public TextView mBankCardNoTv;
    public CheckBox mBindCb;
    public TextView mBindDescTv;
    public TextView mFastPaymentDescTv;
    public IconButton mPayBtn;
    public TextView mWarmTv;
    public ComBinePayDetailView mComBinePayDetailView;
    public NeedFieldPayView mNeedFieldView;
    public LinearLayout mBindLayout;
    public LinearLayout mFastPaymentLayout;
    public LinearLayout mCbLl;
    public LinearLayout mUnionPayLl;
    public LinearLayout mNotifyLl;
    public CheckBox mFastPaymentCb;
    public PayBottomView mPayBottomView;
    public GuaranteeDetailView mGuaranteeDetailView;
    public GuaranteeBottomView mGuaranteeBottomView;
    public LinearLayout mRemainTimeLl;
    public TextView mRemainTimeTv;
    public View mFastPaymentLine;

    public BankUI(GlobalContext context, View view) {
        super(context, view);
        // mNeedFieldView is used right after the super constructor returns, but it is only
        // assigned in findViewById, so that lookup must already have run for a non-null view to be
        // passed here.
        PayUtils.adapterPhoneNumberLength(getLogicManager(), mNeedFieldView);
    }

    @Override
    public String getTag() {
        return "bankUI";
    }

    @Override
    public void findViewById() {
        mBankIconIv = (SimpleDraweeView) getView().findViewById(R.id.pub_pay_pub_pay_imgBankIcon);
        mBankNameTv = (TextView) getView().findViewById(R.id.pub_pay_pub_pay_txBankName);
        mBankCardNoTv = (TextView) getView().findViewById(R.id.pub_pay_pub_pay_txBankCardNo);
        mNeedFieldView = (NeedFieldPayView) getView().findViewById(R.id.pub_pay_nfpv_input_fields);
        mCbLl = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_cb);
        mBindCb = (CheckBox) getView().findViewById(R.id.pub_pay_cb_bind);
        mBindDescTv = (TextView) getView().findViewById(R.id.pub_pay_cb_bind_text);
        mBindLayout = (LinearLayout) getView().findViewById(R.id.pub_pay_layout_bind);
        mFastPaymentCb = (CheckBox) getView().findViewById(R.id.pub_pay_cb_fast_payment);
        mFastPaymentDescTv = (TextView) getView().findViewById(R.id.pub_pay_cb_fast_payment_text);
        mFastPaymentLayout = (LinearLayout) getView().findViewById(R.id.pub_pay_layout_fast_payment);
        mFastPaymentLine = getView().findViewById(R.id.pub_pay_line_view_fast_payment);
        mUnionPayLl = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_union_pay);

        mWarmTv = (TextView) getView().findViewById(R.id.pub_pay_tv_warm);

        mRemainTimeLl = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_remain_time);
        mRemainTimeTv = (TextView) getView().findViewById(R.id.pub_pay_tv_remain_time);
        mNotifyLl = (LinearLayout) getView().findViewById(R.id.pub_pay_llNotify);

        mPayBottomView = (PayBottomView) getView().findViewById(R.id.pub_pay_bottom_pay);
        mGuaranteeBottomView = (GuaranteeBottomView) getView().findViewById(R.id.pub_pay_bottom_guarantee);

        mPayBtn = (IconButton) getView().findViewById(R.id.pub_pay_btn_pay);
        mComBinePayDetailView = (ComBinePayDetailView) getView().findViewById(R.id.pub_pay_combine_paydetailview);
        mGuaranteeDetailView = (GuaranteeDetailView) getView().findViewById(R.id.pub_pay_guarantee_detailview);
    }

    /**
     * 显示绑卡Cb及描述
     */
    public void showBindCardView(CardBinResult data) {
        // The whole checkbox row depends on the literal string "true" in isAppSupportBind; any
        // other value, including null, hides the row and skips the fast-payment tip below.
        if ("true".equals(data.data.nocardPayItem.isAppSupportBind)) {
            mCbLl.setVisibility(View.VISIBLE);
        } else {
            mCbLl.setVisibility(View.GONE);
            return;
        }
        // 显示描述
        CardBinTipInfo cardbinTipInfo = data.data.nocardPayItem.cardbinTipInfo;
        TipInfo bindCardTip = cardbinTipInfo != null ? cardbinTipInfo.bindCardTip : null;
        // Lj收银台：默认绑卡打钩，且不显示勾选框
        if (getLogicManager().mPayRejectLogic.isLjCashier()) {
            mBindCb.setChecked(true);
            mBindCb.setVisibility(View.GONE);
        } else {
            mBindCb.setVisibility(bindCardTip != null && bindCardTip.hasCheckBox() ? View.VISIBLE : View.GONE);
            mBindCb.setChecked(bindCardTip != null && bindCardTip.isSelected());
        }
        if (null != bindCardTip) {
            // The link range is found by text search, so a tip "Agree to the bind terms" with
            // hrefText "terms" gives start 18 and end 23; if hrefText does not occur, start is -1
            // and getLinkSpannable leaves the text plain.
            StringBuffer tip = new StringBuffer(bindCardTip.text);
            mBindDescTv.setText(tip);
            // LinkMovementMethod is required for the ClickableSpan in the text to receive taps.
            mBindDescTv.setMovementMethod(LinkMovementMethod.getInstance());
            QSpannableString spannable = new QSpannableString(tip);
            if (!TextUtils.isEmpty(bindCardTip.hrefText)) {
                int start = tip.indexOf(bindCardTip.hrefText);
                int end = start + bindCardTip.hrefText.length();
                spannable = getLinkSpannable(tip.toString(), start, end, bindCardTip.hrefUrl);
            }
            mBindDescTv.setText(spannable);
        } else {
            // With no bind tip, the checkbox, its text and its layout are hidden, but mCbLl stays
            // visible and the fast-payment tip is still handled below.
            mBindCb.setVisibility(View.GONE);
            mBindDescTv.setVisibility(View.GONE);
            mBindLayout.setVisibility(View.GONE);
        }
        TipInfo fastPaymentTipInfo = cardbinTipInfo != null ? cardbinTipInfo.fastPaymentTip : null;
        dealWithFastPaymentTip(data, fastPaymentTipInfo);
    }

    /**
     * 显示warmTip，与接口返回的同图标warmTip重复时以后者为准
     */
    public void showWarmTips(CardBinResult data, PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo) {
        // The tip list comes from the pay-type info, and an entry from the result's nocardPayItem
        // replaces any entry with the same icon; an empty list hides the notify area and stops
        // here.
        ArrayList<WarmTip> warmTipArrayList = bankCardPayTypeInfo.payLimitTips;
        if (ArrayUtils.isEmpty(warmTipArrayList)) {
            mNotifyLl.setVisibility(View.GONE);
            return;
        }
        // Replacement is only possible when the result's warm tip exists and has a non-empty icon,
        // which also keeps the equals call below from running on a null icon.
        boolean warmTipSet = data.data.nocardPayItem.warmTip != null && !TextUtils.isEmpty(data.data.nocardPayItem.warmTip.ico);
        mNotifyLl.setVisibility(View.VISIBLE);
        // Old rows are cleared first so that repeated calls do not stack duplicate tips.
        mNotifyLl.removeAllViews();
        LinearLayout.LayoutParams warmTipIconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        warmTipIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The same LayoutParams object is shared by every icon and text view, giving each one
        // vertical centring and a 6px right margin.
        warmTipIconLayoutParams.rightMargin = BitmapHelper.px(6f);
        for (WarmTip eachWarmTip : warmTipArrayList) {
            if (warmTipSet && data.data.nocardPayItem.warmTip.ico.equals(eachWarmTip.ico)) {
                eachWarmTip = data.data.nocardPayItem.warmTip;
            }
            // The check runs after replacement, so a replacing tip with empty text removes that
            // row entirely.
            if (TextUtils.isEmpty(eachWarmTip.text)) {
                continue;
            }
            LinearLayout warmTipContainerLayout = new LinearLayout(getContext());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = BitmapHelper.px(4f);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            warmTipContainerLayout.setLayoutParams(layoutParams);

            // 添加warm icon
            SimpleDraweeView warmTipsIcon = new SimpleDraweeView(getContext());
            ImageUtils.fillImage(warmTipsIcon, eachWarmTip.ico);
            warmTipsIcon.setLayoutParams(warmTipIconLayoutParams);
            warmTipContainerLayout.addView(warmTipsIcon);

            // 添加warmTip文字展示区
            TextView warmTipTextView = new TextView(getContext());
            warmTipTextView.setTextColor(getResources().getColor(R.color.pub_pat_common_color_gray));
            warmTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);

            // 如果有colorSpan，设置变色区域
            if (ArrayUtils.isNotEmpty(eachWarmTip.colorSpan)) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(eachWarmTip.text);
                for (int i = 0; i < eachWarmTip.colorSpan.length; i++) {
                    if (eachWarmTip.colorSpan[i][0] >= 0 && eachWarmTip.colorSpan[i][1] >= 0 && eachWarmTip
                            .colorSpan[i][1] <= stringBuilder.length()) {
                        stringBuilder.setSpan(new ForegroundColorSpan(Color.RED),
                                eachWarmTip.colorSpan[i][0], eachWarmTip.colorSpan[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                warmTipTextView.setText(stringBuilder);
            } else {
                warmTipTextView.setText(eachWarmTip.text);
            }
            warmTipTextView.setLayoutParams(warmTipIconLayoutParams);

            warmTipContainerLayout.addView(warmTipTextView);
            mNotifyLl.addView(warmTipContainerLayout);
        }
        // mWarmTv is only shown when at least one row was actually added and the pay type is 6;
        // this method never hides it.
        if (mNotifyLl.getChildCount() > 0 && bankCardPayTypeInfo.type == 6) {
            mWarmTv.setVisibility(View.VISIBLE);
        }
    }

    public void initDetailView() {
        // Each detail panel is tied to its bottom bar and that bar's triangle icon; setDetailGone
        // relies on this pairing.
        mGuaranteeDetailView.setClickView(mGuaranteeBottomView, mGuaranteeBottomView
                .mGuaranteeTriIconIv, null);

        mComBinePayDetailView.setClickView(mPayBottomView, mPayBottomView
                .mPayComBineTriIconIv, null);
    }

    /**
     * 隐藏担保明细和合并支付明细
     */
    public void setDetailGone() {
        // An open panel is closed by clicking the bottom bar it was bound to in initDetailView,
        // not by setting its visibility directly.
        if (mComBinePayDetailView.getVisibility() == View.VISIBLE) {
            mPayBottomView.performClick();
        }
        if (mGuaranteeDetailView.getVisibility() == View.VISIBLE) {
            mGuaranteeBottomView.performClick();
        }
    }

    /**
     * 点击底部支付按钮
     */
    public boolean clickPayBtn() {
        boolean clickSuccess = false;
        // A disabled button returns false without a click; performClick returns true only if a
        // click listener was called.
        if (mPayBtn.isEnabled()) {
            clickSuccess = mPayBtn.performClick();
        }
        return clickSuccess;
    }

    private void dealWithFastPaymentTip(CardBinResult data, TipInfo fastPaymentTipInfo) {
        // A fast-payment tip shows both the layout and its divider line, and a missing tip hides
        // both.
        if (fastPaymentTipInfo != null) {
            mFastPaymentLayout.setVisibility(View.VISIBLE);
            mFastPaymentLine.setVisibility(View.VISIBLE);

            mFastPaymentCb.setVisibility(fastPaymentTipInfo.hasCheckBox() ? View.VISIBLE : View.GONE);
            mFastPaymentCb.setChecked(fastPaymentTipInfo.isSelected());

            // The link range is found by text search as in showBindCardView, and a missing
            // hrefText match leaves the text without a link.
            StringBuffer tip = new StringBuffer(fastPaymentTipInfo.text);
            mFastPaymentDescTv.setText(tip);
            mFastPaymentDescTv.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            // 设置文本变色
            if (!TextUtils.isEmpty(fastPaymentTipInfo.hrefText)) {
                int start = tip.indexOf(fastPaymentTipInfo.hrefText);
                int end = start + fastPaymentTipInfo.hrefText.length();
                spannableBuilder.append(getLinkSpannable(tip.toString(), start, end, fastPaymentTipInfo.hrefUrl));
            } else {
                spannableBuilder.append(tip);
            }
            // 拼接额外的协议
            spannableBuilder.append(setExtraAgreement(data));
            mFastPaymentDescTv.setText(spannableBuilder);
        } else {
            mFastPaymentLayout.setVisibility(View.GONE);
            mFastPaymentLine.setVisibility(View.GONE);
        }
    }

    /**
     * 添加额外的协议
     */
    private QSpannableString setExtraAgreement(CardBinResult data) {
        String pcBankAgreementTitle = data.data.nocardPayItem.pcBankAgreementTitle;
        String pcBankAgreementUrl = data.data.nocardPayItem.pcBankAgreementUrl;
        // With an empty title, the plain title is returned without brackets or a link.
        QSpannableString spannable = new QSpannableString(pcBankAgreementTitle);
        if (!TextUtils.isEmpty(pcBankAgreementTitle)) {
            // The title is wrapped in 《 》 and the link covers the whole wrapped string, so
            // "Service Terms" becomes a 15-character link from 0 to 15.
            String str = "《" + pcBankAgreementTitle + "》";
            int start = 0;
            int end = str.length();
            spannable = getLinkSpannable(str, start, end, pcBankAgreementUrl);
        }
        return spannable;
    }

    /**
     * 可点击文字设置
     */
    private QSpannableString getLinkSpannable(String content, int start, int end, final String url) {
        QSpannableString spannable = new QSpannableString(content);
        // A negative start means the link text was not found, and the content is returned with no
        // spans.
        if (start >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    QASMDispatcher.dispatchVirtualMethod(this, widget,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    // The link opens the given URL in a web view started from the cashier activity
                    // held by the global context.
                    StartComponent.gotoHytiveWebView(getGlobalContext().getCashierActivity(), url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The underline is removed, and the blue colour span added below sets the link
                    // colour.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int color = getResources().getColor(R.color.pub_pay_text_span_blue);
            spannable.setSpan(new ForegroundColorSpan(color), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
