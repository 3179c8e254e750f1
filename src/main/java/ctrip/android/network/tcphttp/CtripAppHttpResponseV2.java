package ctrip.android.network.tcphttp;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

import okio.ByteString;

/**
 * The HTTP response to a {@link CtripAppHttpRequestV2}: status and headers as JSON (metaData) and
 * the raw body.
 */
public class CtripAppHttpResponseV2 extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String metaData;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.BYTES, label = ProtoBufferField.Label.OPTIONAL)
    public ByteString bodyData;
}
