/*
 * Serializable model with one public string field, jUrl, so it can pass through Java
 * serialization.
 */
package ctrip.android.adlib.nativead.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    /* 点击后返回native进行什么样的buisness 请求json 下载地址 */
    public String jUrl;
}
