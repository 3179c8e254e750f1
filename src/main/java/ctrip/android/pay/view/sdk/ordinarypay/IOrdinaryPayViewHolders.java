package ctrip.android.pay.view.sdk.ordinarypay;

import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder;

/**
 * Gives the view holders of the ordinary payment page to the submit interceptors. An accessor
 * returns null when the page has no such holder.
 */
public interface IOrdinaryPayViewHolders {

    IPayBaseViewHolder ordinaryPayNoticeViewHolder();

    IPayBaseViewHolder ordinaryGiftCardViewHolder();

    IPayBaseViewHolder payCtripPointViewHolder();

    IPayBaseViewHolder largeRemittanceViewHolder();

    IPayBaseViewHolder PayTypeCardOverdueViewHolder();

    IPayBaseViewHolder payTakeSpendViewHolder();

    IPayBaseViewHolder payTakeSpendRecommendViewHolder();

    IPayBaseViewHolder selfPayTypeViewHolder();

    IPayBaseViewHolder paySubmitButtonViewHolder();
}
