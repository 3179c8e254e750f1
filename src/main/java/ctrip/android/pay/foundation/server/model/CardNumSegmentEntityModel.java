/*
 * Carries one card-number segment entry as three strings, cNPayMentWayID, startNumber and
 * endNumber, each mapped both by SerializeField index for the Ctrip serializer and by protobuf
 * tag. The constructor sets the inherited realServiceCode. clone() lets a Robust hot-fix patch
 * answer first and otherwise copies through super.clone().
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class CardNumSegmentEntityModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The serializer index runs 0 to 2 and the protobuf tag is always the index plus one. Each
     * field defaults to "", so a freshly built instance holds no null strings.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String  cNPayMentWayID="";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String  startNumber="";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String  endNumber="";
    public CardNumSegmentEntityModel() {
        this.realServiceCode = "31000102";
    }
    @Override
    public CardNumSegmentEntityModel clone(){
        // Hot-fix patch hook
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18258, new Class[0]);
        // When a patch claims this call, its result is returned as the copy and none of the
        // fallback below runs.
        if (patchResult.isSupported) {
            return (CardNumSegmentEntityModel) patchResult.result;
        } else {

            CardNumSegmentEntityModel result = null;
            try {
                result = (CardNumSegmentEntityModel) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
