/*
 * Holds fingerprint-pay data exchanged with the server. Each field is mapped twice: by
 * SerializeField index for one wire format and by ProtoBufferField tag for protobuf. The
 * constructor stamps the inherited realServiceCode. clone first defers to any patch attached to
 * changeQuickRedirect and only otherwise copies through the superclass.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/******
 * <p>
 * 指纹支付信息
 ******/
public class TouchPayInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Documented as 0 = available and 1 = unavailable, so the default -1 matches neither value.
     */
    @SerializeField(format = "0=可用;1=不可用", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int touchPayStatus = -1;

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken = "";

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int fingerPrintType = 0;

    @Override
    public TouchPayInformationModel clone() {
        // When a patch is registered in changeQuickRedirect and reports isSupported, its result is
        // returned and the rest of the method is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18357, new Class[0]);
        if (result.isSupported) {
            return (TouchPayInformationModel) result.result;
        }
        // Stays null if super.clone throws, because the catch only prints the trace, so callers
        // can receive null.
        TouchPayInformationModel o = null;
        try {
            o = (TouchPayInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public TouchPayInformationModel() {
        realServiceCode = "31002001";
    }

}
