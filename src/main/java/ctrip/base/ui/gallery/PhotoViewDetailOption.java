package ctrip.base.ui.gallery;

import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.business.plugin.InvokFromPlatform;
import java.util.ArrayList;
import java.util.Map;

/**
 * What opens the photo detail page (Gallery.openPhotoViewDetailPage): the images, where to start, log ids, what to hide, share data, the linked video player and how descriptions show.
 */
public class PhotoViewDetailOption {
    public ArrayList<ImageItem> images;
    public int position;
    public String businessCode;
    public String pageId;
    public String customPageId;
    public InvokFromPlatform platform;
    public boolean hideIndexIndicator;
    public boolean hideDownload;
    public boolean needHideShareBtn;
    public String shareDataListString;
    public String rightCustomImageArrayStringItem;
    public String videoId;
    public CTVideoPlayerModel.DescribeStyleEnum describeStyle;
    public Map logExtra;
    public boolean showPageControl;

}
