/*
 * Gets a file named by a URL or a local path ready for system sharing and reports its local path
 * through callbacks. startDownloadFile registers the callback under its URL, and for the first
 * caller starts a background job. In that job, getLocalFilePath copies a local source or reuses a
 * cached file; otherwise downloadRemoteFile fetches it over HTTP. Both write to a temp path and
 * rename it to the final path, which getCompleteFilePath puts in a directory named by the URL's
 * MD5. callbackDownloadResult then gives one result to every callback waiting on that URL.
 */
package ctrip.business.systemshare;

import android.text.TextUtils;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.cookie.CTCookieManager;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CTShareFileDownloader {

    /**
     * The in-progress copy lives at the final path plus this suffix, so the final path appears
     * only after the rename, and a non-empty final file can be reused as a cached result.
     */
    private final static String DOWNLOADING_SUFFIX = ".temp";
    /**
     * Maps a URL to its waiting callbacks. Entries are emptied but never removed, so an empty list
     * means no job is running for that URL.
     */
    private final static Map<String, List<FileDownloaderCallback>> mCallbacks = new ConcurrentHashMap<String, List<FileDownloaderCallback>>();
    /**
     * Guards the lists in mCallbacks; both startDownloadFile and callbackDownloadResult read and
     * change a list only while holding it.
     */
    private final static Object mLock = new Object();

    public interface FileDownloaderCallback {
        /**
         * localFilePath is null on failure; failReason is set only when downloadRemoteFile throws,
         * so a null path with a null reason can also arrive.
         */
        void onDownloadResult(String localFilePath, String failReason);
    }

    /**
     * 下载文件
     */
    public static synchronized void startDownloadFile(final CTSystemShareParams shareParams, final CTShareMimeType shareMimeType, final FileDownloaderCallback callback) {
        final String downLoadUrl = shareParams.getFileUrl();
        if (callback == null || TextUtils.isEmpty(downLoadUrl)) {
            return;
        }

        // Only the first call for a URL starts a background job; later calls join its callback list.
        // The job delivers to all callbacks registered so far and clears the list, so the next call
        // for that URL starts a new job.
        boolean startJob;
        synchronized (mLock) {
            List<FileDownloaderCallback> downCallbackList = mCallbacks.get(downLoadUrl);
            startJob = downCallbackList == null || downCallbackList.isEmpty();
            if (downCallbackList == null) {
                downCallbackList = new ArrayList<FileDownloaderCallback>();
                downCallbackList.add(callback);
                mCallbacks.put(downLoadUrl, downCallbackList);
            } else {
                downCallbackList.add(callback);
            }
        }
        if (!startJob) {
            return;
        }

        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                //获取本地文件路径
                String localFilePath = getLocalFilePath(shareParams, shareMimeType);
                //有效--直接回调
                if (!TextUtils.isEmpty(localFilePath)) {
                    callbackDownloadResult(downLoadUrl, localFilePath, null);
                    return;
                }
                //远端文件下载
                String downloadFilePath = null;
                String exceptionReason = null;
                try {
                    downloadFilePath = downloadRemoteFile(shareParams, shareMimeType);
                } catch (Exception e) {
                    exceptionReason = e.toString();
                }
                //回调下载结果
                callbackDownloadResult(downLoadUrl, downloadFilePath, exceptionReason);

            }
        });
    }

    /**
     * 回调下载结果
     */
    private static void callbackDownloadResult(String downLoadUrl, String localFilePath, String exceptionReason) {
        //回调最终结果
        List<FileDownloaderCallback> callbacks = new ArrayList<FileDownloaderCallback>();
        // The list is copied and cleared under the lock, and the callbacks run after the lock is
        // released; a caller arriving after the clear finds an empty list and starts a new job.
        synchronized (mLock) {
            List<FileDownloaderCallback> downloadCallbacks = mCallbacks.get(downLoadUrl);
            if (downloadCallbacks != null) {
                callbacks.addAll(downloadCallbacks);
                downloadCallbacks.clear();
            }
        }
        for (FileDownloaderCallback callback : callbacks) {
            callback.onDownloadResult(localFilePath, exceptionReason);
        }
    }

    /**
     * 获取有效的本地文件路径，若本地文件不存在 则去到指定的本地路径下新获取
     */
    private static String getLocalFilePath(CTSystemShareParams shareParams, CTShareMimeType shareMimeType) {
        try {
            String localFilePath = null;
            //文件是个本地路径 复制到工作目录 并返回地址
            if (isLocalFile(shareParams.getFileUrl())) {
                String tempStoreFilePath = getTempFilePath(shareParams, shareMimeType);
                boolean ret = FileUtil.copyFile(new File(shareParams.getFileUrl()).getAbsolutePath(), tempStoreFilePath);
                if (!ret) {
                    return null;
                }
                String finalFilePath = getCompleteFilePath(shareParams, shareMimeType);
                ret = new File(tempStoreFilePath).renameTo(new File(finalFilePath));
                if (!ret) {
                    return null;
                }
                localFilePath = finalFilePath;
            } else {
                String cachePath = getCompleteFilePath(shareParams, shareMimeType);
                // For a URL, a non-empty file at the final path counts as an earlier finished
                // download and is returned without a request; any exception below also returns
                // null, which leads on to the remote download.
                boolean isLocalFileExist = isFileNotEmpty(cachePath);
                //本地存在这个文件 直接返回 否则去重新下载
                if (isLocalFileExist) {
                    localFilePath = cachePath;
                } else {
                    return null;
                }
            }
            return localFilePath;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下载远端文件 并返回本地文件路径
     */
    private static String downloadRemoteFile(CTSystemShareParams shareParams, CTShareMimeType shareMimeType) throws Exception {
        //从文件地址发出下载请求
        String remoteFileUrl = shareParams.getFileUrl();
        OkHttpClient okClient = CtripHTTPClientV2.getInstance().getOkHttpClient();
        Request.Builder request = new Request.Builder().url(shareParams.getFileUrl());
        try {
            // The cookie lookup and filtering sit in a catch for Throwable, so a cookie failure
            // leaves the request without a cookie instead of ending the download.
            if (CTCookieManager.getCookie(remoteFileUrl) != null) {
                request.header("cookie", filterInvalidChar(CTCookieManager.getCookie(remoteFileUrl)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Response response = okClient.newCall(request.build()).execute();
        int responseCode = response.code();
        // Only status 200 is accepted; any other code is thrown and becomes the fail reason, e.g.
        // "responseCode error 404".
        if (responseCode != 200) {
            throw new Exception("responseCode error " + responseCode);
        }
        String contentType = response.header("content-type");
        // 获取到给定url是json而不是file
        if (!(contentType == null || !contentType.startsWith("application/json"))) {
            throw new Exception("contentType error " + contentType);
        }
        InputStream inputStream = response.body().byteStream();
        if (inputStream == null) {
            throw new RuntimeException("stream is null");
        }
        //接收这个返回写入临时文件 并返回地址
        String tempStoreFilePath = getTempFilePath(shareParams, shareMimeType);
        FileOutputStream fileOutputStream = new FileOutputStream(tempStoreFilePath);
        // The body is copied to the temp file in 4096-byte chunks until read returns -1.
        byte namefile[] = new byte[4096];
        while (true) {
            int n = inputStream.read(namefile);
            if (n == -1) {
                break;
            }
            fileOutputStream.write(namefile, 0, n);
        }
        try {
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A zero-length file or a failed rename returns null without throwing, so the callbacks
        // get no reason.
        if (isFileNotEmpty(tempStoreFilePath)) {
            String cachePath = getCompleteFilePath(shareParams, shareMimeType);
            File tempFile = new File(tempStoreFilePath);
            boolean ret = tempFile.renameTo(new File(cachePath));
            if (ret) {
                return cachePath;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 最终的文件地址
     */
    private static String getCompleteFilePath(CTSystemShareParams shareParams, CTShareMimeType shareMimeType) {

        // Used when no file name is given or when the given name resolves outside the directory:
        // the 32 hex characters of the MD5, a dot, then the MIME type's suffix.
        String defaultFileName = getMD5(shareParams.getFileUrl()) + "." + shareMimeType.getSuffix();
        String fileName = shareParams.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = defaultFileName;
        }

        // Each URL gets its own directory named by its MD5, so equal file names from different
        // URLs do not collide.
        String fileDirPath = FoundationContextHolder.getContext().getExternalFilesDir(null)
                + "/share/images/filedownload/" +
                getMD5(shareParams.getFileUrl());
        String filePath = fileDirPath + "/" + fileName;
        // A supplied name such as "../x" resolves outside fileDirPath and is replaced by the
        // default name.
        if (!isInsideDir(fileDirPath, filePath)) {
            filePath = fileDirPath + "/" + defaultFileName;
        }

        File file = new File(filePath);
        File fileDir = file.getParentFile();
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return filePath;
    }

    /**
     * 临时存储文件地址
     */
    private static String getTempFilePath(CTSystemShareParams shareParams, CTShareMimeType shareMimeType) {
        // For example "<dir>/report.pdf" becomes "<dir>/report.pdf.temp" in the same directory, so
        // the later rename stays inside it.
        return getCompleteFilePath(shareParams, shareMimeType) + DOWNLOADING_SUFFIX;
    }

    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // The trailing separator makes base "/a/b" reject "/a/bc/x", which a plain prefix test
            // would accept; the directory itself is rejected too. Canonical paths resolve ".."
            // before the comparison.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    private static boolean isFileNotEmpty(String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                File f = new File(fileName);
                return (f.exists() && f.length() > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = bytes.length; i < length; i++) {
            // Two lowercase hex digits per byte; %x adds 256 to a negative Byte, so -1 gives "ff",
            // and a 16-byte MD5 digest gives 32 characters.
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }

    private static String getMD5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; any exception makes the method return
            // null.
            digest.update(content.getBytes());
            String msgStr = bytesToHexString(digest.digest());
            return msgStr;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断是否是本地文件
     */
    static boolean isLocalFile(String fileUrl) {
        try {
            File file = new File(fileUrl);
            // True for any existing path, a directory included; any exception gives false.
            if (file != null && file.exists()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 过滤非法字符
     */
    private static String filterInvalidChar(String headerValue) {
        if (TextUtils.isEmpty(headerValue)) {
            return headerValue;
        }
        try {
            int size = headerValue.length();
            for (int i = 0; i < size; i++) {
                char ch = headerValue.charAt(i);
                // Cuts the value at the first control character other than tab (code 9), or at any
                // character from 127 up. For example "a=1\nb=2" becomes "a=1", and a value that
                // starts with such a character becomes empty.
                if ((ch <= 31 && ch != 9) || ch >= 127) {
                    return headerValue.substring(0, i);
                }
            }
        } catch (Exception e) {
            LogUtil.e("CtripHTTPClientV2", "filterInvalidChar exception.", e);
        }
        return headerValue;
    }

}
