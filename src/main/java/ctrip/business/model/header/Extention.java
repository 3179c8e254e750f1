package ctrip.business.model.header;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * One key/value extension of an SOTP or protobuf request/response head (cookies, trace ids, UBT
 * ids and similar).
 */
public class Extention extends CtripBusinessBean {

    private static final long serialVersionUID = 1L;

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String Key = "";

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String Value = "";

    public Extention() {
    }

    public Extention(String key, String value) {
        this.Key = key;
        this.Value = value;
    }
}
