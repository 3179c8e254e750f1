package ctrip.android.network.tcphttp;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

import okio.ByteString;

/**
 * An HTTP request carried over SOTP in protobuf form: the request line, headers and cookies as
 * JSON (metaData) and the raw body.
 */
public class CtripAppHttpRequestV2 extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String metaData;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.BYTES, label = ProtoBufferField.Label.OPTIONAL)
    public ByteString bodyData;

    public CtripAppHttpRequestV2() {
        // The protobuf counterpart of CtripAppHttpRequest's 95000000.
        this.realServiceCode = "95000001";
    }
}
