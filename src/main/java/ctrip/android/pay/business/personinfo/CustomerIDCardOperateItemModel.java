/*
 * Describes one customer ID-card entry whose annotations give each field's wire index, length and
 * server type, and the constructor fixes the service code. Cloning runs from clone to clone_2 to
 * the parent's clone. A patch installed through changeQuickRedirect can answer either step in
 * place of the method body. A failed parent clone yields null rather than an exception.
 */
package ctrip.android.pay.business.personinfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CustomerIDCardOperateItemModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns Object because the override requires it; the typed copy comes from clone_2.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14865, new Class[0]);
        return proxy.isSupported ? proxy.result : clone_2();
    }

    public CustomerIDCardOperateItemModel clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14864, new Class[0]);
        if (proxy.isSupported) {
            return (CustomerIDCardOperateItemModel) proxy.result;
        }
        CustomerIDCardOperateItemModel copy;
        try {
            copy = (CustomerIDCardOperateItemModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            copy = null;
        }
        return copy;
    }

    @SerializeField(format = "", index = 0, length = 10, require = true, serverType = "Int32", type = SerializeType.Default)
    public int iDCardType = 0;
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String iDCardNo = "";
    /**
     * Kept as a String in yyyyMMdd form, eight characters per the annotation, even though the
     * server type is DateTime.
     */
    @SerializeField(format = "yyyyMMdd", index = 2, length = 8, require = true, serverType = "DateTime", type = SerializeType.Default)
    public String iDCardTimelimit = "";
    @SerializeField(format = "1 = 是否默认证件(此功能暂时取消);2 可用", index = 3, length = 10, require = true, serverType = "Int32", type = SerializeType.Default)
    public int flag = 0;
    @SerializeField(format = "1 = Add;2 = Delete;4 = Modify(Just for default ID Card)", index = 4, length = 4, require = true, serverType = "Int32", type = SerializeType.Default)
    public int operateType = 0;

    public CustomerIDCardOperateItemModel() {
        realServiceCode = "90000301";
    }
}
