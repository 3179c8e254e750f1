/*
 * Each public field is one protobuf field, and its tag number, not its place in the class, fixes
 * where it sits on the wire, so renumbering or reusing a tag breaks the exchange with the server.
 * Every field starts at a non-null default, so a head made with the no-argument constructor can be
 * written before any value is filled in.
 */
package ctrip.business.model.header;

import java.util.ArrayList;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Head of a v6 SOTP request, written with protobuf before the body: who the client is, which
 * service and message it calls, the serialization of the body and the extensions.
 */
public class RequestHead extends CtripBusinessBean {

    /**
     * Version of the Java-serialized form inherited through CtripBusinessBean; changing it makes
     * heads serialized before the change unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as the code for value 0 and is sent as a protobuf enum.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.ENUM, label = ProtoBufferField.Label.OPTIONAL)
    public SerializeCode serializeCode = SerializeCode.fromInt(0);

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String systemCode = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String language = "";

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String userId = "";

    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String clientId = "";

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String clientToken = "";

    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String clientVersion = "";

    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String sourceId = "";

    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String exSourceId = "";

    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String serviceCode = "";

    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String messageNumber = "";

    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String authToken = "";

    /**
     * Repeated field: each Extention in the list is written as its own tag-13 message, and an
     * empty list adds none.
     */
    @ProtoBufferField(tag = 13, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<Extention> extentionList = new ArrayList<Extention>();

    /**
     * Declared after the list, but placed on the wire by its tag alone.
     */
    @ProtoBufferField(tag = 14, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String appId = "";
}
