/*
 * Shows a flash-card guide block: on construction it inflates its layout into itself and caches
 * the divider, title, description and button views. setData then fills the title and description
 * from the front-ad info, tinting the highlight fragment of each with one fixed color. Callers
 * wire the button through setClickListener and can hide the top divider with setToplineGone. Both
 * act on views cached at construction, so they may be called before or after setData.
 */
package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.DividingLineView;

public class FlashCardGuideView extends FrameLayout {
    private LinearLayout mContentLayout;
    private DividingLineView mLineView;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private Button mSwitchBtn;

    public FlashCardGuideView(Context context) {
        super(context);
        init();
    }

    public FlashCardGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors funnel here; inflating with attachToRoot true puts the layout's views
     * inside this FrameLayout, which the findViewById calls that follow rely on.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_flash_card_ad, this, true);
        initViewById();
    }

    private void initViewById() {
        mLineView = (DividingLineView) findViewById(R.id.pub_pay_flash_card_top_line);
        mTvTitle = (TextView) findViewById(R.id.pub_pay_flash_card_title);
        mTvDesc = (TextView) findViewById(R.id.pub_pay_flash_card_desc);
        mSwitchBtn = (Button) findViewById(R.id.pub_pay_flash_card_btn);
    }

    public void setData(PayInfo.OpenFlashCardInfo flashCardInfo) {
        if (flashCardInfo == null) {
            return;
        }

        PayInfo.FrontAdInfo frontAdInfo = flashCardInfo.frontAdInfo;
        mTvTitle.setText(getSpanString(frontAdInfo.contextA.context, frontAdInfo.contextA.highlight));
        mTvDesc.setText(getSpanString(frontAdInfo.contextB.context, frontAdInfo.contextB.highlight));
    }

    /**
     * Returns content with the first occurrence of subContent colored; e.g. content "Save 5 now"
     * and subContent "5" give start 5 and end 6. If either string is null or empty, the text comes
     * back uncolored, with null content becoming an empty string.
     */
    private QSpannableString getSpanString(String content, String subContent) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(subContent)) {
            return new QSpannableString(content == null ? "" : content);

        } else {
            int start = content.indexOf(subContent);
            int end = start + subContent.length();
            QSpannableString spannableString = new QSpannableString(content);

            // indexOf returns -1 when subContent is absent, so no span is set and the plain text
            // is returned.
            if (start >= 0) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6168"));
                spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
    }

    public void setClickListener(OnClickListener listener) {
        if (listener != null) {
            mSwitchBtn.setOnClickListener(listener);
        }
    }

    public void setToplineGone(boolean isGone) {
        if (isGone) {
            mLineView.setVisibility(GONE);
        } else {
            mLineView.setVisibility(VISIBLE);
        }
    }

}
