/*
 * Defines the reply bean for service code 31002301. It carries a result code, two message strings
 * and a signing status, each with matching SerializeField and ProtoBufferField numbering. clone
 * checks the Robust patch proxy first and otherwise copies the bean through the superclass.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class QueryThirdPayStatusResponse extends ctrip.business.CtripBusinessBean {
    public QueryThirdPayStatusResponse() {
        // Uses the same service code as QueryThirdPayStatusRequest, which pairs this reply with
        // that request.
        realServiceCode = "31002301";
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The format names two codes, 0 and 1. Because 0 is also the default, an unfilled bean already
     * reads as the first listed code.
     */
    @SerializeField(format = "0: \u6210\u529f;1: \u5931\u8d25;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int result = 0;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String subCode = "";

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String resultMessage = "";

    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String debugMessage = "";

    /**
     * The format defines only 0 and 1 here, and the default 0 is the first of them.
     */
    @SerializeField(format = "0=\u672a\u7b7e\u7ea6 1=\u5df2\u7b7e\u7ea6", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.INT32)
    public int thirdPayStatus = 0;


    @Override
    public QueryThirdPayStatusResponse clone() {
        // A supported patch result replaces the whole clone body.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18425, new Class[0]);
        if (result.isSupported) {
            return (QueryThirdPayStatusResponse) result.result;
        }
        // Stays null when super.clone() throws, since the catch only logs the exception.
        QueryThirdPayStatusResponse bean = null;
        try {
            bean = (QueryThirdPayStatusResponse) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bean;
    }
}
