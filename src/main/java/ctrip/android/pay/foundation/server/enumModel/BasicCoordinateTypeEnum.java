/*
 * Lists coordinate system kinds as constants carrying the integer codes 0 to 4, which getValue
 * returns. toString puts the code before the constant name, so GD prints as "3GD" and BD as "4BD".
 */
package ctrip.android.pay.foundation.server.enumModel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.enumclass.IEnum;

public enum BasicCoordinateTypeEnum implements IEnum{
    NULL(0),
    MP(1),
    GG(2),
    GD(3),
    BD(4);

    private int value = 0;
    private BasicCoordinateTypeEnum(int value) {    
        this.value=value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Alters the shared constant, so every holder of, for example, MP sees the new code from then
     * on.
     */
    public void setValue(int value) {
        this.value=value;
    }
    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18208, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            return value + this.name();
        }
    }
    public static ChangeQuickRedirect changeQuickRedirect;
}
