/*
 * Cache download settings for a video; it holds only the video URL, which the constructor sets and
 * which stays publicly writable afterwards.
 */
package ctrip.base.ui.videoplayer.preload.download;

/**
 * @className: CTVideoCacheDownloadConfig
 * @description: 视频缓存的配置信息
 **/
public class CTVideoCacheDownloadConfig {
    public String videoUrl;

    public CTVideoCacheDownloadConfig(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
