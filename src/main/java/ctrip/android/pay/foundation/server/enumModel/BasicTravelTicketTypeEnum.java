package ctrip.android.pay.foundation.server.enumModel;

import ctrip.business.enumclass.IEnum;

/**
 * Server travel ticket types X, Y and Z (codes 1 to 3); NULL (0) when not set.
 */
public enum BasicTravelTicketTypeEnum implements IEnum {
    NULL(0),
    X(1),
    Y(2),
    Z(3);

    private int value = 0;

    private BasicTravelTicketTypeEnum(int value) {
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
