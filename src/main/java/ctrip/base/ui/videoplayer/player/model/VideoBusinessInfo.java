package ctrip.base.ui.videoplayer.player.model;

import java.io.Serializable;

import ctrip.base.ui.videoplayer.widget.gallery.GalleryUserInformation;

/**
 * Business extras of a video shown in the player, mostly for the gallery: where it can be
 * downloaded, the IP location line, the author, and which overlays to show.
 */
public class VideoBusinessInfo implements Serializable {
    public String downloadUrl;
    public String ipInfo;
    public GalleryUserInformation userInformation;
    public boolean isFromGallery;
    public boolean showCloseIconIfVertical;
    public boolean showLoadingTxt;
    public boolean showPageNumTxt;
}
