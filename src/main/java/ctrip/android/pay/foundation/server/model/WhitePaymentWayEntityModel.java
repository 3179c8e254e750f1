/*
 * Wraps a single required identifier, whitePaymentWayID, for server exchange as SerializeField
 * index 0 and protobuf tag 1. The constructor sets the inherited realServiceCode. clone hands off
 * to a patch in changeQuickRedirect when one is supported, and otherwise tries the superclass
 * copy.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class WhitePaymentWayEntityModel  extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String whitePaymentWayID = "";

    @Override
    public WhitePaymentWayEntityModel clone() {
        // Any patch result with isSupported set is returned in place of the superclass copy.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18365, new Class[0]);
        if (result.isSupported) {
            return (WhitePaymentWayEntityModel) result.result;
        }
        // If super.clone throws, the exception is printed and null is returned to the caller.
        WhitePaymentWayEntityModel o = null;
        try {
            o = (WhitePaymentWayEntityModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public WhitePaymentWayEntityModel() {
        realServiceCode = "31000102";
    }
}
