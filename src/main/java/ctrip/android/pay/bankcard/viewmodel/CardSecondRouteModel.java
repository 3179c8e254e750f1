package ctrip.android.pay.bankcard.viewmodel;

import java.util.ArrayList;

import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.view.viewmodel.BankCardItemModel;
import ctrip.android.pay.view.viewmodel.CardViewPageModel;

/**
 * What a used-card "second route" request (re-query of a saved card) needs from the payment:
 * the order info (for the pay token), the card page model and the list of used cards, which the
 * request updates in place.
 */
public class CardSecondRouteModel {

    private PayOrderInfoViewModel payOrderInfoViewModel;
    private CardViewPageModel cardViewPageModel;
    private ArrayList<BankCardItemModel> bankListOfUsed;

    public PayOrderInfoViewModel getPayOrderInfoViewModel() {
        return payOrderInfoViewModel;
    }

    public void setPayOrderInfoViewModel(PayOrderInfoViewModel payOrderInfoViewModel) {
        this.payOrderInfoViewModel = payOrderInfoViewModel;
    }

    public CardViewPageModel getCardViewPageModel() {
        return cardViewPageModel;
    }

    public void setCardViewPageModel(CardViewPageModel cardViewPageModel) {
        this.cardViewPageModel = cardViewPageModel;
    }

    public ArrayList<BankCardItemModel> getBankListOfUsed() {
        return bankListOfUsed;
    }

    public void setBankListOfUsed(ArrayList<BankCardItemModel> bankListOfUsed) {
        this.bankListOfUsed = bankListOfUsed;
    }
}
