/*
 * Holds the reply to the new-refund-info check: a result code that chooses between two flows, plus
 * optional sub-code, result and debug message strings. It shares its service code with
 * IsNewRefundInforSearchRequest. The constructor sets the code to 0 and the strings to empty, and
 * copies are made by clone() and cloneDeep() through the parent clone.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class IsNewRefundInforSearchResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Per the format string, 0 selects the new flow and 1 the old one; because the constructor
     * default is 0, a reply whose code was never filled reads as choosing the new flow.
     */
    @SerializeField(format = "0=走新的;1=走老的;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int resultCode;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String subCode;

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String resultMessage;

    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String debugMessage;

    public IsNewRefundInforSearchResponse () {
        super.realServiceCode = "31001902";
        resultCode = 0;
        subCode = "";
        resultMessage = "";
        debugMessage = "";
    }

	public IsNewRefundInforSearchResponse cloneDeep() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18401, new Class[0]);
		if (proxyResult.isSupported) {
			return (IsNewRefundInforSearchResponse) proxyResult.result;
		}
		IsNewRefundInforSearchResponse model = null;
		try {
			// All fields are a primitive or immutable Strings, so the parent clone's copy shares
			// nothing mutable; on failure null is returned.
			model = (IsNewRefundInforSearchResponse) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18402, new Class[0]);
		if (proxyResult.isSupported) {
			return proxyResult.result;
		}
		return cloneDeep();
	}
}
