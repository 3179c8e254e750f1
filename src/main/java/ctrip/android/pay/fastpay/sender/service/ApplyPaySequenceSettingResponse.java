/*
 * Holds the server's reply to a pay-sequence setting request. Per its format, result is 0 for
 * success and 1 for failure; the other fields are a sub-code, debug and result messages, and a
 * pay-sequence URL. Each field has a SerializeField index and a ProtoBufferField tag one higher,
 * so both encodings list fields in the same order. The constructor sets realServiceCode for this
 * reply. clone() goes through clone_2() unless a Robust patch supplies the result.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ApplyPaySequenceSettingResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Defaults to 0, which reads as success until a reply is parsed into this bean.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fault =  失败", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int result = 0;
    /**
     * The string fields start as "" rather than null, so a field missing from the reply leaves an
     * empty string.
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String subCode = "";
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String debugMessage = "";
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String resultMessage = "";
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String paySequenceUrl = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17219, new Class[0]);
        // A patched result is returned as-is; otherwise the typed clone_2() does the work.
        return proxy.isSupported ? proxy.result : clone_2();
    }

    public ApplyPaySequenceSettingResponse() {
        // Set in the constructor, so every instance, including clones, carries this service code.
        this.realServiceCode = "31101303";
    }

    public ApplyPaySequenceSettingResponse clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17218, new Class[0]);
        if (proxy.isSupported) {
            return (ApplyPaySequenceSettingResponse) proxy.result;
        }
        // Any exception from the superclass clone is printed and null is returned instead of
        // thrown, so callers of clone() or clone_2() must be ready for null.
        try {
            return (ApplyPaySequenceSettingResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
