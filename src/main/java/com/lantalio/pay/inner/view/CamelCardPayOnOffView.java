/*
 * Specialises the parent pay on/off row for a gift card balance. It swaps the checkbox art for
 * gift-card checked and unchecked drawables, labels the row with the card amount, and adds a grey
 * sub-line that appears only when the card cannot be used on this order. All data comes from
 * casting the parent's pay type info, so that object must be an AccountCamelCardPayTypeInfo or the
 * cast throws ClassCastException.
 */
package com.lantalio.pay.inner.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;

public class CamelCardPayOnOffView extends PayOnOffView{


    public CamelCardPayOnOffView(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        super(globalContext, 0, payTypeInfo);
        mCbIv.setBackgroundResource(R.drawable.pub_pay_luotuoka_unchecked);

    }

    @Override
    public void onShowView() {
        super.onShowView();
        // Written after super.onShowView(), so this is the label left in place: "礼品卡 ¥" followed
        // by the card amount as formatted by getBigDecimalStr.
        mNameTv.setText("礼品卡" + " ¥" + BusinessUtils.getBigDecimalStr(getAccountCamelCardPayTypeInfo().camelCardAmout));
    }

    @Override
    public void iconUpdate(boolean checked) {
        if (checked) {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_luotuoka_checked);
        } else {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_luotuoka_unchecked);
        }
    }

    @Override
    protected void addExtraView() {
        // Clearing first keeps repeated calls from stacking several sub-lines; the new TextView is
        // stored in mSubNameTv for refreshExtraView to fill.
        mExtraView.removeAllViews();
        mSubNameTv = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(BitmapHelper.dip2px(11), 0, 0, 0);
        mSubNameTv.setLayoutParams(lp);
        mSubNameTv.setPadding(0, 0, 0, BitmapHelper.dip2px(6));
        mSubNameTv.setGravity(Gravity.CENTER_VERTICAL);

        mSubNameTv.setTextAppearance(mContext, R.style.pub_pay_myStyle_GraySmallText);
        mSubNameTv.setSingleLine(true);
        mExtraView.addView(mSubNameTv);
    }
    @Override
    protected void refreshExtraView(){
        // A usable card hides the sub-line; otherwise it is shown with a message that this order
        // does not support this payment method.
        if (getAccountCamelCardPayTypeInfo().isUseAble()) {
            mExtraView.setVisibility(View.GONE);
        } else {
            mExtraView.setVisibility(View.VISIBLE);
            mSubNameTv.setText("该订单暂不支持此支付方式");
        }
    }

    private AccountCamelCardPayTypeInfo getAccountCamelCardPayTypeInfo() {
        return (AccountCamelCardPayTypeInfo) mPayTypeInfo;
    }
}
