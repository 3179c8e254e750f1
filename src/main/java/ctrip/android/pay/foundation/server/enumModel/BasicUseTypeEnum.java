package ctrip.android.pay.foundation.server.enumModel;

import ctrip.business.enumclass.IEnum;

/**
 * How an order is paid: Pay (normal order) or Guarantee (guaranteed order); NULL (0) when not set.
 */
public enum BasicUseTypeEnum implements IEnum {
    NULL(0),
    Pay(1),
    Guarantee(2);

    private int value = 0;

    private BasicUseTypeEnum(int value) {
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
