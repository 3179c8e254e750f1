/*
 * A reply bean that the SOTP layer fills in index order. The result is read first, then the
 * message, then the token. The constructor gives it the same service code as PwdAuthRequest.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Reply of the identity verification (service 31001702): result 0 is success and then token
 * carries the verified token; otherwise resultMessage says why.
 */
public class PwdAuthResponse extends CtripBusinessBean {

    public PwdAuthResponse() {
        // Set in the constructor, so each reply instance is tied to the password-auth service
        // code.
        realServiceCode = "31001702";
    }

    /**
     * The only field of the three marked require = true. The others may be absent and then keep
     * their empty defaults.
     */
    @SerializeField(type = SerializeType.Int4, index = 0, length = 0, require = true, serverType = "", format = "0 = Success")
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int result = 0;

    @SerializeField(type = SerializeType.Dynamic, index = 1, length = 0, require = false, serverType = "", format = "")
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String resultMessage = "";

    /**
     * Callers read this token only after checking that result is 0.
     */
    @SerializeField(type = SerializeType.Dynamic, index = 2, length = 0, require = false, serverType = "", format = "")
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String token = "";
}
