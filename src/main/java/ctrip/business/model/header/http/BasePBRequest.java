/*
 * Base protobuf request bean holding a Head message as optional field 1, which stays null until
 * someone sets it. clone hands off to cloneInternal unless a Robust patch returns a result first
 * through PatchProxy.
 */
package ctrip.business.model.header.http;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BasePBRequest extends CtripBusinessBean {

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.MESSAGE)
    public Head head;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 39114, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return cloneInternal();
    }

    public BasePBRequest cloneInternal() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 39113, new Class[0]);
        if (result.isSupported) {
            return ((BasePBRequest) result.result);
        }
        Object obj = null;
        try {
            // Any exception from super.clone is ignored; obj then stays null and the cast passes
            // that null through rather than throwing.
            obj = super.clone();
        } catch (Exception e) {
        }
        return (BasePBRequest) obj;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

}
