/*
 * Fetches the original-resolution file for a gallery image through the shared
 * FileDownloaderManager and reports failure, progress and completion to one DownloadCallback, each
 * report carrying the ImageItem it concerns. download() starts a transfer with an anonymous
 * MyDownloadListener that holds the item, getLocalPath() looks for a finished file in the download
 * cache, and cancel() and release() stop transfers by URL. The downloadTask set is the state
 * cancel() and release() share: release() cancels every URL in it, while cancel() drops one. Each
 * public method first offers the call to the Robust patch proxy and returns early when a patch
 * handles it.
 */
package ctrip.base.ui.gallery;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloader;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 图片原图下载管理
 */
public class OriginImageDownloadManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * May be null or replaced later through setDownloadCallback; each report checks it for null
     * when it fires, so a callback swapped in mid-download receives the remaining events.
     */
    private DownloadCallback downloadCallback;
    /**
     * URLs that release() will cancel; cancel() removes single entries and release() empties it
     * while holding a lock on the set itself.
     */
    private Set<String> downloadTask;

    public OriginImageDownloadManager(Context context, DownloadCallback downloadCallback) {
        this.context = context;
        this.downloadCallback = downloadCallback;
        downloadTask = new HashSet<>();
    }

    public interface DownloadCallback {
        void onDownLoadFail(ImageItem item);

        void onDownloadSize(ImageItem item, int total, int current);

        void onDownloadFinish(ImageItem item, String localPath);
    }


    /**
     * An empty or null originUrl is reported at once through onDownLoadFail and no download
     * starts; otherwise FileDownloaderManager runs the transfer and each listener event is
     * forwarded with this same item.
     */
    public void download(ImageItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 32313, new Class[]{ImageItem.class}).isSupported) {
            return;
        }
        final String originUrl = item.originUrl;
        if (TextUtils.isEmpty(originUrl)) {
            if (downloadCallback != null) {
                downloadCallback.onDownLoadFail(item);
            }
            return;
        }

        FileDownloaderManager.getInstance().download(context, originUrl, "0.0", new MyDownloadListener(item) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownLoadFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32320, new Class[0]).isSupported) {
                    return;
                }
                if (downloadCallback != null) {
                    downloadCallback.onDownLoadFail(getDownloadItem());
                }
            }

            @Override
            public void onDownloadSize(int sum, int progress) {
                Object[] args = {new Integer(sum), new Integer(progress)};
                if (PatchProxy.proxy(args, this, changeQuickRedirect, false, 32318, new Class[]{int.class, int.class}).isSupported) {
                    return;
                }
                if (downloadCallback != null) {
                    downloadCallback.onDownloadSize(getDownloadItem(), sum, progress);
                }
            }

            @Override
            public void onDownloadFinish(String filePath) {
                if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 32319, new Class[]{String.class}).isSupported) {
                    return;
                }
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFinish(getDownloadItem(), filePath);
                }
            }
        });
    }

    /**
     * Base for download listeners that must remember which ImageItem they serve, because the
     * DownloadProgressListener events carry only sizes and paths; onSetUbtData is left as a no-op.
     */
    public abstract static class MyDownloadListener implements DownloadProgressListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private ImageItem downloadItem;

        public MyDownloadListener(ImageItem downloadItem) {
            this.downloadItem = downloadItem;
        }

        ImageItem getDownloadItem() {
            return downloadItem;
        }

        @Override
        public void onSetUbtData(String s, Map<String, String> map) {

        }
    }

    /**
     * Returns a path only when no downloader for this URL is active and a file named by the MD5 of
     * the URL bytes exists in the manager's save directory; otherwise null, so a file still being
     * written by an active download is not handed out.
     */
    public String getLocalPath(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 32317, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        FileDownloader downloader = FileDownloaderManager.getInstance().getFileDownloader(url);
        if (downloader != null) {//正在下载
            return null;
        }
        String savePath = FileDownloaderManager.getInstance().getSavePath();
        String saveName = StringUtil.getMD5(url.getBytes());
        try {
            File file = new File(savePath, saveName);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Stops the active downloader for the URL, if any, and then clears its listeners; it leaves
     * downloadTask untouched, which lets release() call it while iterating the set.
     */
    public void cancelInner(String originUrl) {
        if (PatchProxy.proxy(new Object[]{originUrl}, this, changeQuickRedirect, false, 32315, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        FileDownloader fileDownloader = FileDownloaderManager.getInstance().getFileDownloader(originUrl);
        if (fileDownloader != null) {
            fileDownloader.cancleDownload();
            fileDownloader.cleanListener();
        }
    }

    public void cancel(String originUrl) {
        if (PatchProxy.proxy(new Object[]{originUrl}, this, changeQuickRedirect, false, 32316, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        // Drop the URL from the set first so a later release() does not cancel it a second time.
        downloadTask.remove(originUrl);
        cancelInner(originUrl);
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32314, new Class[0]).isSupported) {
            return;
        }
        synchronized (downloadTask) {
            Iterator<String> iterator = downloadTask.iterator();
            while (iterator.hasNext()) {
                String originUrl = iterator.next();
                cancelInner(originUrl);
            }
            // Cleared after the loop, since removing entries inside a for-each style iteration
            // would need iterator.remove() to avoid ConcurrentModificationException.
            downloadTask.clear();
        }

    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }
}
