package ctrip.android.pay.business.risk.verify.sms;

import java.util.ArrayList;

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * Callback of the sms risk-verify step of a card payment (the form used before
 * RichVerificationCallback). Every member is a no-op by default, so a caller overrides only the
 * steps it handles; onVerifyResult reports false and getters return null unless overridden.
 */
public abstract class SmsRiskVerifyCallback {

    /** Result of the verification, e.g. a RiskSubtypeInfo; true when the caller handled it. */
    public boolean onVerifyResult(Object result) {
        return false;
    }

    /** Event to run when the user cancels the verification; null does nothing. */
    public CtripDialogHandleEvent getCancelEvent() {
        return null;
    }

    public PDiscountInformationModel getDiscount() {
        return null;
    }

    public void onPointChanged(boolean isChecked) {
    }

    public void calculatePoint() {
    }

    public boolean isPointChecked() {
        return false;
    }

    public void onBindCardSuccess(CreditCardViewItemModel model) {
    }

    public void onResultCode(int code) {
    }

    public void showDiscountAlert(CharSequence message, ArrayList<PDiscountInformationModel> discounts, Integer alertType) {
    }
}
