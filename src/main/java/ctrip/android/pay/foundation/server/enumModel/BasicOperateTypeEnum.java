/*
 * Enumerates data operation kinds with integer codes. No constant has the code 3, so the values
 * jump from Delete(2) to Update(4). getValue returns the code, and toString puts it before the
 * name, so ReAdd prints as "6ReAdd".
 */
package ctrip.android.pay.foundation.server.enumModel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.enumclass.IEnum;

public enum BasicOperateTypeEnum implements IEnum{
    NULL(0),
    Add(1),
    Delete(2),
    Update(4),
    Check(5),
    ReAdd(6),
    ReUpdate(7);

    private int value = 0;
    private BasicOperateTypeEnum(int value) {    
        this.value=value;
    }
    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value=value;
    }
    @Override
    public String toString() {
        // A result from a supported patch takes precedence over the concatenated code and name.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18211, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            return value + this.name();
        }
    }
    public static ChangeQuickRedirect changeQuickRedirect;
}
