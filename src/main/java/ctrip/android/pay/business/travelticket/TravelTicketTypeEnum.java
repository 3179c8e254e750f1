/*
 * Lists ticket kinds with integer codes and converts between them, plain ints and
 * BasicTravelTicketTypeEnum. Each lookup starts from NULL and replaces it only on a match, so
 * unknown input yields NULL instead of an exception. Codes are read through getValue, so setValue
 * on a constant changes what every later lookup matches.
 */
package ctrip.android.pay.business.travelticket;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.business.enumclass.IEnum;
import ctrip.foundation.util.LogUtil;

/**
 * 旅游券枚举类
 */
public enum TravelTicketTypeEnum implements IEnum {

    NULL(-1),
    X(1),
    Y(2),
    Z(3),
    /**
     * 现金余额
     */
    W(10);

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only X, Y and Z have counterparts; any other input, null included, gives NULL.
     */
    public static TravelTicketTypeEnum getInstance(BasicTravelTicketTypeEnum type) {
        TravelTicketTypeEnum temp = TravelTicketTypeEnum.NULL;
        if (type == BasicTravelTicketTypeEnum.X) {
            temp = TravelTicketTypeEnum.X;
        } else if (type == BasicTravelTicketTypeEnum.Y) {
            temp = TravelTicketTypeEnum.Y;
        } else if (type == BasicTravelTicketTypeEnum.Z) {
            temp = TravelTicketTypeEnum.Z;
        }
        return temp;
    }

    /**
     * Compares against the constants' current values: 1, 2, 3 and 10 give X, Y, Z and W, while 5
     * or -1 give NULL.
     */
    public static TravelTicketTypeEnum getInstance(int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type)}, null, changeQuickRedirect, true, 15310, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (TravelTicketTypeEnum) result.result;
        }
        TravelTicketTypeEnum temp = TravelTicketTypeEnum.NULL;
        if (type == TravelTicketTypeEnum.X.getValue()) {
            temp = TravelTicketTypeEnum.X;
        } else if (type == TravelTicketTypeEnum.Y.getValue()) {
            temp = TravelTicketTypeEnum.Y;
        } else if (type == TravelTicketTypeEnum.Z.getValue()) {
            temp = TravelTicketTypeEnum.Z;
        } else if (type == TravelTicketTypeEnum.W.getValue()) {
            temp = TravelTicketTypeEnum.W;
        }
        return temp;
    }

    /**
     * Not final. setValue can change it, and because each constant is a single shared instance,
     * the change is seen everywhere.
     */
    private int value;

    TravelTicketTypeEnum(int type) {
        this.value = type;
    }

    public BasicTravelTicketTypeEnum changeToBasicEnum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15311, new Class[0]);
        if (result.isSupported) {
            return (BasicTravelTicketTypeEnum) result.result;
        }
        // W and NULL have no basic counterpart, so they reach the else branch, log an error with
        // their value and return BasicTravelTicketTypeEnum.NULL. For example, W logs its value 10.
        BasicTravelTicketTypeEnum type = BasicTravelTicketTypeEnum.NULL;
        if (this.value == TravelTicketTypeEnum.X.getValue()) {
            type = BasicTravelTicketTypeEnum.X;
        } else if (this.value == TravelTicketTypeEnum.Y.getValue()) {
            type = BasicTravelTicketTypeEnum.Y;
        } else if (this.value == TravelTicketTypeEnum.Z.getValue()) {
            type = BasicTravelTicketTypeEnum.Z;
        } else {
            LogUtil.e("ticket type is not X/Y/Z. is:" + this.value);
        }
        return type;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }
}
