/*
 * Shows a Ctrip card that cannot be used: the row is drawn at 40% opacity with its status icon
 * hidden, titled with the card name and subtitled with the reason. Clicks do nothing. refresh
 * greys the activity tags before the base refresh, then sets the card icon.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class CtripCardInvalidPayArea extends BasePayArea {

    private final PayInfo.CtripCard mCtripCard;
    private final PayInfo.CtripCardTypeInfo mCtripCardTypeInfo;

    public CtripCardInvalidPayArea(GlobalContext globalContext, PayInfo.CtripCardTypeInfo payTypeInfo, PayInfo.CtripCard ctripCard) {
        this(globalContext, payTypeInfo, ctripCard, 0);
    }

    public CtripCardInvalidPayArea(GlobalContext globalContext, PayInfo.CtripCardTypeInfo payTypeInfo, PayInfo.CtripCard ctripCard, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        setAlpha(0.4f);
        mCtripCardTypeInfo = payTypeInfo;
        mCtripCard = ctripCard;
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        getStatusIconView().setVisibility(View.INVISIBLE);
        getTitleTextView().setText(mCtripCard.name);

        // The subtitle appears only when a reason text exists; otherwise its visibility is left
        // unchanged.
        if (!TextUtils.isEmpty(mCtripCard.unUsableDesc)) {
            getSubTitleTextView().setVisibility(View.VISIBLE);
            getSubTitleTextView().setText(mCtripCard.unUsableDesc);
        }
        doRefresh();
    }

    @Override
    protected void refresh() {
        // Set before the base refresh, so the tags are already marked grey when it redraws them.
        mActivityTags.setNeedChangeToGrey(true);
        super.refresh();
        mPayTypeIcon.setImageResource(R.drawable.pub_pay_ctrip_card_checked);
    }

    @Override
    public void handleAreaClickEvent() {

    }
}
