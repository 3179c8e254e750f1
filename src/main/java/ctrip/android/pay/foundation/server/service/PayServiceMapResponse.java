/*
 * Models the reply side of the versioned envelope: a result code, a result message, and head and
 * body strings, with the same realServiceCode string as PayServiceMapRequest. clone() defers to
 * cloneResponse(), and both methods first let PatchProxy supply a result.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PayServiceMapResponse extends CtripBusinessBean{
    public static  ChangeQuickRedirect changeQuickRedirect;

	/**
	 * The format string gives 0 as normal and 1 as failure, so a freshly built instance reads as
	 * normal.
	 */
	@SerializeField(format = "0=正常  1=失败", index = 0, length = 0, require = true, type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int result = 0;
	// 响应信息

	@SerializeField(index = 1, length = 0, require = false, type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String resultMessage = "";

	/**
	 * resultHead is required for the positional serializer and resultBody is not, matching head
	 * and body on the request; both use Dynamic10.
	 */
	@SerializeField(index = 2, length = 0, require = true, type = SerializeType.Dynamic10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String resultHead = "";

	@SerializeField(index = 3, length = 0, require = false, type = SerializeType.Dynamic10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String resultBody = "";

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18410, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		return cloneResponse();
	}

	// 浅拷贝，失败时返回 null
	public PayServiceMapResponse cloneResponse() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18409, new Class[0]);
		if (result.isSupported) {
			return (PayServiceMapResponse) result.result;
		}
		PayServiceMapResponse response;
		try {
			// Any Exception here is printed and swallowed, and the method returns null, which
			// clone() passes straight through.
			response = (PayServiceMapResponse) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * Only realServiceCode is set here; every declared field keeps its initializer.
	 */
	public PayServiceMapResponse(){	
		this.realServiceCode = "31000701";
	}

}
