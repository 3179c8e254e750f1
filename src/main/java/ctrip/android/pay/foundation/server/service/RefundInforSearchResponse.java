/*
 * Defines the reply bean for service code 31001901. It holds a result code, several message
 * strings and a list of RefundInformationModel entries. clone defers to the Robust patch proxy
 * when a patch handles it; otherwise it copies the bean through the superclass and replaces the
 * list with the output of PayBusinessListUtil.cloneList.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.RefundInformationModel;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.PayBusinessListUtil;

public class RefundInforSearchResponse extends ctrip.business.CtripBusinessBean {
    public RefundInforSearchResponse() {
        // Matches the code set by RefundInforSearchRequest.
        realServiceCode = "31001901";
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Unlike the result fields of the other reply beans, this one is written as
     * SerializeType.Int10. Its format names codes 0 and 1, and the default 0 is the first.
     */
    @SerializeField(format = "0=\u6210\u529f;1=\u5931\u8d25;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int resultCode = 0;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String subCode = "";

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String resultMessage = "";

    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String debugMessage = "";

    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String disclaimer = "";

    /**
     * A REPEATED MESSAGE field tied to serverType RefundInformation. It starts as an empty list,
     * so code that walks it needs no null check.
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "RefundInformation", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 6, type = Datatype.MESSAGE)
    public java.util.ArrayList<RefundInformationModel> refundInfosList = new java.util.ArrayList<RefundInformationModel>();

    @Override
    public RefundInforSearchResponse clone() {
        // A supported patch result is returned as is, skipping both the superclass copy and the
        // list copy.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18429, new Class[0]);
        if (result.isSupported) {
            return (RefundInforSearchResponse) result.result;
        }
        RefundInforSearchResponse bean = null;
        try {
            bean = (RefundInforSearchResponse) super.clone();
            // If this call throws, the already assigned bean is still returned, keeping the list
            // field as super.clone() set it. If super.clone() itself throws, the method returns
            // null instead.
            bean.refundInfosList = PayBusinessListUtil.cloneList(this.refundInfosList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bean;
    }
}
