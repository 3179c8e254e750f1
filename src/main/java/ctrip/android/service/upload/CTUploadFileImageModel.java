package ctrip.android.service.upload;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What to upload with a screenshot: the file name it is saved and sent under, the channel (the
 * business line it is filed for) and, optionally, a bitmap to send instead of a fresh capture of
 * the current window. Saved as JSON beside pending files, without the bitmap.
 */
public class CTUploadFileImageModel {
    public String filename;
    public String channel;
    @JSONField(serialize = false, deserialize = false)
    public transient Bitmap bitmap;
}
