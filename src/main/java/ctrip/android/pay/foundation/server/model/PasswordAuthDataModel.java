/*
 * Carries a request id and a token, both required in SerializeField and OPTIONAL in the protobuf
 * encoding, with a fixed service code set by the constructor. Copies come from clone(), which
 * returns PatchProxy's result when supported and otherwise clone_2().
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PasswordAuthDataModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both strings default to empty, so a freshly built model has a value for each required field;
     * each tag is again its index plus one.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String token = "";

    public PasswordAuthDataModel() {
        super();
        realServiceCode = "31100303";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A supported proxy result is cast by the caller only where clone_2() is used; here it is
        // returned as a plain Object.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18299, new Class[0]);
        return patchProxyResult.isSupported ? patchProxyResult.result : clone_2();
    }

    public PasswordAuthDataModel clone_2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18298, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (PasswordAuthDataModel) patchProxyResult.result;
        }
        // The only fields are two strings, so no nested clone step follows; null comes back if
        // super.clone() throws, and the trace is printed.
        PasswordAuthDataModel m = null;
        try {
            m = (PasswordAuthDataModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
}
