package ctrip.android.pay.business.viewmodel;

import android.text.TextUtils;

import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.util.PayResourcesUtil;

/**
 * Wraps a bound card for display in a pay-type row: the card name is the bank name followed by
 * the card kind (credit / debit card).
 */
public class PayCardInfoWarpModel {

    /** cardType values of BindCardInformationModel. */
    private static final int CARD_TYPE_CREDIT = 1;
    private static final int CARD_TYPE_DEBIT = 2;

    private final BindCardInformationModel cardInformationModel;

    public PayCardInfoWarpModel(BindCardInformationModel cardInformationModel) {
        this.cardInformationModel = cardInformationModel;
    }

    public String getCardName() {
        if (cardInformationModel == null) {
            return "";
        }
        String bankName = cardInformationModel.cardBankName == null ? "" : cardInformationModel.cardBankName;
        String kind = "";
        if (cardInformationModel.cardType == CARD_TYPE_CREDIT) {
            kind = PayResourcesUtil.INSTANCE.getString(R.string.pay_credit_card);
        } else if (cardInformationModel.cardType == CARD_TYPE_DEBIT) {
            kind = PayResourcesUtil.INSTANCE.getString(R.string.pay_debit_card);
        }
        if (TextUtils.isEmpty(bankName)) {
            return kind == null ? "" : kind;
        }
        return kind == null ? bankName : bankName + kind;
    }
}
