/*
 * A SOTP request bean with four fields, sent in the order of their SerializeField index. Each
 * field's protobuf tag is its index plus one. The constructor sets the service code, and
 * PwdAuthResponse uses the same code for the reply.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.TouchPayInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Request of the identity (password / fingerprint) verification, service 31001702 (pwdAuth),
 * sent through SOTP. The fields follow the order of the HTTP form PwdAuthRequestType.
 */
public class PwdAuthRequest extends CtripBusinessBean {

    /**
     * Every new instance already carries the service code, so a caller only fills the fields
     * before sending.
     */
    public PwdAuthRequest() {
        realServiceCode = "31001702";
    }

    /**
     * The string fields default to empty rather than null, so an unset field still has a value
     * when the bean is serialized.
     */
    @SerializeField(type = SerializeType.Dynamic, index = 0, length = 0, require = false, serverType = "", format = "")
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String sourceToken = "";

    /**
     * Index 1 and tag 2. The touch pay info that follows defaults to a new empty model and is
     * declared NullableClass.
     */
    @SerializeField(type = SerializeType.Dynamic, index = 1, length = 0, require = false, serverType = "", format = "")
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestID = "";

    /** RSA-encrypted, Base64 verification data ("d=&n=<token>&t=<millis>"). */
    @SerializeField(type = SerializeType.Dynamic, index = 2, length = 0, require = false, serverType = "", format = "")
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String sdata = "";

    /** Fingerprint device info, key GUID and token. */
    @SerializeField(type = SerializeType.NullableClass, index = 3, length = 0, require = false, serverType = "TouchPayInfo", format = "")
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();
}
