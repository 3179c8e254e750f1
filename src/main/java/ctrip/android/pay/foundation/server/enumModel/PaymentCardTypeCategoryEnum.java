package ctrip.android.pay.foundation.server.enumModel;

import ctrip.business.enumclass.IEnum;

/**
 * Card type category of the server: 1 = CCD direct credit card, 2 = CCY UnionPay non-standard credit card, 3 = DC UnionPay debit card; NULL (0) when not set.
 */
public enum PaymentCardTypeCategoryEnum implements IEnum {
    NULL(0),
    CCD(1),
    CCY(2),
    DC(3);

    private int value = 0;

    private PaymentCardTypeCategoryEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Code then name, no separator, like the other server enums.
        return value + this.name();
    }
}
