/*
 * Defines the reply bean for service code 31003204, holding a result code and three strings. Its
 * clone follows the same pattern as the other beans here: a Robust patch result if one is
 * supported, otherwise a superclass copy, with null returned when that copy throws.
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

public class SaveUsedCardResponse extends ctrip.business.CtripBusinessBean {
    public SaveUsedCardResponse() {
        // No request bean for this code appears alongside it.
        realServiceCode = "31003204";
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The format maps 0 to Success and 1 to Fault, so the default 0 reads as Success until a reply
     * overwrites it.
     */
    @SerializeField(format = "0 = Success = \u6210\u529f;1 = Fault =  \u5931\u8d25;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int result = 0;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String subCode = "";

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String debugMessage = "";

    /**
     * Here debugMessage sits at index 2 and resultMessage at index 3, the reverse of
     * QueryThirdPayStatusResponse. Annotations must not be copied between these beans without
     * checking positions.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String resultMessage = "";


    @Override
    public SaveUsedCardResponse clone() {
        // Returns the patched result whenever the patch reports isSupported.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18431, new Class[0]);
        if (result.isSupported) {
            return (SaveUsedCardResponse) result.result;
        }
        // Stays null when super.clone() throws, since the exception is only printed.
        SaveUsedCardResponse bean = null;
        try {
            bean = (SaveUsedCardResponse) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bean;
    }
}
