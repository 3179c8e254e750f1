/*
 * Builds a card row from a logo, a name, optional bordered tags and an optional subtitle, inflated
 * from one layout. Callers fill it through the setters. Each optional setter only makes its view
 * VISIBLE when the input is non-empty, and nothing here hides a view again. So an empty argument
 * leaves the earlier content and visibility as they were.
 */
package com.lantalio.pay.inner.maxpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

/**
 * 银行卡显示View（logo，一行或者两行文字）（比如：收银台显示）
 */
public class MaxBankCardTypeView extends LinearLayout {

    private SimpleDraweeView mCardTypeLogo;
    private TextView mCardTypeName;
    private TextView mSubTitle;
    private BorderedTextViewGroup mCardtypeTags;
    public MaxBankCardTypeView(Context context) {
        super(context);
        initView();
    }

    public MaxBankCardTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates with attachToRoot true, so the children become part of this LinearLayout. The
        // lookups must run after this step or they find nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_maxpay_bankcard_type_view, this, true);
        findViewById();
    }

    /**
     * This no-argument method overloads View.findViewById(int). The calls inside it take an int,
     * so they resolve to the framework lookup and not back to this method.
     */
    private void findViewById() {
        mCardTypeLogo = (SimpleDraweeView) findViewById(R.id.pub_pay_maxpay_cardtype_icon);
        mCardTypeName = (TextView) findViewById(R.id.pub_pay_maxpay_cardtype_name_text);
        mCardtypeTags = (BorderedTextViewGroup) findViewById(R.id.pub_pay_maxpay_cardtype_tags);
        mSubTitle = (TextView) findViewById(R.id.pub_pay_maxpay_cardtype_subtitle);
    }

    public void setLogoImage(String logoUrl) {
        if(!TextUtils.isEmpty(logoUrl)){
            mCardTypeLogo.setVisibility(VISIBLE);
            mCardTypeLogo.setImageURI(logoUrl);
        }
    }

    public void setBankCardName(String bankCardName) {
        mCardTypeName.setText(bankCardName);
    }

    /**
     * 设置单个卡类型tag文本，只显示一行
     * @param bankCardTags tag文本
     */
    public void setBankCardTags(String bankCardTags) {
        if(!TextUtils.isEmpty(bankCardTags)){
            mCardtypeTags.setVisibility(VISIBLE);
            // The single-tag form limits the group to one line. The list form leaves the group's
            // line limit unchanged.
            mCardtypeTags.setMaxLines(1);
            mCardtypeTags.addTip(bankCardTags);
            // Tags are added first and drawn only when refresh runs.
            mCardtypeTags.refresh();
        }
    }

    /**
     * 设置卡类型tag List<String>
     */
    public void setBankCardTags(List<String> bankCardTagsList) {
        if(!ArrayUtils.isEmpty(bankCardTagsList)){
            mCardtypeTags.setVisibility(VISIBLE);
            mCardtypeTags.addTips(bankCardTagsList);
            mCardtypeTags.refresh();
        }
    }

    /**
     * Gives callers direct access to the tag group, for example to read or change its tips outside
     * these setters.
     */
    public BorderedTextViewGroup getCardtypeTags(){
        return mCardtypeTags;
    }

    public void setSubTitle(String subTitle) {
        if(!TextUtils.isEmpty(subTitle)){
            mSubTitle.setVisibility(VISIBLE);
            mSubTitle.setText(subTitle);
        }
    }
}
