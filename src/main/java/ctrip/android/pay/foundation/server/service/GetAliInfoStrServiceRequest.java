/*
 * Carries the request for the Ali info string service: a service version, a platform code, a
 * request ID, an order ID and a pay token. Each field is bound to a serializer index and to a
 * protobuf tag one higher than that index. The constructor sets the same service code as
 * GetAliInfoStrServiceResponse, which pairs the two classes, and starts every field at 0 or an
 * empty string. clone() delegates to cloneDeep(), and each first defers to a registered hot patch.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class GetAliInfoStrServiceRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int serviceVersion;

    /**
     * The format string lists the client platform codes, for example 2 for native Android; the
     * constructor's default of 0 is not among them.
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int platform;

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestID;

    /**
     * Declared as a long and sent as protobuf INT64, so order IDs beyond the 32-bit range are not
     * truncated.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    public long orderID;

    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken;

    public GetAliInfoStrServiceRequest () {
        super.realServiceCode = "31002501";
        serviceVersion = 0;
        platform = 0;
        requestID = "";
        orderID = 0;
        payToken = "";
    }

	public GetAliInfoStrServiceRequest cloneDeep() {
		// If a hot patch is registered for this method, its result is cast and returned instead of
		// making a copy here.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18391, new Class[0]);
		if (proxyResult.isSupported) {
			return (GetAliInfoStrServiceRequest) proxyResult.result;
		}
		GetAliInfoStrServiceRequest model = null;
		try {
			// A single parent clone is enough because every field is a primitive or an immutable
			// String, so the copy shares nothing mutable; if it throws, null is returned.
			model = (GetAliInfoStrServiceRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18392, new Class[0]);
		if (proxyResult.isSupported) {
			return proxyResult.result;
		}
		return cloneDeep();
	}
}
