/*
 * Serializable description of an ad video: its source and type, size, position relative to the
 * enclosing view, file size, checksum and duration. Numeric fields default to zero and strings to
 * null when not set.
 */
package ctrip.android.adlib.nativead.model;

import java.io.Serializable;

public class VideoModel implements Serializable, Cloneable {
    public String videoType;
    /* 广告视频地址 */
    public String videoUrl;
    /* 广告视频宽 */
    public int width;
    /* 广告视频高 */
    public int height;
    /* 相对于大视图最左上角X坐标 */
    public int leftMargin;
    /* 相对于大视图最左上角Y坐标 */
    public int topMargin;
    /* 广告视频大小 */
    public double videoSize;
    /* 广告视频校验 */
    public String md5;
    /* 广告视频时长 */
    public int duration;
}
