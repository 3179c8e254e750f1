/*
 * Wraps a single pay token for the service code set in the constructor. clone() returns the hot
 * patch hook's result when it is supported, and otherwise returns super.clone(), or null if that
 * throws.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class UnifiedQuerySubPayInfoRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    public UnifiedQuerySubPayInfoRequest() {
        // The inherited realServiceCode is set here and nowhere else in this class.
        this.realServiceCode = "31101101";
    }
    /**
     * The sole payload field is required and starts as "" rather than null, so it encodes as empty
     * until a caller sets it.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";

    @Override
    public UnifiedQuerySubPayInfoRequest clone() {
        // hot patch hook
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18461, new Class[0]);
        if (result.isSupported) {
            return (UnifiedQuerySubPayInfoRequest) result.result;
        }
        UnifiedQuerySubPayInfoRequest obj = null;
        try {
            obj = (UnifiedQuerySubPayInfoRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // obj is still null here when super.clone() threw.
        return obj;
    }
}
