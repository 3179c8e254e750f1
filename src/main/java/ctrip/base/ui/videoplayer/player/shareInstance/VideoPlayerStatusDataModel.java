/*
 * Snapshot of a shared player's state code, URL, video width and height, and prepared flag.
 */
package ctrip.base.ui.videoplayer.player.shareInstance;

public class VideoPlayerStatusDataModel {
    public int state;
    public String url;
    public int width;
    public int height;
    public boolean isPrepared;
}
