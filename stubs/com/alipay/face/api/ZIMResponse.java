// Stand-in for the Alipay/ZOLOZ face SDK (com.alipay.face.api, not served by any registry): called members only.
package com.alipay.face.api;

import java.util.List;

/** Result of a ZIM face verification. */
public class ZIMResponse {
    /** 1000 = pass; any other value is a failure. */
    public int code;
    public String reason;
    public String msg;
    public byte[] bitmap;
    public byte[] lastBitmap;
    public List<byte[]> faceImageContent;
    public String videoFilePath;
}
