/*
 * Carries the request id and pay token of a quick-payment query for the business framework's
 * serializers, and the constructor fixes the service code. Its copy methods return a shallow
 * field-by-field copy unless PatchProxy.proxy supplies a replacement result. A shallow copy is
 * enough here because both fields are immutable strings.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class UnifiedQuickPaymentQueryRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both fields are marked required in the index-based layout but default to empty strings until
     * a caller sets them.
     */
    @SerializeField(index = 0, serverType = "", type = SerializeType.Dynamic, require = true, length = 0, format = "")
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestId = "";	

    @SerializeField(index = 1, serverType = "", type = SerializeType.Dynamic, require = true, length = 0, format = "")
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken = "";	
	
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17251, new Class[0]);
        if (result.isSupported) {
            return result.result;
        } else {
            return (Object)clone_2();
        }
    }

    /**
     * No nested objects exist, so super.clone() alone produces an independent copy.
     */
    public UnifiedQuickPaymentQueryRequest clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17250, new Class[0]);
        if (result.isSupported) {
            return (UnifiedQuickPaymentQueryRequest) result.result;
        } else {
            UnifiedQuickPaymentQueryRequest unifiedQuickPaymentQueryRequest = null;
            try {
                unifiedQuickPaymentQueryRequest = (UnifiedQuickPaymentQueryRequest) super.clone();
            } catch (Exception exception) {
                // After printing the stack trace, the method returns null if super.clone() failed.
                exception.printStackTrace();
            }
            return unifiedQuickPaymentQueryRequest;
        }
    }

    public UnifiedQuickPaymentQueryRequest() {
// The inherited realServiceCode is fixed per request class, and this code differs from the one
// used by the submit request.
this.realServiceCode = "31103701";
    }
}
