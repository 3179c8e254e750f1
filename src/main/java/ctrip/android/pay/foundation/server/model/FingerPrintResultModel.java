/*
 * Carries an int status plus keyGuid and publicKey strings as a serializable bean whose three
 * optional fields are mapped by SerializeField index and protobuf tag. The constructor sets the
 * inherited realServiceCode. clone() returns a PatchProxy replacement result when one exists, or
 * else a super.clone() copy.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class FingerPrintResultModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * status uses the Int4 layout type but INT32 in protobuf; an absent status reads as 0.
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int status = 0;
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String keyGuid = "";
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String publicKey = "";

    /**
     * Every field is an int or a String, so nothing is reassigned after super.clone(). On an
     * exception the stack trace is printed and null is returned.
     */
    @Override
    public FingerPrintResultModel clone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 18273, new Class[]{});
        if (result.isSupported) {
            return (FingerPrintResultModel) result.result;
        }
        FingerPrintResultModel myClassCopy = null;
        try {
            myClassCopy = (FingerPrintResultModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myClassCopy;
    }


    public FingerPrintResultModel() {
        super();
        this.realServiceCode = "31001702";

    }
}
