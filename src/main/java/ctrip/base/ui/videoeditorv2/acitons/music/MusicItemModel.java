/*
 * Serializable data model for one music track, with id, name, url and duration read from JSON,
 * plus two in-app fields: a local music path and a no-music flag. Both of those have getters
 * marked serialize=false, so fastjson leaves them out of JSON output. As a download parameter it
 * hands back itself as the instance, one shared music download directory, and its own url as the
 * download address.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadConst;
import ctrip.base.ui.videoeditorv2.filedownload.ICTVideoEditorFileDownLoadParam;
import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

@ProguardKeep
public class MusicItemModel implements Serializable, ICTVideoEditorFileDownLoadParam {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long duration;
    private String id;
    /**
     * Set in the app, not in the config data; the widget shows its default label instead of the
     * name when this is true.
     */
    private boolean innerIsNoMusic;
    /**
     * Filled by MusicPlayerWidget.setMusicItemModel with the path it plays, so the chosen item
     * carries its local file path afterwards.
     */
    private String innerMusicPath;
    private String name;
    private String url;

    @Override
    public MusicItemModel fetchInstanceModel() {
        // When the patch proxy reports the call as supported, its result is returned and the
        // default of returning this is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35061, new Class[0]);
        if (result.isSupported) {
            return (MusicItemModel) result.result;
        }
        return this;
    }

    @Override
    public String fetchDownLoadDirPath() {
        // Every music item uses the same directory, so downloads are kept apart only by the file
        // name derived from each url.
        return CTVideoEditorFileDownLoadConst.MUSIC_DOWNLOAD_DIR_PATH;
    }

    @Override
    public String fetchDownLoadUrl() {
        // The url doubles as the download address; MusicSelectDataManager drops items whose url is
        // empty, so listed items always have one.
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    @JSONField(serialize = false)
    public String getInnerMusicPath() {
        return innerMusicPath;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @JSONField(serialize = false)
    public boolean isInnerIsNoMusic() {
        return innerIsNoMusic;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInnerIsNoMusic(boolean innerIsNoMusic) {
        this.innerIsNoMusic = innerIsNoMusic;
    }

    public void setInnerMusicPath(String innerMusicPath) {
        this.innerMusicPath = innerMusicPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
