/*
 * Holds one serializable media entry for the multi-video editor: an asset path, a type flag (video
 * 0, image 1), clip times, a coordinate and video metadata, all set through plain setters. A
 * runtime-only InnerAttribute is kept apart from that data. It is transient, marked not to be
 * serialized to JSON, created on the first innerAttribute call and dropped by clearInnerAttribute.
 */
package ctrip.base.ui.videoeditorv2.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class CTMultipleVideoEditorAssetItem implements Serializable {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    private String assetPath;
    private CTMultipleVideoEditorClipDataModel clipData;
    private Coordinate coordinate;
    /**
     * transient keeps this out of Java serialization, so a deserialized item has it null until
     * innerAttribute() creates one.
     */
    private transient InnerAttribute innerAttribute;
    /**
     * Defaults to MEDIA_TYPE_VIDEO, so entries that never set a type count as videos.
     */
    private int type = MEDIA_TYPE_VIDEO;
    private CTVideoMetadata videoMetadata;

    public String getAssetPath() {
        return this.assetPath;
    }

    public CTMultipleVideoEditorClipDataModel getClipData() {
        return this.clipData;
    }

    public Coordinate getCoordinate() {
        return this.coordinate;
    }

    public int getType() {
        return this.type;
    }

    public CTVideoMetadata getVideoMetadata() {
        return this.videoMetadata;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setClipData(CTMultipleVideoEditorClipDataModel clipData) {
        this.clipData = clipData;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoMetadata(CTVideoMetadata videoMetadata) {
        this.videoMetadata = videoMetadata;
    }

    @JSONField(serialize = false)
    public InnerAttribute innerAttribute() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35359, new Class[0]);
        if (proxy.isSupported) {
            return (InnerAttribute) proxy.result;
        }
        // Creating it on demand means callers never receive null; after clearInnerAttribute the
        // next call returns a new, empty instance.
        if (this.innerAttribute == null) {
            this.innerAttribute = new InnerAttribute();
        }
        return this.innerAttribute;
    }

    public void clearInnerAttribute() {
        this.innerAttribute = null;
    }
}
