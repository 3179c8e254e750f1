/*
 * Wraps a single repeated field: the serializer fills it with QrCodeDomainModel entries by the
 * list type "QrCodeDomain", at index 0 and protobuf tag 1.
 */
package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;

import ctrip.android.pay.foundation.server.model.QrCodeDomainModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Reply of the QR code domain query: the domains whose QR codes the pay scanner handles.
 */
public class GetQRCodeDomainResponse extends CtripBusinessBean {

    /**
     * Starts as an empty list rather than null, so a reply that carries no domains can be iterated
     * without a null check.
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "QrCodeDomain", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 1, type = Datatype.MESSAGE)
    public ArrayList<QrCodeDomainModel> domainList = new ArrayList<>();
}
