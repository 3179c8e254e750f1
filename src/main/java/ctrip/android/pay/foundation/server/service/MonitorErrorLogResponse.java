/*
 * Models the reply to the error-monitoring report: an integer result, a sub-code, a debug message
 * and a result message, each annotated for the positional serializer and for protobuf. The
 * constructor sets the same realServiceCode string as MonitorErrorLogRequest. clone() hands off to
 * cloneResponse(), and each of the two first lets PatchProxy supply the result.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class MonitorErrorLogResponse extends CtripBusinessBean{
    public static  ChangeQuickRedirect changeQuickRedirect;

	/**
	 * result and resultMessage are the only fields with require = true for the positional
	 * serializer, while every protobuf label stays OPTIONAL; tags are the index plus one.
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int result = 0;

	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String subCode = "";

	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String debugMessage = "";

	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String resultMessage = "";

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18406, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		// Delegating here means a failed copy yields null instead of a thrown
		// CloneNotSupportedException.
		return cloneResponse();
	}

	// 浅拷贝，失败时返回 null
	public MonitorErrorLogResponse cloneResponse() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18405, new Class[0]);
		if (result.isSupported) {
			return (MonitorErrorLogResponse) result.result;
		}
		MonitorErrorLogResponse response;
		try {
			// Any Exception from super.clone() is printed and swallowed, so callers see only a
			// null result.
			response = (MonitorErrorLogResponse) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	public MonitorErrorLogResponse(){	
		this.realServiceCode = "31004404";
	}

}
