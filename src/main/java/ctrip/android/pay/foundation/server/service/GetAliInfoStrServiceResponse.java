/*
 * Holds the reply of the Ali info string service: a result code, a sub-code, result and debug
 * messages, the info string itself and a string of protocol infos. Its service code matches
 * GetAliInfoStrServiceRequest, which ties this reply to that request. Every string starts empty,
 * so an unfilled reply reads as result 0 with blank text rather than nulls. clone() hands off to
 * cloneDeep(), which copies through the parent clone once a registered hot patch has had the first
 * say.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class GetAliInfoStrServiceResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Per the format string, 0 is success and 1 is failure, so the constructor default reads as
     * success until the field is filled.
     */
    @SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int result;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String subCode;

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String resultMessage;

    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String debugMessage;

    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String infoStr;

    /**
     * Although its server type is List, it travels as one dynamic string, so any list it holds is
     * carried inside that single string.
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "List", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String procotolInfos;

    public GetAliInfoStrServiceResponse () {
        super.realServiceCode = "31002501";
        result = 0;
        subCode = "";
        resultMessage = "";
        debugMessage = "";
        infoStr = "";
        procotolInfos = "";
    }

	public GetAliInfoStrServiceResponse cloneDeep() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18393, new Class[0]);
		if (proxyResult.isSupported) {
			return (GetAliInfoStrServiceResponse) proxyResult.result;
		}
		GetAliInfoStrServiceResponse model = null;
		try {
			// A shallow copy is enough because all fields are primitives or immutable Strings; if
			// the parent clone throws, the trace is printed and null is returned.
			model = (GetAliInfoStrServiceResponse) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to cloneDeep so both copy methods give the same result; an exception from the
		// parent clone never escapes here despite the throws clause and becomes a null return
		// instead.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18394, new Class[0]);
		if (proxyResult.isSupported) {
			return proxyResult.result;
		}
		return cloneDeep();
	}
}
