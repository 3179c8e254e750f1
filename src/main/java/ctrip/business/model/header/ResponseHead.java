/*
 * Received values are matched to fields by protobuf tag; the initial values below are what a field
 * holds when no value for its tag is set.
 */
package ctrip.business.model.header;

import java.util.ArrayList;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Head of a v6 SOTP response, read with protobuf: the body's serialization, the result code,
 * the service and message answered, whether this is the last packet, and the extensions.
 */
public class ResponseHead extends CtripBusinessBean {

    /**
     * Java serialization version, as in the request head.
     */
    private static final long serialVersionUID = 1L;

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.ENUM, label = ProtoBufferField.Label.OPTIONAL)
    public SerializeCode serializeCode = SerializeCode.fromInt(0);

    /**
     * Holds 0 until a value is read from tag 2.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int responseCode = 0;

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String clientToken = "";

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String serviceCode = "";

    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String messageNumber = "";

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String clientId = "";

    /**
     * Defaults to true, so a head that never gets tag 7 set reads as the last packet.
     */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.BOOL, label = ProtoBufferField.Label.OPTIONAL)
    public boolean isLast = true;

    /**
     * Each tag-8 entry of a response becomes one Extention in this list, which starts empty rather
     * than null.
     */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<Extention> extentionList = new ArrayList<Extention>();
}
