/*
 * Holds one gallery entry in the shape that callers send it and converts it into the gallery's
 * ImageItem. Its public fields are the input, and toImageItem copies each one into a new
 * ImageItem, renaming several along the way.
 */
package ctrip.business.plugin.crn.photobrowser;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PanoramaConfig;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryUserInformation;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CRNImageItem {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String imageTitle;// 图片标题
    public String titleJumpUrl;// 标题可点击跳转url
    public String titleIconUrl;// 标题icon url
    public int groupId;
    public int itemIdInGroup;
    /**
     * Copied into ImageItem.groupCount, not into a field of the same name.
     */
    public int itemCountInGroup;
    public String imageUrl;
    public String imageThumbnailUrl;
    public String category;
    public String imageDescription;
    public GalleryUserInformation userInformation;
    public CTVideoPlayerPagerParams videoPlayerModel;
    public String ipInfo;
    public String bottomWebViewUrl;
    public PanoramaConfig panoramaConfig; //全景信息

    /**
     * Field-by-field shallow copy: nested objects such as videoPlayerModel, userInformation and
     * panoramaConfig are shared by reference, so changes to them show through both objects.
     * Renamed fields: imageUrl becomes largeUrl, imageThumbnailUrl becomes smallUrl,
     * imageDescription becomes description, imageTitle becomes name, itemCountInGroup becomes
     * groupCount and videoPlayerModel becomes videoPlayerModelParams.
     */
    public ImageItem toImageItem() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41347, new Class[0]);
        if (proxyResult.isSupported) {
            return (ImageItem) proxyResult.result;
        }
        ImageItem imageItem = new ImageItem();
        imageItem.largeUrl = imageUrl;
        imageItem.smallUrl = imageThumbnailUrl;
        imageItem.category = category;
        imageItem.description = imageDescription;
        imageItem.titleJumpUrl = titleJumpUrl;
        imageItem.name = imageTitle;
        imageItem.titleIconUrl = titleIconUrl;
        imageItem.groupId = groupId;
        imageItem.itemIdInGroup = itemIdInGroup;
        imageItem.groupCount = itemCountInGroup;
        imageItem.videoPlayerModelParams = videoPlayerModel;
        imageItem.userInformation = userInformation;
        imageItem.ipInfo = ipInfo;
        imageItem.bottomWebViewUrl = bottomWebViewUrl;
        imageItem.panoramaConfig = panoramaConfig;
        return imageItem;
    }

}
