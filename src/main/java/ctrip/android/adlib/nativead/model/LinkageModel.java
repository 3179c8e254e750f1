/*
 * Holds the video and image a linked ad can use, and reports whether either is present and whether
 * either finished downloading. Each download check needs a non-null model with a non-empty URL
 * that the shared AdFileDownloader reports as done. Each check first returns a PatchProxy result
 * when one is supported.
 */
package ctrip.android.adlib.nativead.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.AdFileDownloader;
import ctrip.android.adlib.util.AdStringUtil;

/**
 * 联动类型模型
 */
public class LinkageModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public VideoModel linkVideo;
    public ImageMetaModel linkImage;

    public boolean isDownImageSuccess() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],
                this, changeQuickRedirect, false, 5726, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return linkImage != null && !AdStringUtil.emptyOrNull(linkImage.imageUrl) &&
                AdFileDownloader.getInstance().isDone(linkImage.imageUrl);
    }

    /**
     * Only checks presence: one of the two set is enough, and nothing about downloads is asked.
     */
    public boolean isExist() {
        return linkImage != null || linkVideo != null;
    }

    public boolean isDownVideoSuccess() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],
                this, changeQuickRedirect, false, 5727, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return linkVideo != null && !AdStringUtil.emptyOrNull(linkVideo.videoUrl) &&
                AdFileDownloader.getInstance().isDone(linkVideo.videoUrl);
    }

    public boolean isDownSuccess() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 5728, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The image is checked first, so a finished image alone makes this true without the video
        // check running.
        return isDownImageSuccess() || isDownVideoSuccess();
    }
}
