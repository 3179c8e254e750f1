/*
 * Queues one download of the filter resource zip through the shared FileDownloader, and only when
 * ImageEditorExternalApiProvider.needDownloadFilterResources() returns true. The config holds a
 * fixed URL, an expected MD5 and the key "st_filter". It also gets an anonymous FileTypePolicy,
 * which names the target file and clears the snapshots it is handed, and a callback that only
 * logs. Every method here first calls PatchProxy.proxy with changeQuickRedirect; when the result
 * reports isSupported, the rest of the body is skipped.
 */
package ctrip.base.ui.imageeditor.filter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.business.filedownloader.CallSnapshot;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.FileTypePolicy;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.List;

/**
 * 滤镜资源管理类
 */
public class CTFilterResourcesDownloader {
    private static final String TAG = "CTFilterResourcesDownloader";
    private static final String URL = "http://download2.cdn.example/html5/upload_to_ceph357e6e08-07c0-405f-801b-b06b68b83df9_1638343781113filter.zip";
    private static final String FILE_MD5 = "11e241a694df749823c067c19acda605";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void startDownload() {
        // When the proxy takes the call, neither the need check nor the download happens.
        if(PatchProxy.proxy(new Object[]{},null, changeQuickRedirect,true,32975,new Class[]{}).isSupported) {
            return;
        }
        // 先检查是否需要下载资源
        if (!ImageEditorExternalApiProvider.needDownloadFilterResources()) {
            return;
        }

        DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder()
                .setUrl(URL)
                .setFileMD5(FILE_MD5)
                .setKey("st_filter")
                .setFileTypePolicy(new FileTypePolicy() {
                    // The type string is the same "st_filter" value set as the config key.
                    @Override
                    public String getType() {
                        return "st_filter";
                    }

                    @Override
                    public String generateFilePath(String url) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{url},this, changeQuickRedirect,false,32979,new Class[]{String.class});
                        if(result.isSupported) {
                            return (String) result.result;
                        }
                        // The name is Utils.md5 of the URL plus ".zip", placed under DOWNLOAD_DIR,
                        // so a given URL maps to one fixed file path.
                        return DOWNLOAD_DIR + Utils.md5(url) + ".zip";
                    }

                    @Override
                    public void dealPreDownload(List<CallSnapshot> snapshots, FileDownloader downLoader) {
                        if(PatchProxy.proxy(new Object[]{snapshots,downLoader},this, changeQuickRedirect,false,32980,new Class[]{List.class,FileDownloader.class}).isSupported) {
                            return;
                        }
                        // clearCall is invoked with the key of each snapshot handed in; an empty
                        // list clears nothing.
                        for (CallSnapshot snapshot : snapshots) {
                            downLoader.clearCall(snapshot.getKey());
                        }
                    }
                }).setCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        if(PatchProxy.proxy(new Object[]{filePath},this, changeQuickRedirect,false,32977,new Class[]{String.class}).isSupported) {
                            return;
                        }
                        // Success is only logged; the zip path is neither stored nor unpacked
                        // here.
                        LogUtil.d(TAG, "filePath: " + filePath);
                    }

                    @Override
                    public void onProgress(long downloadSize, long totalSize) {
                        if(PatchProxy.proxy(new Object[]{downloadSize,totalSize},this, changeQuickRedirect,false,32976,new Class[]{long.class,long.class}).isSupported) {
                            return;
                        }
                        LogUtil.d(TAG, "download: " + downloadSize + " total: " + totalSize);
                    }

                    @Override
                    public void onError(DownloadException ex) {
                        if(PatchProxy.proxy(new Object[]{ex},this, changeQuickRedirect,false,32978,new Class[]{DownloadException.class}).isSupported) {
                            return;
                        }
                        // The exception's details are not logged or rethrown, and no retry is
                        // scheduled here, so a failure leaves only this debug line.
                        LogUtil.d(TAG, "download error");
                    }
                });

        // The method returns right after queuing on the downloader singleton; outcomes are
        // reported only through the callback above.
        FileDownloader.getInstance().enqueue(builder.build());
    }
}
