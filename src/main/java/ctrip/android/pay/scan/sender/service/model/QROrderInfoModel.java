/*
 * Plain data bean whose fields are mapped by index for the SOTP serializer and by tag for
 * protobuf; clone returns a field-by-field copy.
 */
package ctrip.android.pay.scan.sender.service.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * The order of a QR-code payment as returned by the QR pay list: amount in yuan (e.g. "12.50")
 * and description.
 */
public class QROrderInfoModel extends CtripBusinessBean implements Cloneable {

    /**
     * Index 0 and tag 1; the empty-string default is sent when the server omits the amount.
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String amount = "";

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String desc = "";

    @Override
    public QROrderInfoModel clone() {
        try {
            // A shallow copy is enough because both fields are immutable Strings.
            return (QROrderInfoModel) super.clone();
        } catch (Exception e) {
            // Returns null instead of throwing, so callers of clone must check for null.
            return null;
        }
    }
}
