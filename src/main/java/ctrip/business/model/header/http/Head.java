/*
 * Uses the same Extention type as the SOTP heads, so one key/value type carries extensions on both
 * transports. Field tags run 1 to 11 in declaration order, with the repeated list at 8 between the
 * string fields.
 */
package ctrip.business.model.header.http;

import java.util.ArrayList;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.model.header.Extention;

/**
 * Common head of protobuf HTTP requests ({@link BasePBRequest#head}): system code, language,
 * auth tickets, client id and version, source id, app id and extensions.
 */
public class Head extends CtripBusinessBean {

    private static final long serialVersionUID = 1L;

    /**
     * Every string starts empty, never null, so a head that is only partly filled can still be
     * written.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String syscode = "";

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String lang = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String auth = "";

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String cid = "";

    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String ctok = "";

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String cver = "";

    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String sid = "";

    /**
     * Named extension here but extentionList in the SOTP heads, so code that copies between them
     * has to name each field.
     */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<Extention> extension = new ArrayList<Extention>();

    /**
     * Tags 9 to 11 come after the list; a new field needs a fresh number above 11, because a
     * reused number would put its value into the wrong field on the peer.
     */
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String sauth = "";

    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String appid = "";

    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String pauth = "";
}
