/*
 * Serializable text layout values; all four int fields default to zero when not set.
 */
package ctrip.android.adlib.nativead.model;

import java.io.Serializable;

public class TextBaseModel implements Serializable {
    /* 文字长度 */
    public int length;
    /* 文字大小 */
    public int fontSize;
    public int width;
    public int height;
}
