/*
 * Holds an organization name with a start number and an end number, all three optional strings in
 * both serialization formats. The constructor sets the same fixed service code that
 * InvoiceInfoModel uses. clone() returns PatchProxy's result when supported and otherwise
 * clone_2(), which returns super.clone() or null if that throws.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class OrganizationNumEntityModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String organization = "";

    /**
     * startNumber and endNumber are stored as strings, and no range check between them happens
     * here; compared as text, "9" sorts after "10".
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String startNumber = "";

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String endNumber = "";


    public OrganizationNumEntityModel() {
        super();
        realServiceCode = "31000102";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Same pattern as the other models: a supported proxy result is returned as is, without
        // calling clone_2().
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18292, new Class[0]);
        return patchProxyResult.isSupported ? patchProxyResult.result : clone_2();
    }

    public OrganizationNumEntityModel clone_2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18291, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (OrganizationNumEntityModel) patchProxyResult.result;
        }
        // A failure in super.clone() produces null rather than an exception, so a caller going
        // through clone() can also receive null.
        OrganizationNumEntityModel m = null;
        try {
            m = (OrganizationNumEntityModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
}
