/*
 * Holds the reply to the agreement-information query: a required result code and message, an
 * optional debug string, and the agreement contents as a required string. The constructor sets the
 * service code, and clone returns a typed copy built by clone_2.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class QueryAgreementInfoResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The format gives 0 for success and 1 for failure. Since 0 is also the default, an instance
     * that was never filled reads as success.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    @SerializeField(format = "0: 成功1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int resultCode = 0;

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String resultMessage = "";

    /**
     * Debug text is the only optional field in this class.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String debugMessage = "";

    /**
     * The agreement text arrives as one string and is empty when nothing was set.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String agreementContents = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A supported proxy result replaces the local delegation to clone_2.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18420, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    /**
     * Copies with super.clone alone, because all fields are an int or Strings.
     */
    public QueryAgreementInfoResponse clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18419, new Class[0]);
        if (result.isSupported) {
            return (QueryAgreementInfoResponse) result.result;
        }
        // Returned as null if super.clone throws, after the stack trace is printed.
        QueryAgreementInfoResponse cloneModel = null;
        try {
            cloneModel = (QueryAgreementInfoResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneModel;
    }

    public QueryAgreementInfoResponse() {
        // Service code 31103402, which differs from the 31003301 used by the signing request and
        // response.
        this.realServiceCode = "31103402";

    }
}
