/*
 * Maps numeric error codes from the server to named constants, with BUServerError as the catch-all
 * for codes not listed. Each constant holds a mutable int, which getEnumByValue matches against
 * and may overwrite.
 */
package ctrip.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.enumclass.IEnum;

public enum ErrorCodeFromServerEnum implements IEnum{

    NULL(0),
    FlightDetailRoundTripCanNotOrderError(30201),    //机票往返
    FlightDetailAndDeliveryCheckSoldOutError(30001), //机票售罄，以配送报错检测售罄为准
    FlightDetailAndReturnSoldOutError(30208),        // 机票售罄(以报价为准)
    IntFlightDeliveryTimeOutError(30801),            //机票留票超时

    FlightCreateOrderErrorNeedRefreshList(100001),   //机票下单超级边界原因，刷新列表
    FlightCreateOrderErrorNeedRefreshMiddle (100002), //机票下单超级边界原因，刷新列表+中间页
    FlightCreateOrderBindedHotelErrorNeedRefreshMiddle(100003),//机票下单绑酒店也无价格，刷新列表+中间页

    BUServerError(-1);

    public static ChangeQuickRedirect changeQuickRedirect;
    private int value;

    private ErrorCodeFromServerEnum(int value) {
        this.value = value;
    }

    public static ErrorCodeFromServerEnum getEnumByValue(int value) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(value)}, null, changeQuickRedirect, true, 36955, new Class[]{int.class});
        if (result.isSupported) {
            return (ErrorCodeFromServerEnum) result.result;
        }

        // A linear scan returns the first constant whose current value equals the code, e.g. 0
        // yields NULL and 30201 yields FlightDetailRoundTripCanNotOrderError.
        ErrorCodeFromServerEnum[] values = values();
        for (ErrorCodeFromServerEnum v : values) {
            if (v.getValue() == value)
                return v;
        }

        // 未匹配的错误码统一归为BUServerError，并记录原始值
        BUServerError.setValue(value);
        return BUServerError;
    }

    /**
     * @see IEnum#getValue()
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * @see IEnum#setValue(int)
     */
    @Override
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36954, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        // The value is followed directly by the constant name, e.g.
        // 30801IntFlightDeliveryTimeOutError.
        return value + this.name();
    }

}
