package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.business.ViewModel;

/**
 * The pay way chosen on the cashier pages that work with CreditCardViewItemModel: the pay type
 * (bit set, e.g. 2 = bank card, 512 = take spend), the chosen card and the brand id of the pay way.
 * ctrip.android.pay.view.viewmodel.PayInfoModel is the same idea for BankCardItemModel pages.
 */
public class PayInfoModel extends ViewModel {

    public int selectPayType = 0;
    public CreditCardViewItemModel selectCardModel = new CreditCardViewItemModel();
    public String brandId = "";

    public PayInfoModel() {
    }

    /**
     * Keeps the given card as is, including null.
     */
    public PayInfoModel(int selectPayType, CreditCardViewItemModel selectCardModel, String brandId) {
        this.selectPayType = selectPayType;
        this.selectCardModel = selectCardModel;
        this.brandId = brandId;
    }

    /**
     * A copy whose card is a copy too; null when copying fails.
     */
    @Override
    public PayInfoModel clone() {
        try {
            PayInfoModel copy = (PayInfoModel) super.clone();
            if (selectCardModel != null) {
                copy.selectCardModel = selectCardModel.clone_2();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
