/*
 * Carries the three values sent to the service code set in the constructor: request id, order id
 * and pay token. Protobuf tags run one above the SerializeField indices. clone() returns the hot
 * patch hook's result when it handles the call, and otherwise returns super.clone(), or null if
 * that throws.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class UnifiedGetAliInfoStrServiceRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    public UnifiedGetAliInfoStrServiceRequest() {
        // The constructor sets the inherited realServiceCode once; changing this string sends the
        // request to a different service.
        this.realServiceCode = "31102501";
    }

    /**
     * All three fields are marked required, and all start at "" or 0 rather than null.
     */
    @SerializeField(format = "支付请求ID", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderId = 0;

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";

    @Override
    public UnifiedGetAliInfoStrServiceRequest clone() {
        // hot patch hook
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18457, new Class[0]);
        // A handled hot patch result replaces the normal clone entirely.
        if (result.isSupported) {
            return (UnifiedGetAliInfoStrServiceRequest) result.result;
        }
        UnifiedGetAliInfoStrServiceRequest obj = null;
        try {
            obj = (UnifiedGetAliInfoStrServiceRequest) super.clone();
        } catch (Exception e) {
            // With no reference fields of its own to copy, a failure here leaves obj null, and
            // null is what the caller receives.
            e.printStackTrace();
        }

        return obj;
    }
}
