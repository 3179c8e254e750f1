/*
 * Request message carrying a device ID and a ubtVID as optional protobuf string fields 1 and 2,
 * both defaulting to empty strings rather than null. It is sent under service code 95000501, and
 * clone hands off to cloneInternal for the copy.
 */
package ctrip.business.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ClientIDRequest extends CtripBusinessBean {

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String deviceID = "";  // 设备ID
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String ubtVID = "";    // 用户vid

    public ClientIDRequest() {
        super();
        // ClientIDResponse sets the same service code, so the two beans pair up for one service.
        realServiceCode = "95000501";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // When an installed Robust patch reports isSupported through PatchProxy, its result
        // replaces the rest of the method.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39105, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return cloneInternal();
    }

    public ClientIDRequest cloneInternal() {
        ClientIDRequest clientIDRequest = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39104, new Class[0]);
        if (result.isSupported) {
            return ((ClientIDRequest) result.result);
        }
        // If super.clone throws, the exception is dropped and null is returned, so callers of
        // clone can receive null.
        try {
            clientIDRequest = (ClientIDRequest) super.clone();
        } catch (Exception ignored) {
        }
        return clientIDRequest;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
