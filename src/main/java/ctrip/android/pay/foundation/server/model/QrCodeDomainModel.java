/*
 * Holds one domain string, read by the serializer at index 0 and protobuf tag 1.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * A domain whose scanned QR codes the pay scanner handles itself.
 */
public class QrCodeDomainModel extends CtripBusinessBean {

    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String domain = "";

    @Override
    public String toString() {
        // Prints the bare domain with no class name or braces, so an unset model prints as the
        // empty default.
        return domain;
    }
}
