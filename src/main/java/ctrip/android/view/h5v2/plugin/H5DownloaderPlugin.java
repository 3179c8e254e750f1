/*
 * Lets a web page download a file into a per-page sandbox directory and list what a directory
 * there holds. downloadData and getDownloadedFileList both check permission on the calling thread,
 * then do their work in a Runnable posted to mHandler. Both resolve the directory through
 * getDownloadDirPath, which joins the web cache root, a sandbox name derived from pageUrl and a
 * caller-supplied subpath, and rejects a result whose canonical form lies outside that sandbox.
 * Downloads go through the shared FileDownloader keyed by url, with H5FileTypePolicy choosing the
 * local file path, and report through downloadCallbackToH5. Listings are built by listFiles and
 * makeFileInfo, with folderSize summing directories recursively.
 */
package ctrip.android.view.h5v2.plugin;

import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5v2.util.DepercatedApiTraceUtil;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5文件下载插件 H5DownloaderPlugin
 *
 */
public class H5DownloaderPlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Identifier passed with each method name to permissionIsGranted.
     */
    public String TAG = "Downloader_a";

    /**
     * 下载文件。并返回保存本地路径。 Ctrip.downloadData 方法 下载： H5方发送 url，pageUrl，dirSavePath参数用来保存文件。
     */
    @JavascriptInterface
    public void downloadData(final String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 29761, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "downloadData")) {
            return;
        }
        DepercatedApiTraceUtil.devTrace("H5DownloaderPlugin", "downloadData");
        writeLog(paramString);
        // Parsing, validation and download setup run on mHandler's thread, so the bridge call
        // returns before any of them happen.
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29771, new Class[0]).isSupported) {
                    return;
                }
                final H5URLCommand cmd = new H5URLCommand(paramString);
                JSONObject paramJson = cmd.getArgumentsDict();
                // With no argument object nothing is sent back to the page.
                if (paramJson != null) {
                    final String url = paramJson.optString("url", "");
                    final String pageUrl = paramJson.optString("pageUrl", "");
                    final String dirSavePath = paramJson.optString("dirSavePath", "");
                    // Both url and dirSavePath must be non-empty; pageUrl is not checked here.
                    if (StringUtil.emptyOrNull(url, dirSavePath)) {
                        downloadCallbackToH5(cmd.getCallbackTagName(), "url/dirSavePath is null", null, null);
                        return;
                    }

                    // A null result means dirSavePath resolved outside the sandbox, for example
                    // "../../other" canonicalizes above the base directory.
                    final String downloadDirPath = getDownloadDirPath(pageUrl, dirSavePath);
                    if (downloadDirPath == null) {
                        downloadCallbackToH5(cmd.getCallbackTagName(), "dirSavePath is invalid", null, null);
                        return;
                    }
                    final H5FileTypePolicy policy = new H5FileTypePolicy(downloadDirPath);
                    // A new download is queued unless the downloader already marks this url done
                    // and the file the policy maps it to still exists; a finished download whose
                    // file was deleted is fetched again.
                    if (!FileDownloader.getInstance().isDone(url) || !new File(policy.generateFilePath(url)).exists()) {
                        DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder();
                        // Resume is off, and the url doubles as the task key, which is the key
                        // isDone looked up above; the policy places the file inside
                        // downloadDirPath.
                        builder.setResumeEnable(false).setUrl(url).setKey(url).setFileTypePolicy(policy).setCallback(new DownloadCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onProgress(long current, long total) {
                            }

                            @Override
                            public void onSuccess(String localPath) {
                                if (PatchProxy.proxy(new Object[]{localPath}, this, changeQuickRedirect, false, 29772, new Class[]{String.class}).isSupported) {
                                    return;
                                }
                                String filePath = localPath;
                                downloadCallbackToH5(cmd.getCallbackTagName(), null, filePath, url);
                            }

                            @Override
                            public void onError(DownloadException e) {
                                String error = "download error. ";
                                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 29773, new Class[]{DownloadException.class}).isSupported) {
                                    return;
                                }

                                // A null exception still yields the bare "download error. " prefix
                                // as the message.
                                if (e != null) {
                                    error += e.getMessage();
                                }
                                downloadCallbackToH5(cmd.getCallbackTagName(), error, null, null);
                            }
                        });
                        FileDownloader.getInstance().enqueue(builder.build());
                    } else {
                        // Existing file: its path is reported at once with the same fields as a
                        // fresh success.
                        String fileFullPath = policy.generateFilePath(url);
                        downloadCallbackToH5(cmd.getCallbackTagName(), null, fileFullPath, url);
                    }
                }
            }
        });
    }

    /**
     * Returns cache root + sandbox name + subpath. Example: dirSavePath "img" gets a separator
     * prepended, giving base + "/img". An empty dirSavePath returns the base itself with no
     * containment check. Returns null only when the containment check fails.
     */
    private String getDownloadDirPath(String pageUrl, String dirSavePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageUrl, dirSavePath}, this, changeQuickRedirect, false, 29760, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String sandboxName = PackageFilePath.getSandboxNameByPageURL(pageUrl);
        // Plain string concatenation: no separator is inserted between the cache root and the
        // sandbox name here.
        String baseDirPath = PackageUtil.get_wb_cache_AbsolutePath() + sandboxName;
        String dirPath = baseDirPath;
        if (!StringUtil.emptyOrNull(dirSavePath)) {
            String separator = File.separator;
            // The prepended separator keeps "img" from joining the sandbox name into a single,
            // different directory name.
            if (!dirSavePath.startsWith(separator)) {
                dirSavePath = separator + dirSavePath;
            }
            dirPath += dirSavePath;
            if (!isInsideDir(baseDirPath, dirPath)) {
                return null;
            }
        }
        return dirPath;
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. The base gets a
     * trailing separator, so for base /cache/a the path /cache/ab is rejected while /cache/a and
     * /cache/a/x pass. An IOException while canonicalizing counts as outside.
     */
    private boolean isInsideDir(String baseDirPath, String path) {
        try {
            String base = new File(baseDirPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(basePrefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An empty or null errorMsg means success: the page gets absolutePath, downloadUrl and
     * relativePath. Otherwise it gets the message through the error overload with no data.
     */
    private void downloadCallbackToH5(String tag, String errorMsg, String filePath, String url) {
        if (PatchProxy.proxy(new Object[]{tag, errorMsg, filePath, url}, this, changeQuickRedirect, false, 29762, new Class[]{String.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(errorMsg)) {
            JSONObject resDict = null;
            try {
                resDict = new JSONObject();
                resDict.put("absolutePath", filePath);
                resDict.put("downloadUrl", url);
                String relativePath = "";
                if (!StringUtil.isEmpty(filePath)) {
                    //从路径中取得相对路径
                    int index = filePath.indexOf("app_wb_cache");
                    if (index >= 0) {
                        relativePath = filePath.substring(index);
                    }
                }
                resDict.put("relativePath", relativePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(tag, resDict);
        } else {
            callBackToH5(tag, errorMsg, null);
        }
    }

    /**
     * 获取已下载文件列表 Ctrip.getDownloadedFileList 方法 获取： H5方发送 pageUrl, dirPath 参数用来确定目录。
     */
    @JavascriptInterface
    public void getDownloadedFileList(final String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 29763, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "getDownloadedFileList")) {
            return;
        }
        DepercatedApiTraceUtil.devTrace("H5DownloaderPlugin", "getDownloadedFileList");
        writeLog(paramString);
        // As in downloadData, the lookup runs on mHandler's thread, and a missing argument object
        // produces no callback.
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29774, new Class[0]).isSupported) {
                    return;
                }
                H5URLCommand command = new H5URLCommand(paramString);
                JSONObject paramJson = command.getArgumentsDict();
                if (paramJson != null) {
                    String pageUrl = paramJson.optString("pageUrl", "");
                    String dirPath = paramJson.optString("dirPath", "");
                    // The same sandbox check as downloads applies; a dirPath that escapes and a
                    // directory that does not exist both end in the "get dirpath not exist" error.
                    String listDirPath = getDownloadDirPath(pageUrl, dirPath);
                    JSONArray retInfoList = listDirPath != null ? listFiles(listDirPath) : null;
                    if (retInfoList != null) {
                        callBackToH5(command.getCallbackTagName(), retInfoList);
                    } else {
                        callBackToH5(command.getCallbackTagName(), "get dirpath not exist", null);
                    }
                }

            }
        });
    }

    /**
     * 获取文件信息
     */
    private JSONArray listFiles(String dirPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dirPath}, this, changeQuickRedirect, false, 29764, new Class[]{String.class});
        if (result.isSupported) {
            return (JSONArray) result.result;
        }
        // Returns null only when the path is not an existing directory. An empty directory gives
        // an empty array. An exception midway returns the entries gathered so far.
        JSONArray retInfoList = new JSONArray();

        try {
            if (!StringUtil.emptyOrNull(dirPath)) {
                File dirFile = new File(dirPath);
                if (!dirFile.exists() || !dirFile.isDirectory()) {
                    return null;
                }

                // Only direct children are listed; a subdirectory appears as one entry whose size
                // covers its whole contents.
                File[] files = dirFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File mFile : files) {
                        JSONObject obj = makeFileInfo(mFile);
                        if (obj != null) {
                            retInfoList.put(obj);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retInfoList;
    }

    /**
     * 构建文件信息如下：
     * <p>
     * createDate(Long): 创建时间戳 extension(String): 文件扩展名 modifyDate(Long): 最近修改时间戳 absolutePath(String): 文件绝对路径
     * size(Long): 若是开放文件, 则显示文件大小, 若是文件夹, 则显示文件夹的总大小(包含子文件) isDirectory(Boolean): 是否是一个文件夹
     * name(String): 文件名，含扩展名
     */
    private JSONObject makeFileInfo(File mFile) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mFile}, this, changeQuickRedirect, false, 29765, new Class[]{File.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        // Stays null only for a null file. If a later step throws, the fields already put are kept
        // and the partial object is returned.
        JSONObject obj = null;

        if (mFile != null) {
            try {
                obj = new JSONObject();
                obj.put("name", mFile.getName());
                obj.put("absolutePath", mFile.getAbsolutePath());
                if (mFile.isDirectory()) {
                    obj.put("isDirectory", true);
                    // 当是文件夹时, 显示文件夹的总大小(包含子文件)
                    long size = folderSize(mFile);
                    obj.put("size", size);
                } else {
                    obj.put("isDirectory", false);
                    obj.put("extension", getFileExtension(mFile.getName()));
                    // 当是文件时, 显示文件大小
                    obj.put("size", mFile.length());
                }

                // Creation and modification times are read through NIO file attributes and stored
                // as epoch milliseconds.
                BasicFileAttributes attrs = Files.readAttributes(mFile.toPath(), BasicFileAttributes.class);
                obj.put("createDate", attrs.creationTime().toMillis());
                obj.put("modifyDate", attrs.lastModifiedTime().toMillis());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * 获取文件夹总大小
     */
    private long folderSize(File mFile) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mFile}, this, changeQuickRedirect, false, 29767, new Class[]{File.class});
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Recurses into each subdirectory. Any exception while listing is printed and the total
        // gathered so far is returned, so a folder whose listing fails adds 0.
        long sizeSum = 0;
        try {
            File[] files = mFile.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    sizeSum += f.length();
                } else {
                    sizeSum += folderSize(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeSum;
    }

    /**
     * 获取扩展名
     */
    private String getFileExtension(String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 29766, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!StringUtil.emptyOrNull(fileName)) {
            // Uses the last dot and requires it after index 0: "a.tar.gz" gives "gz", ".nomedia"
            // gives "", and "name." gives "".
            int dot = fileName.lastIndexOf(".");
            if (dot > 0) {
                return fileName.substring(dot + 1);
            }
        }
        return "";
    }

}
