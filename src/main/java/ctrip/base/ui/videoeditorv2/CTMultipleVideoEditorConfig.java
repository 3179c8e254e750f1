/*
 * Plain bean with a getter and setter for each field and no logic. Its setters store what they are
 * given as is, and its getters hand back those same objects, so a caller that changes a list after
 * setting it changes the config too. Because it implements Serializable, Java serialization of the
 * config succeeds only if every object it holds is serializable too, including the list behind
 * assets and each tool config.
 */
package ctrip.base.ui.videoeditorv2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.videoeditorv2.acitons.filter.data.VideoFilterDataModel;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorMusicDataModel;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorBaseConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorClipConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorFilterConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorStickerConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;

/**
 * What the caller passes to the multiple video editor: the videos, trace fields (biztype, source,
 * ext, pageId), the theme, and one config per tool; a null tool config hides that tool. The
 * filter, stickers and music fields carry the previous choices to start from.
 */
public class CTMultipleVideoEditorConfig implements Serializable {
    /**
     * Declared as the List interface, so the concrete list passed to setAssets must itself be
     * serializable for the whole config to serialize.
     */
    private List<CTMultipleVideoEditorAssetItem> assets;
    /**
     * biztype, source, ext and pageId are kept exactly as set; nothing here checks or defaults
     * them.
     */
    private String biztype;
    private String source;
    private String ext;
    private String pageId;
    /**
     * An int that stays 0 when never set.
     */
    private int themeColorType;
    private CTMultipleVideoEditorClipConfig clip;
    private CTMultipleVideoEditorCoverConfig cover;
    private CTMultipleVideoEditorFilterConfig filter;
    private CTMultipleVideoEditorStickerConfig sticker;
    /**
     * Typed as the base config class, while the other four tools use their own config subclasses.
     */
    private CTMultipleVideoEditorBaseConfig music;
    /**
     * A null value here means no earlier filter choice to start from.
     */
    private VideoFilterDataModel filterData;
    /**
     * Declared as a concrete ArrayList rather than List, so callers must pass an ArrayList.
     */
    private ArrayList<StickerItemPropertyModel> stickers;
    /**
     * Holds the earlier music choice, separate from the music tool's config in the field above.
     */
    private CTMultipleVideoEditorMusicDataModel musics;

    public List<CTMultipleVideoEditorAssetItem> getAssets() {
        return assets;
    }

    public void setAssets(List<CTMultipleVideoEditorAssetItem> assets) {
        // Stores the caller's list itself, not a copy.
        this.assets = assets;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getThemeColorType() {
        return themeColorType;
    }

    public void setThemeColorType(int themeColorType) {
        this.themeColorType = themeColorType;
    }

    public CTMultipleVideoEditorClipConfig getClip() {
        return clip;
    }

    public void setClip(CTMultipleVideoEditorClipConfig clip) {
        this.clip = clip;
    }

    public CTMultipleVideoEditorCoverConfig getCover() {
        return cover;
    }

    public void setCover(CTMultipleVideoEditorCoverConfig cover) {
        this.cover = cover;
    }

    public CTMultipleVideoEditorFilterConfig getFilter() {
        return filter;
    }

    public void setFilter(CTMultipleVideoEditorFilterConfig filter) {
        this.filter = filter;
    }

    public CTMultipleVideoEditorStickerConfig getSticker() {
        return sticker;
    }

    public void setSticker(CTMultipleVideoEditorStickerConfig sticker) {
        this.sticker = sticker;
    }

    public CTMultipleVideoEditorBaseConfig getMusic() {
        return music;
    }

    public void setMusic(CTMultipleVideoEditorBaseConfig music) {
        this.music = music;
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
        // Stores the given list by reference, so the caller and this config share it.
        this.stickers = stickers;
    }

    public CTMultipleVideoEditorMusicDataModel getMusics() {
        return musics;
    }

    public void setMusics(CTMultipleVideoEditorMusicDataModel musics) {
        this.musics = musics;
    }
}
