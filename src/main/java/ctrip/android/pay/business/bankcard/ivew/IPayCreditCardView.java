package ctrip.android.pay.business.bankcard.ivew;

import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel;
import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;

/**
 * A bank-card form (card info or bill address) as used by the card checks: which inputs it has,
 * highlight / clear the field in error, how many items it shows, and its data as a page model.
 */
public interface IPayCreditCardView {

    CardInputItemModel getCardInputItemModel();

    void hightLightView(PayErrorInfo payErrorInfo, boolean shouldBeRequestFocus);

    void resetHighLightView();

    BankCardPageModel savePageData();

    int getItemCount();
}
