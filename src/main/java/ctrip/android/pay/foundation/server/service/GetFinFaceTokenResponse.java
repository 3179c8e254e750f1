/*
 * Holds the reply of the face token service and is the counterpart of GetFinFaceTokenRequest,
 * since both set the same service code. It carries a result code, a sub-code, debug and result
 * messages, and the token, actions, face token and face data strings. Each field is mapped to a
 * serializer index and to a protobuf tag one higher than that index. The constructor sets the
 * result to 0 and every string to empty, so an unfilled reply has no null fields. clone() and
 * cloneDeep() both give a registered hot patch the first chance to answer, then copy through the
 * parent clone.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class GetFinFaceTokenResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int result;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String subCode;

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String debugMessage;

    /**
     * The debug and result messages sit in the opposite order from GetAliInfoStrServiceResponse,
     * so indexes and tags have to be read per class and not assumed across responses.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String resultMessage;

    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String token;

    /**
     * actions is required while the token fields around it are optional, so the serializer treats
     * it as mandatory even though it defaults to an empty string.
     */
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String actions;

    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String faceToken;

    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String faceData;

    public GetFinFaceTokenResponse () {
        super.realServiceCode = "31003601";
        result = 0;
        subCode = "";
        debugMessage = "";
        resultMessage = "";
        token = "";
        actions = "";
        faceToken = "";
        faceData = "";
    }

	public GetFinFaceTokenResponse cloneDeep() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18397, new Class[0]);
		if (proxyResult.isSupported) {
			return (GetFinFaceTokenResponse) proxyResult.result;
		}
		GetFinFaceTokenResponse model = null;
		try {
			// A shallow copy is enough because all eight fields are a primitive or immutable
			// Strings; on failure the trace is printed and null is returned.
			model = (GetFinFaceTokenResponse) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A patched value is returned as it is, without the cast that cloneDeep applies.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18398, new Class[0]);
		if (proxyResult.isSupported) {
			return proxyResult.result;
		}
		return cloneDeep();
	}
}
