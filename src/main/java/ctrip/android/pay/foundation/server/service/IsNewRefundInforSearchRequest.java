/*
 * Builds the request for the new-refund-info check, whose only payload is a required service
 * version. It shares its service code with IsNewRefundInforSearchResponse and copies itself
 * through clone(), cloneDeep() and the parent clone, with each method first giving a registered
 * hot patch the chance to answer.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class IsNewRefundInforSearchRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int serviceVersion;

    public IsNewRefundInforSearchRequest () {
        super.realServiceCode = "31001902";
        serviceVersion = 0;
    }

	public IsNewRefundInforSearchRequest cloneDeep() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18399, new Class[0]);
		if (proxyResult.isSupported) {
			return (IsNewRefundInforSearchRequest) proxyResult.result;
		}
		IsNewRefundInforSearchRequest model = null;
		try {
			// With a single int field, the parent clone already gives an independent copy; if it
			// throws, the trace is printed and null is returned.
			model = (IsNewRefundInforSearchRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18400, new Class[0]);
		if (proxyResult.isSupported) {
			return proxyResult.result;
		}
		return cloneDeep();
	}
}
