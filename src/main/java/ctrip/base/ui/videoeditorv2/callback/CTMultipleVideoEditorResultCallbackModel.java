/*
 * Holds the result of the multiple video editor as a plain serializable bean that is handed to
 * CTMultipleVideoEditorCallback.onResultCallback. Every getter returns the stored reference as it
 * is, and each setter keeps the given reference without copying it. Changes made later to a list
 * passed in, or to a list returned here, therefore show in this model.
 */
package ctrip.base.ui.videoeditorv2.callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.videoeditorv2.acitons.filter.data.VideoFilterDataModel;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;

/**
 * Result of the multiple video editor: the generated video, its asset, cover, music, filter and
 * stickers.
 */
public class CTMultipleVideoEditorResultCallbackModel implements Serializable {
    /**
     * Path of the generated video; null until set.
     */
    private String videoPath;
    /**
     * Kept as the caller's list, so later changes to that list appear here too.
     */
    private List<CTMultipleVideoEditorAssetItem> assets;
    private CTMultipleVideoEditorCoverConfig cover;
    /**
     * A single music model; null when no music was set.
     */
    private CTMultipleVideoEditorMusicDataModel musics;
    private VideoFilterDataModel filterData;
    /**
     * Declared as ArrayList rather than List, so setStickers accepts only an ArrayList.
     */
    private ArrayList<StickerItemPropertyModel> stickers;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public List<CTMultipleVideoEditorAssetItem> getAssets() {
        return assets;
    }

    public void setAssets(List<CTMultipleVideoEditorAssetItem> assets) {
        this.assets = assets;
    }

    public CTMultipleVideoEditorCoverConfig getCover() {
        return cover;
    }

    public void setCover(CTMultipleVideoEditorCoverConfig cover) {
        this.cover = cover;
    }

    public CTMultipleVideoEditorMusicDataModel getMusics() {
        return musics;
    }

    public void setMusics(CTMultipleVideoEditorMusicDataModel musics) {
        this.musics = musics;
    }

    public VideoFilterDataModel getFilterData() {
        return filterData;
    }

    public void setFilterData(VideoFilterDataModel filterData) {
        this.filterData = filterData;
    }

    public ArrayList<StickerItemPropertyModel> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<StickerItemPropertyModel> stickers) {
        this.stickers = stickers;
    }

    /** Duration of the generated video in ms. */
    private long videoDuration;

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }
}
