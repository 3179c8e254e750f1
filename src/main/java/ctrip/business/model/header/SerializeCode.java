/*
 * Enumerates serialization codes, each tied to a fixed int from 0 to 10, and converts between a
 * code and its number through getValue and fromInt.
 */
package ctrip.business.model.header;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.enumclass.IEnum;

public enum SerializeCode implements IEnum {
    Normal(0),
    UTF8(1),
    PB(2),
    Json(3),
    SotpPB(4),
    SotpJson(5),
    PBSotp(6),
    PBJson(7),
    JsonSotp(8),
    JsonPB(9),
    GraphQL(10);

    private int value = 0;

    private SerializeCode(int value) {
        this.value = value;
    }

    /**
     * 通过int值得到对应的枚举值，如果没有就返回null
     *
     * @param value int
     * @return 对应的枚举值
     */
    public static SerializeCode fromInt(int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 39112, new Class[]{int.class});
        if (result.isSupported) {
            return ((SerializeCode) result.result);
        }
        // Linear scan over all constants: fromInt(4) yields SotpPB, while an unmapped number such
        // as 11 or -1 yields null, so callers must check the result.
        SerializeCode[] values = SerializeCode.values();
        for (SerializeCode val : values) {
            if (val.getValue() == value) {
                return val;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public void setValue(int value) {
        // Enum constants are process-wide singletons, so this changes the number for every user of
        // the constant and what fromInt matches afterwards.
        this.value = value;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

}
