/*
 * Fixed directory paths, each ending in a separator, where downloaded editor filters and music
 * files are kept; both are built once from app storage roots when the class loads.
 */
package ctrip.base.ui.videoeditorv2.filedownload;

import java.io.File;

import app.bridge.StoragePaths;

public class CTVideoEditorFileDownLoadConst {
    /**
     * 滤镜存储文件夹
     */
    public final static String FILTER_DOWNLOAD_DIR_PATH = StoragePaths.getEditorCachePath() + "editor" + File.separator + "filter" + File.separator;
    /**
     * 音乐存储文件夹
     */
    public final static String MUSIC_DOWNLOAD_DIR_PATH = StoragePaths.getTemplateCachePath() + "musics" + File.separator;
}
