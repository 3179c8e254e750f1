package ctrip.business.comm;

/**
 * One SOTP request as built by ProcoltolHandle: the head and body, the processed (compressed,
 * encoded) head+body with its handle type, the length prefix, and the bytes actually sent.
 */
public class RequestDataBean {
    public byte[] head;
    public byte[] body;
    /** 1 gzip, 2 gzip + encrypt, 3 gzip + xor, 4/5 new compression + encrypt/xor. */
    public int dataHandleType;
    public byte[] headPrefix;
    public byte[] headAndBody;
    /** headPrefix followed by headAndBody: what goes on the wire. */
    public byte[] totelData;
    public String charsetName;
}
