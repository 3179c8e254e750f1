/*
 * Shows a pay-way switch prompt in one of two layouts chosen by the data's showVersion. The first
 * shows a logo, a title, a drawn marketing badge and a highlighted description; the second shows a
 * highlighted description, a row of activity tags and a switch button. Both layouts are inflated
 * together, and setData shows one and hides the other. setData records the chosen version in
 * shared state that setClickListener reads to decide whether the whole first layout or only the
 * second layout's button gets the listener, so setData must run before setClickListener.
 */
package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.customview.PayTextDrawable;

public class PayWaySwitchView extends FrameLayout {
    private static final String VIEW_VERSION_V1 = "1";
    private static final String VIEW_VERSION_V2 = "2";
    private LinearLayout mContentLayoutV1;
    private SimpleDraweeView mIcon;
    private TextView mTitle;
    private TextView mMark;
    private TextView mDesc;

    private LinearLayout mContentLayoutV2;
    private TextView mTvDescV2;
    private BorderedTextViewGroup mActivityTags;
    private Button mSwitchBtnV2;

    /**
     * Defaults to the first version, so a setClickListener call before any setData attaches to the
     * first layout; the field keeps its value when setData gets an unrecognized version.
     */
    private String showUIVersion = VIEW_VERSION_V1;

    public PayWaySwitchView(Context context) {
        super(context);
        init();
    }

    public PayWaySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_pay_way_switch, this, true);
        initViewById();
    }

    private void initViewById() {
        mContentLayoutV1 = (LinearLayout) findViewById(R.id.pub_pay_way_switch_layoutV1);
        mIcon = (SimpleDraweeView) findViewById(R.id.pub_pay_way_icon);
        mTitle = (TextView) findViewById(R.id.pub_pay_way_title);
        mMark = (TextView) findViewById(R.id.pub_pay_way_mark);
        mDesc = (TextView) findViewById(R.id.pub_pay_way_desc);

        mContentLayoutV2 = (LinearLayout) findViewById(R.id.pub_pay_way_switch_layoutV2);
        mTvDescV2 = (TextView) findViewById(R.id.pub_pay_way_descV2);
        mActivityTags = (BorderedTextViewGroup) findViewById(R.id.pub_pay_way_activity_tags);
        mSwitchBtnV2 = (Button) findViewById(R.id.pub_pay_way_switch_btnV2);
    }

    public void setData(final PayInfo.PayWaySwitchInfo payWaySwitchInfo) {
        if (payWaySwitchInfo == null) {
            return;
        }

        // An empty or missing showVersion falls back to the first version; any value other than
        // the two known ones matches neither branch and leaves the view as it was.
        if (TextUtils.isEmpty(payWaySwitchInfo.showVersion) || VIEW_VERSION_V1.equals(payWaySwitchInfo.showVersion)) {
            //v1版本
            showUIVersion = VIEW_VERSION_V1;
            mContentLayoutV1.setVisibility(View.VISIBLE);
            mContentLayoutV2.setVisibility(View.GONE);

            // An empty logo URL leaves whatever image the icon already had.
            if (!TextUtils.isEmpty(payWaySwitchInfo.logoUrl)) {
                mIcon.setImageURI(payWaySwitchInfo.logoUrl);
            }
            mTitle.setText(payWaySwitchInfo.title);
            // Draws the marketing text as a drawable placed on the right side of the mark text
            // view; the dimension arguments are converted from dp to pixels.
            PayTextDrawable payTextDrawable = new PayTextDrawable(Color.parseColor("#ff5800"), payWaySwitchInfo.marketingInfo, BitmapHelper.dip2px(10f), Color.parseColor("#ffffff"), BitmapHelper.dip2px(12f), BitmapHelper.dip2px(5f), BitmapHelper.dip2px(1f));
            mMark.setCompoundDrawablesWithIntrinsicBounds(null, null, payTextDrawable, null);
            mDesc.setText(getSpanString(payWaySwitchInfo, Color.parseColor("#ff5800")));

        } else if (VIEW_VERSION_V2.equals(payWaySwitchInfo.showVersion)) {
            //v2版本
            showUIVersion = VIEW_VERSION_V2;
            mContentLayoutV1.setVisibility(View.GONE);
            mContentLayoutV2.setVisibility(View.VISIBLE);

            mTvDescV2.setText(getSpanString(payWaySwitchInfo, Color.parseColor("#FF6168")));

            // Clearing before adding keeps tags from an earlier setData call from piling up;
            // refresh is called only after the new tips are added.
            mActivityTags.clear();
            mActivityTags.addTips(payWaySwitchInfo.tags);
            mActivityTags.refresh();
        }
    }

    /**
     * Applies the same highlighting rule to both versions, using the color passed in. Only the
     * first occurrence of subContent is tinted; e.g. content "Pay 10" with subContent "10" spans 4
     * to 6. Empty or null parts give uncolored text, with null content becoming an empty string.
     */
    private QSpannableString getSpanString(PayInfo.PayWaySwitchInfo payWaySwitchInfo, int highlightColor) {
        String content = payWaySwitchInfo.content;
        String subContent = payWaySwitchInfo.subContent;
        QSpannableString spannableString;

        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(subContent)) {
            spannableString = new QSpannableString(content == null ? "" : content);

        } else {
            int start = content.indexOf(subContent);
            int end = start + subContent.length();
            spannableString = new QSpannableString(content);

            if (start >= 0) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(highlightColor);
                spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * A null listener is ignored, leaving any listener set earlier in place.
     */
    public void setClickListener(OnClickListener listener) {
        if (listener != null) {
            if (VIEW_VERSION_V1.equals(showUIVersion)) {
                mContentLayoutV1.setOnClickListener(listener);
            } else if (VIEW_VERSION_V2.equals(showUIVersion)) {
                mSwitchBtnV2.setOnClickListener(listener);
            }
        }
    }
}
