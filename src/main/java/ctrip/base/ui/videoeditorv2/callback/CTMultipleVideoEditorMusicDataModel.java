package ctrip.base.ui.videoeditorv2.callback;

import java.io.Serializable;

/**
 * Background music of the edited video: the music id and local file, the part of the music used
 * (ms), and the music and original-sound volumes (0..1). Given by the caller as the initial music
 * and returned with the result.
 */
public class CTMultipleVideoEditorMusicDataModel implements Serializable {
    private String id;
    private String assetPath;
    private long startTime;
    private long endTime;
    private float bgVolume;
    private float originVolume;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getBgVolume() {
        return bgVolume;
    }

    public void setBgVolume(float bgVolume) {
        this.bgVolume = bgVolume;
    }

    public float getOriginVolume() {
        return originVolume;
    }

    public void setOriginVolume(float originVolume) {
        this.originVolume = originVolume;
    }
}
