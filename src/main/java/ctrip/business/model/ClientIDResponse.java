/*
 * Response message returning a clientID string (field 1, default empty) and an isNew flag (field
 * 2, default false) for service code 95000501, the same code ClientIDRequest uses. clone returns
 * cloneInternal's copy unless a Robust patch supplies the result through PatchProxy.
 */
package ctrip.business.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ClientIDResponse extends CtripBusinessBean {

    /**
     * These tag numbers must keep matching the peer's encoding of the message for values to decode
     * into the right fields.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String clientID = "";
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.BOOL)
    public boolean isNew = false;

    public ClientIDResponse() {
        super();
        realServiceCode = "95000501";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39107, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return cloneInternal();
    }

    public ClientIDResponse cloneInternal() {
        ClientIDResponse clientIDResponse = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39106, new Class[0]);
        if (result.isSupported) {
            return ((ClientIDResponse) result.result);
        }
        // A failing super.clone is swallowed, so clone and cloneInternal can return null instead
        // of throwing.
        try {
            clientIDResponse = (ClientIDResponse) super.clone();
        } catch (Exception ignored) {
        }
        return clientIDResponse;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
