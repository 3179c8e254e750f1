/*
 * Lists the user's saved bank cards for CommonCardPayView. It fetches that view once from the
 * global view collection and reads it on every bind for the selected index and the pay type's
 * activity title. newView inflates a row and caches its child views in a ViewHolder stored as the
 * row's tag. bindView takes that holder back and fills icon, name, holder, tip, check mark and tag
 * chips from the card, with discount chips looked up per card in the bank discount logic.
 */
package com.lantalio.pay.inner.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;
import com.lantalio.pay.inner.view.CommonCardPayView;
import com.lantalio.pay.inner.viewassist.ImageUtils;

import java.util.List;

public class BankCardAdapter extends QSimpleAdapter<PayInfo.BankCard> {

    private final GlobalContext mGlobalContext;
    private final CommonCardPayView mCommonCardPayView;

    public BankCardAdapter(GlobalContext mGlobalContext, List<PayInfo.BankCard> bankCardList) {
        super(mGlobalContext.getContext(), bankCardList);
        this.mGlobalContext = mGlobalContext;

        // bindView dereferences this without a null check, so the CommonCardPayView has to be
        // registered in the view collection before the adapter is built.
        mCommonCardPayView = (CommonCardPayView) mGlobalContext.getViewCollection().getPayView(CommonCardPayView.class);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View itemView = inflate(R.layout.pub_pay_common_card_item, parent);
        ViewHolder vh = new ViewHolder();
        vh.mItemView = (LinearLayout) itemView.findViewById(R.id.pub_pay_bank_card_item);
        vh.mIconIv = (SimpleDraweeView) itemView.findViewById(R.id.pub_pay_bank_card_icon);
        vh.mBankNameTv = (TextView) itemView.findViewById(R.id.pub_pay_tv_bank_name);
        vh.mBankNameAdditionTv = (TextView) itemView.findViewById(R.id.pub_pay_bank_name_addition);
        vh.mHolderNameTv = (TextView) itemView.findViewById(R.id.pub_pay_holder_name);
        vh.mSubTitleTv = (TextView) itemView.findViewById(R.id.pub_pay_holder_sub_title);
        vh.mItemCardBorderedTvGroup = (BorderedTextViewGroup) itemView
                .findViewById(R.id.pub_pay_btvg_common_card_item_tips);
        vh.mCheckedTv = (CheckedTextView) itemView.findViewById(R.id.pub_pay_select_status);

        // Padding is set in code on every new row: 10dp converted to pixels at top and bottom,
        // none at the sides.
        itemView.setPadding(0, BitmapHelper.dip2px(10f), 0, BitmapHelper.dip2px(10f));
        itemView.setTag(vh);
        return itemView;
    }

    @Override
    protected void bindView(View view, Context context, PayInfo.BankCard data, final int position) {

        // The tag was set in newView, so every row passed here carries its holder.
        final ViewHolder vh = (ViewHolder) view.getTag();

        /**
         * 图片
         */
        ImageUtils.fillImage(vh.mIconIv, data.icon);

        /**
         * 基本信息
         */
        if (!TextUtils.isEmpty(data.pureBankName) && !TextUtils.isEmpty(data.cardTypeDesc)) {
            // The split form needs both the plain name and the card type. For example, card type
            // "Debit" with tail "1234" puts "Debit(1234)" on the second line. Otherwise bankName,
            // passed through Utils.removeBrackets, carries the tail itself, and the second line is
            // cleared.
            vh.mBankNameTv.setText(data.pureBankName);
            vh.mBankNameAdditionTv.setText(data.cardTypeDesc + "(" + data.bankCardTail + ")");
        } else {
            vh.mBankNameTv.setText(Utils.removeBrackets(data.bankName) + "(" + data.bankCardTail + ")");
            vh.mBankNameAdditionTv.setText("");
        }

        if (!TextUtils.isEmpty(data.hiddenCardHolder)) {
            // Shown with a leading slash, and only when the card has one.
            vh.mHolderNameTv.setText("/" + data.hiddenCardHolder);
        }

        /**
         * 选中状态刷新
         */
        if (mCommonCardPayView.getCardIndex() == position) {
            // A row is marked checked only when its position equals the view's current card index
            // at bind time, so moving the selection shows only after the rows are bound again.
            vh.mCheckedTv.setCheckMarkDrawable(R.drawable.pub_pay_check_on);
            vh.mCheckedTv.setChecked(true);
        } else {
            vh.mCheckedTv.setCheckMarkDrawable(R.drawable.pub_pay_check_off);
            vh.mCheckedTv.setChecked(false);
        }

        /**
         * 卡片提示
         */
        if (!TextUtils.isEmpty(data.cardTip)) {
            vh.mSubTitleTv.setText(data.cardTip);
            vh.mSubTitleTv.setVisibility(View.VISIBLE);
        } else {
            vh.mSubTitleTv.setVisibility(View.GONE);
        }

        /**
         * 活动小标签
         */
        PayInfo.PayTypeInfo payPayTypeInfo = mCommonCardPayView.getPayTypeInfo();
        // clear() empties the chip group first, so a recycled row keeps no chips from its previous
        // card. Chips are then added in this order: pay type activity title, card activity tip,
        // discount tip.
        vh.mItemCardBorderedTvGroup.clear().addTip(payPayTypeInfo.activityTitle);
        vh.mItemCardBorderedTvGroup.addTip(data.activityCardTip);
        CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic
                .getCardDiscountInfo(data.pbankId);
        // No discount entry for this pbankId means no discount chip.
        if (cardDiscountInfo != null) {
            vh.mItemCardBorderedTvGroup.addTip(cardDiscountInfo.getCommonCardDiscountTip());
        }
        // Called once, after every chip has been added.
        vh.mItemCardBorderedTvGroup.refresh();
    }

    static class ViewHolder {
        LinearLayout mItemView;
        SimpleDraweeView mIconIv;
        TextView mBankNameTv;
        TextView mBankNameAdditionTv;
        TextView mHolderNameTv;
        TextView mSubTitleTv;
        BorderedTextViewGroup mItemCardBorderedTvGroup;
        CheckedTextView mCheckedTv;
    }

}
