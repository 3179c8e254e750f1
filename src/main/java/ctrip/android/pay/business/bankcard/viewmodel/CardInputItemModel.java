/*
 * A plain holder of eleven boolean flags. Each flag starts false, so a new model asks for no input
 * until a caller turns on the ones it needs. Each getter and setter only reads or writes its
 * public field, with no checks or links between flags. Setting a field directly therefore has the
 * same effect as calling its setter.
 */
package ctrip.android.pay.business.bankcard.viewmodel;

import ctrip.business.ViewModel;

/**
 * Which inputs a bank-card form must show and check: card number, expiry date, CVV, holder name,
 * issuing country / bank, bill address, id type and number, mobile phone and sms code.
 * Each flag is a public field and also has isNeedXxx / setNeedXxx.
 */
public class CardInputItemModel extends ViewModel {

    /**
     * Default false, like every flag here. An untouched model requires none of the inputs.
     */
    public boolean needBankCardNO = false;
    public boolean needExpireDate = false;
    public boolean needCvv = false;
    public boolean needName = false;
    public boolean needCardIssuingCountry = false;
    public boolean needIssuingBank = false;
    public boolean needBillAddress = false;
    public boolean needIdType = false;
    public boolean needIdCardNumber = false;
    public boolean needMobilePhone = false;
    /**
     * Nothing in this class ties this flag to needMobilePhone; each flag is set on its own.
     */
    public boolean needPhoneVerifyCode = false;

    /**
     * Each isNeedXxx returns its field as last written, whether through the setter or by direct
     * assignment.
     */
    public boolean isNeedBankCardNO() {
        return needBankCardNO;
    }

    public void setNeedBankCardNO(boolean needBankCardNO) {
        this.needBankCardNO = needBankCardNO;
    }

    public boolean isNeedExpireDate() {
        return needExpireDate;
    }

    public void setNeedExpireDate(boolean needExpireDate) {
        this.needExpireDate = needExpireDate;
    }

    public boolean isNeedCvv() {
        return needCvv;
    }

    public void setNeedCvv(boolean needCvv) {
        this.needCvv = needCvv;
    }

    public boolean isNeedName() {
        return needName;
    }

    public void setNeedName(boolean needName) {
        this.needName = needName;
    }

    public boolean isNeedCardIssuingCountry() {
        return needCardIssuingCountry;
    }

    public void setNeedCardIssuingCountry(boolean needCardIssuingCountry) {
        this.needCardIssuingCountry = needCardIssuingCountry;
    }

    public boolean isNeedIssuingBank() {
        return needIssuingBank;
    }

    public void setNeedIssuingBank(boolean needIssuingBank) {
        this.needIssuingBank = needIssuingBank;
    }

    public boolean isNeedBillAddress() {
        return needBillAddress;
    }

    public void setNeedBillAddress(boolean needBillAddress) {
        this.needBillAddress = needBillAddress;
    }

    public boolean isNeedIdType() {
        return needIdType;
    }

    public void setNeedIdType(boolean needIdType) {
        this.needIdType = needIdType;
    }

    public boolean isNeedIdCardNumber() {
        return needIdCardNumber;
    }

    public void setNeedIdCardNumber(boolean needIdCardNumber) {
        this.needIdCardNumber = needIdCardNumber;
    }

    public boolean isNeedMobilePhone() {
        return needMobilePhone;
    }

    public void setNeedMobilePhone(boolean needMobilePhone) {
        this.needMobilePhone = needMobilePhone;
    }

    public boolean isNeedPhoneVerifyCode() {
        return needPhoneVerifyCode;
    }

    public void setNeedPhoneVerifyCode(boolean needPhoneVerifyCode) {
        this.needPhoneVerifyCode = needPhoneVerifyCode;
    }
}
