/*
 * Describes the request for the face token service: the first five fields (service version,
 * platform, business type, request ID and order ID) are marked required, and the seven strings
 * after them are optional. The SerializeField indexes run from 0 to 11, and each protobuf tag is
 * the index plus one. Because protobuf identifies fields by tag number, renumbering a tag would
 * stop the receiving side from reading that field. The constructor sets every field to 0 or an
 * empty string and sets the service code that GetFinFaceTokenResponse also uses. Copying runs from
 * clone() to cloneDeep() to the parent clone, and each method first defers to a registered hot
 * patch.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class GetFinFaceTokenRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int serviceVersion;

    /**
     * Only code 1 is listed in this format string, and the constructor's default of 0 is not a
     * listed code.
     */
    @SerializeField(format = "1=IOS_Native", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int platform;

    /**
     * Typed by the BasicBusinessType server type; per the format string, 0 means Global, which is
     * also the constructor's default.
     */
    @SerializeField(format = "0 = Global = 全局", index = 2, length = 0, require = true, serverType = "BasicBusinessType", type = SerializeType.Int10)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int bustype;

    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestID;

    /**
     * A long sent as protobuf INT64 so 64-bit order IDs are not truncated; the lower-case name
     * differs from orderID in GetAliInfoStrServiceRequest, so code that copies between the two
     * must use each spelling.
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    public long orderid;

    /**
     * From this field to the last, require is false, so these seven strings are optional for the
     * serializer.
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String source;

    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String productNo;

    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String tppCode;

    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String realSource;

    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String faceSdkVersion;

    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken;

    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String pwdModuleNonce;

    public GetFinFaceTokenRequest () {
        super.realServiceCode = "31003601";
        serviceVersion = 0;
        platform = 0;
        bustype = 0;
        requestID = "";
        orderid = 0;
        source = "";
        productNo = "";
        tppCode = "";
        realSource = "";
        faceSdkVersion = "";
        payToken = "";
        pwdModuleNonce = "";
    }

	public GetFinFaceTokenRequest cloneDeep() {
		// A registered hot patch can replace the whole copy; its result is cast to this type and
		// returned directly.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18395, new Class[0]);
		if (proxyResult.isSupported) {
			return (GetFinFaceTokenRequest) proxyResult.result;
		}
		GetFinFaceTokenRequest model = null;
		try {
			// The parent clone alone is enough because no field holds a mutable object; a failure
			// prints the trace and yields null.
			model = (GetFinFaceTokenRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18396, new Class[0]);
		if (proxyResult.isSupported) {
			return proxyResult.result;
		}
		return cloneDeep();
	}
}
