/*
 * Gives H5 pages two bridge calls. downloadData fetches a URL into a per-page sandbox folder under
 * the wb cache, and getDownloadedFileList reports a folder's contents as JSON. Both post their
 * work to mHandler, parse the H5URLCommand there and resolve the folder through
 * getDownloadDirPath, which rejects paths leaving the sandbox. Downloads use the shared
 * FileDownloader keyed by URL, with an H5FileTypePolicy naming the file. A URL already done whose
 * file still exists is answered without downloading.
 */
package ctrip.android.view.h5.plugin;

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

public class H5DownloaderPlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "Downloader_a";

    /**
     * An empty or null errorMessage means success and sends absolutePath, downloadUrl and
     * relativePath; otherwise only the error text is sent. relativePath starts at the first
     * app_wb_cache, e.g. /data/x/app_wb_cache/s/f.zip gives app_wb_cache/s/f.zip, and is empty
     * without that marker.
     */
    private void downloadCallbackToH5(String callbackTagName, String errorMessage, String absolutePath, String downloadUrl) {
        if (!PatchProxy.proxy(new Object[]{callbackTagName, errorMessage, absolutePath, downloadUrl}, this, changeQuickRedirect, false, 28854, new Class[]{String.class, String.class, String.class, String.class}).isSupported) {
            if (StringUtil.emptyOrNull(errorMessage)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("absolutePath", absolutePath);
                    jsonObject.put("downloadUrl", downloadUrl);
                    String relativePath = "";
                    if (!StringUtil.isEmpty(absolutePath)) {
                        int indexOf = absolutePath.indexOf("app_wb_cache");
                        if (indexOf >= 0) {
                            relativePath = absolutePath.substring(indexOf);
                        }
                    }
                    jsonObject.put("relativePath", relativePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(callbackTagName, jsonObject);
                return;
            }
            callBackToH5(callbackTagName, errorMessage, null);
        }
    }

    /**
     * Sums file lengths recursively. If listFiles returns null for an unreadable folder, the
     * resulting exception is caught and the partial sum returned. An unreadable subfolder
     * therefore counts as 0.
     */
    private long folderSize(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 28859, new Class[]{File.class});
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        long size = 0;
        try {
            for (File child : file.listFiles()) {
                size += child.isFile() ? child.length() : folderSize(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Joins wb cache root, sandbox name and dirPath with exactly one separator, e.g. base /root/sb
     * and dirPath img give /root/sb/img, and /img gives the same. An empty dirPath returns the
     * sandbox root unchecked. A path resolving outside it, such as ../other, returns null.
     */
    private String getDownloadDirPath(String pageUrl, String dirPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pageUrl, dirPath}, this, changeQuickRedirect, false, 28852, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String sandboxNameByPageURL = PackageFilePath.getSandboxNameByPageURL(pageUrl);
        String basePath = PackageUtil.get_wb_cache_AbsolutePath() + sandboxNameByPageURL;
        String path = basePath;
        if (!StringUtil.emptyOrNull(dirPath)) {
            String separator = File.separator;
            if (!dirPath.startsWith(separator)) {
                path = path + separator + dirPath;
            } else {
                path = path + dirPath;
            }
            if (!isWithinDir(basePath, path)) {
                return null;
            }
        }
        return path;
    }

    /**
     * Canonical paths resolve .. segments and symlinks before comparing. The trailing separator on
     * the prefix keeps a sibling like /root/sb2 from matching base /root/sb, while the base itself
     * counts as inside. Any IOException counts as outside.
     */
    private static boolean isWithinDir(String basePath, String path) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the text after the last dot, e.g. a.tar.gz gives gz. There is no extension when
     * there is no dot or the only dot is the first character, so .hidden gives empty.
     */
    private String getFileExtension(String fileName) {
        int lastIndexOf;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 28858, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (!StringUtil.emptyOrNull(fileName) && (lastIndexOf = fileName.lastIndexOf(".")) > 0) {
            return fileName.substring(lastIndexOf + 1);
        }
        return "";
    }

    /**
     * Null means the path is missing or not a directory, which the caller reports as an error. An
     * empty dirPath, an empty folder or an exception all give an empty array instead. Only direct
     * children are listed.
     */
    private JSONArray listFiles(String dirPath) {
        File[] files;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dirPath}, this, changeQuickRedirect, false, 28856, new Class[]{String.class});
        if (proxy.isSupported) {
            return (JSONArray) proxy.result;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            if (!StringUtil.emptyOrNull(dirPath)) {
                File file = new File(dirPath);
                if (!file.exists() || !file.isDirectory()) {
                    return null;
                }
                if (!((files = file.listFiles()) == null || files.length <= 0)) {
                    for (File child : files) {
                        JSONObject fileInfo = makeFileInfo(child);
                        if (fileInfo != null) {
                            jsonArray.put(fileInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Directories get their recursive size and no extension key; files get extension and length.
     * Dates are epoch milliseconds. If reading attributes fails, the partly filled object is still
     * returned without dates; only a null file gives null.
     */
    private JSONObject makeFileInfo(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 28857, new Class[]{File.class});
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jsonObject = null;
        if (file != null) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("name", file.getName());
                jsonObject.put("absolutePath", file.getAbsolutePath());
                if (file.isDirectory()) {
                    jsonObject.put("isDirectory", true);
                    jsonObject.put("size", folderSize(file));
                } else {
                    jsonObject.put("isDirectory", false);
                    jsonObject.put("extension", getFileExtension(file.getName()));
                    jsonObject.put("size", file.length());
                }
                BasicFileAttributes readAttributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
                jsonObject.put("createDate", readAttributes.creationTime().toMillis());
                jsonObject.put("modifyDate", readAttributes.lastModifiedTime().toMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @JavascriptInterface
    public void downloadData(final String params) {
        if (!PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 28853, new Class[]{String.class}).isSupported) {
            DepercatedApiTraceUtil.devTrace("H5DownloaderPlugin", "downloadData");
            writeLog(params);
            // Posting to mHandler lets the bridge call return at once; parsing, path checks and
            // enqueueing happen later on the handler's thread.
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28863, new Class[0]).isSupported) {
                        final H5URLCommand h5URLCommand = new H5URLCommand(params);
                        JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                        // A null arguments dictionary ends the request without any callback to the
                        // page.
                        if (argumentsDict != null) {
                            final String url = argumentsDict.optString("url", "");
                            String pageUrl = argumentsDict.optString("pageUrl", "");
                            String dirSavePath = argumentsDict.optString("dirSavePath", "");
                            if (StringUtil.emptyOrNull(url, dirSavePath)) {
                                H5DownloaderPlugin.this.downloadCallbackToH5(h5URLCommand.getCallbackTagName(), "url/dirSavePath is null", null, null);
                                return;
                            }
                            String downloadDirPath = H5DownloaderPlugin.this.getDownloadDirPath(pageUrl, dirSavePath);
                            if (downloadDirPath == null) {
                                H5DownloaderPlugin.this.downloadCallbackToH5(h5URLCommand.getCallbackTagName(), "dirSavePath is invalid", null, null);
                                return;
                            }
                            // The same policy both locates an earlier download and names the new
                            // file, so both use the same path for a given URL.
                            final H5FileTypePolicy h5FileTypePolicy = new H5FileTypePolicy(downloadDirPath);
                            // Skips the download only if the downloader marks the URL done and the
                            // file is still on disk; a deleted file forces a fresh download.
                            if (FileDownloader.getInstance().isDone(url) && new File(h5FileTypePolicy.generateFilePath(url)).exists()) {
                                H5DownloaderPlugin.this.downloadCallbackToH5(h5URLCommand.getCallbackTagName(), null, h5FileTypePolicy.generateFilePath(url), url);
                                return;
                            }
                            // Resume is off and the URL doubles as the task key, which is the key
                            // isDone checks above.
                            DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder().setResumeEnable(false).setUrl(url).setKey(url).setFileTypePolicy(h5FileTypePolicy).setCallback(new DownloadCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override // ctrip.business.filedownloader.DownloadCallback
                                public void onSuccess(String filePath) {
                                    if (!PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 28864, new Class[]{String.class}).isSupported) {
                                        H5DownloaderPlugin.this.downloadCallbackToH5(h5URLCommand.getCallbackTagName(), null, filePath, url);
                                    }
                                }

                                @Override // ctrip.business.filedownloader.DownloadCallback
                                public void onError(DownloadException downloadException) {
                                    if (!PatchProxy.proxy(new Object[]{downloadException}, this, changeQuickRedirect, false, 28865, new Class[]{DownloadException.class}).isSupported) {
                                        String message = "download error. ";
                                        // The message always starts with the fixed prefix;
                                        // exception text is appended only when an exception is
                                        // given.
                                        if (downloadException != null) {
                                            message = message + downloadException.getMessage();
                                        }
                                        H5DownloaderPlugin.this.downloadCallbackToH5(h5URLCommand.getCallbackTagName(), message, null, null);
                                    }
                                }

                                // Progress is not forwarded, so the page hears only success or
                                // error.
                                @Override // ctrip.business.filedownloader.DownloadCallback
                                public void onProgress(long current, long total) {
                                }
                            });
                            FileDownloader.getInstance().enqueue(builder.build());
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void getDownloadedFileList(final String params) {
        if (!PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 28855, new Class[]{String.class}).isSupported) {
            DepercatedApiTraceUtil.devTrace("H5DownloaderPlugin", "getDownloadedFileList");
            writeLog(params);
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28866, new Class[0]).isSupported) {
                        H5URLCommand h5URLCommand = new H5URLCommand(params);
                        JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                        // A null arguments dictionary gets no callback here either.
                        if (argumentsDict != null) {
                            String downloadDirPath = H5DownloaderPlugin.this.getDownloadDirPath(argumentsDict.optString("pageUrl", ""), argumentsDict.optString("dirPath", ""));
                            // A dirPath rejected by the sandbox check and a missing folder both
                            // end in the same error text. An existing but empty folder returns an
                            // empty list.
                            JSONArray fileList = downloadDirPath != null ? H5DownloaderPlugin.this.listFiles(downloadDirPath) : null;
                            if (fileList != null) {
                                H5DownloaderPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), fileList);
                            } else {
                                H5DownloaderPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "get dirpath not exist", null);
                            }
                        }
                    }
                }
            });
        }
    }
}
