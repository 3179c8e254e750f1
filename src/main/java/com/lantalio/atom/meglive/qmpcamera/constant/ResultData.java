package com.lantalio.atom.meglive.qmpcamera.constant;

/**
 * The picture an ID camera page hands back: the image type the caller asked for, the path of the
 * saved JPEG and its signature (md5 of the app key and the file's md5).
 */
public class ResultData {
    public String sourceType;
    public String sourcePath;
    public String sign;
}
