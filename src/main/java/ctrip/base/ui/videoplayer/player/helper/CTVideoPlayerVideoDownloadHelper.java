/*
 * Saves a remote video into the device's shared video collection while a progress dialog with a
 * cancel button is shown. Below Android 10 a request first passes a write-permission check. It
 * then either reuses a complete file already held by the player cache or the file downloader, or
 * downloads the url into a temp folder under the url's MD5. The file is copied into a new
 * MediaStore video row on a background thread, and a success or failure toast follows on the UI
 * thread. The isCancel flag and the single dialog are shared across these steps, so the cancel
 * button can stop both the download and the later save.
 */
package ctrip.base.ui.videoplayer.player.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerStorageApiProvider;
import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerPermissionUtil;
import ctrip.base.ui.videoplayer.widget.circleprogress.VideoTaskCircleProgressDialog;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.FileTypePolicy;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class CTVideoPlayerVideoDownloadHelper {

    /**
     * Hotfix hook read by every PatchProxy.proxy guard; when a guard reports isSupported, the
     * method returns the patched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Dialog host: doVideoFileDownload does nothing while it is null, and showLoading needs it to
     * build the dialog.
     */
    private Activity mActivity;

    /**
     * Set by the cancel button and cleared at the start of each download action. saveFile reads it
     * before saving and again before the final toast, so a cancel stops both.
     */
    private boolean isCancel;

    /**
     * Public and mutable: its value becomes the folder name under Movies in the saved row's
     * relative path, so changing it moves later saves.
     */
    public static String VIDEO_ALBUM_NAME = "trip";

    /**
     * Ceiling for the progress bar during a download or a reuse. 100 is set only once the copy
     * into the album succeeds, so the bar never looks finished before the file is saved.
     */
    private final int downloadSuccessProgress = 99;

    /**
     * Created lazily once per helper and reused by later downloads.
     */
    private VideoTaskCircleProgressDialog mProgressDialog;

    public CTVideoPlayerVideoDownloadHelper(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Entry point. On Android 10 and later the save goes through MediaStore with a relative path,
     * so it proceeds directly. Below that it waits for the write-permission callback and does
     * nothing if permission is denied. A null activity or an empty url also makes it a no-op.
     */
    public void doVideoFileDownload(final String downloadUrl) {
        if (PatchProxy.proxy(new Object[]{downloadUrl}, this, changeQuickRedirect, false, 36503, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mActivity == null || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        if (isAboveAndroid10()) {
            doVideoFileDownloadAction(downloadUrl);
        } else {
            VideoPlayerExternalApiProvider.checkHasWriteFilePermission(mActivity, new CTVideoPlayerPermissionUtil.OnCheckHasWriteFilePermission() {
                @Override
                public void onPermissionCheck(boolean hasPermission) {
                    if (PatchProxy.proxy(new Object[]{new Byte(hasPermission ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36528, new Class[]{boolean.class}).isSupported) {
                        return;
                    }
                    if (hasPermission) {
                        doVideoFileDownloadAction(downloadUrl);
                    }
                }
            });
        }
    }

    /**
     * Resets isCancel, shows the dialog, then takes one of two paths. Example: if the cache holds
     * a non-empty file for the url, the bar jumps to 99 and saveFile runs on a background thread
     * with no network call. Otherwise a download is enqueued and its callbacks drive the same
     * save.
     */
    private void doVideoFileDownloadAction(final String downloadUrl) {
        if (PatchProxy.proxy(new Object[]{downloadUrl}, this, changeQuickRedirect, false, 36504, new Class[]{String.class}).isSupported) {
            return;
        }
        isCancel = false;
        showLoading(downloadUrl);
        final String path = findExitFileByVideoUrl(downloadUrl);
        // A zero-length or missing file counts as absent, so an empty leftover forces a fresh
        // download.
        if (isFileNotEmpty(path)) {
            updateProgress(downloadSuccessProgress);
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36529, new Class[0]).isSupported) {
                        return;
                    }
                    saveFile(path);
                }
            });
        } else {
            // The key equals the url, which is what cancelDownload passes to cancelCall and what
            // findExitFileByVideoUrl passes to isDone and getFilePath, so all three address the
            // same task.
            DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder().setUrl(downloadUrl).setKey(downloadUrl).setWifiOnly(false).setFileTypePolicy(new FileTypePolicy() {
                @Override
                public String generateFilePath(String url) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 36534, new Class[]{String.class});
                    if (proxyResult.isSupported) {
                        return (String) proxyResult.result;
                    }
                    // The target is the temp media folder plus the url's MD5, so a given url
                    // always maps to the same local file name.
                    return getFilePathByUrl(url);
                }
            }).setCallback(new DownloadCallback() {
                @Override
                public void onSuccess(final String path) {
                    if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 36531, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // The copy into the album is file IO, so it is moved off the callback thread.
                    // The bar stays at 99 until the copy ends.
                    updateProgress(downloadSuccessProgress);
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36533, new Class[0]).isSupported) {
                                return;
                            }
                            saveFile(path);
                        }
                    });
                }

                @Override
                public void onError(DownloadException error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 36532, new Class[]{DownloadException.class}).isSupported) {
                        return;
                    }
                    // A failed download ends the flow here: the dialog closes, the failure toast
                    // shows and the error is logged. saveFile is never reached.
                    dismissLoading();
                    showToast(false);
                    errorLog(error, "onError");
                }

                @Override
                public void onProgress(long download, long total) {
                    if (PatchProxy.proxy(new Object[]{new Long(download), new Long(total)}, this, changeQuickRedirect, false, 36530, new Class[]{Long.TYPE, Long.TYPE}).isSupported) {
                        return;
                    }
                    // Scales bytes to the 0 to 99 range. Example: 512 of 1024 bytes gives
                    // 512*99/1024.0 = 49.5, which is cast down to 49.
                    if (download > 0) {
                        LogUtil.d("onProgressdownload  download = " + download + " total = " + total);
                        int progress = (int) ((download * downloadSuccessProgress) / (float) total);
                        updateProgress(progress);
                    }
                }
            });
            FileDownloader.getInstance().enqueue(builder.build());
        }
    }

    /**
     * Builds the dialog only on first use. Later calls show the same instance and replace its
     * cancel listener, so the listener always cancels the url of the current request.
     */
    private void showLoading(final String downloadUrl) {
        if (PatchProxy.proxy(new Object[]{downloadUrl}, this, changeQuickRedirect, false, 36508, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mActivity != null && mProgressDialog == null) {
            mProgressDialog = VideoTaskCircleProgressDialog.createDialog(mActivity);
        }
        if (mProgressDialog != null) {
            mProgressDialog.setTitle("视频下载中");
            mProgressDialog.setShowCancelBtn(true);
            mProgressDialog.show();
            mProgressDialog.setOnCancelBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36536, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // The dialog closes at once and the downloader call keyed by the url is
                    // dropped. The flag set last also covers a save already past its first check:
                    // that save still copies, but its final runnable shows no toast.
                    dismissLoading();
                    cancelDownload(downloadUrl);
                    isCancel = true;
                }
            });
        }
    }

    /**
     * Only hides the dialog; the instance is kept so showLoading can reuse it.
     */
    private void dismissLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36509, new Class[0]).isSupported) {
            return;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Callers include download callbacks and background save threads, so off the main thread the
     * update is posted to the UI thread before it touches the dialog.
     */
    private void updateProgress(final int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 36510, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (ThreadUtils.isMainThread()) {
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(progress);
            }
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36537, new Class[0]).isSupported) {
                        return;
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * This works because the download was enqueued with the url as its key.
     */
    private void cancelDownload(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 36505, new Class[]{String.class}).isSupported) {
            return;
        }
        FileDownloader.getInstance().cancelCall(url);
    }

    /**
     * Runs on a background thread and returns at once if the user already cancelled. A missing
     * path, or any throw from the album save, leaves isSaveSuccess false. That produces the
     * failure toast instead of an exception.
     */
    private void saveFile(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 36506, new Class[]{String.class}).isSupported) {
            return;
        }
        if (isCancel) {
            return;
        }
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }
        boolean isSaveSuccess = false;
        if (file != null && file.exists()) {
            try {
                saveVideoToSystemAlbum(file);
                isSaveSuccess = true;
            } catch (Throwable e) {
                errorLog(e, "saveVideoToSystemAlbum error");
            }
        }
        // Only a finished copy moves the bar from 99 to 100.
        if (isSaveSuccess) {
            updateProgress(100);
        }
        final boolean finalIsSaveSuccess = isSaveSuccess;
        // The final toast and dismiss run on the UI thread and re-check isCancel, since the user
        // may cancel while the copy is in progress.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36535, new Class[0]).isSupported) {
                    return;
                }
                if (!isCancel) {
                    showToast(finalIsSaveSuccess);
                    dismissLoading();
                }
            }
        }, 30);
    }

    /**
     * On Android 10 and later the value is a relative path such as Movies/trip/, used as the
     * MediaStore RELATIVE_PATH. Below that it is an absolute folder on shared storage. Failures to
     * create the folder are ignored.
     */
    private static String getPublicVideoDirPath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36501, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String fileBaseDir;
        if (isAboveAndroid10()) {
            fileBaseDir = Environment.DIRECTORY_MOVIES + File.separator + VIDEO_ALBUM_NAME + File.separator;
        } else {
            fileBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + VIDEO_ALBUM_NAME + File.separator;
        }
        try {
            File file = new File(fileBaseDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {

        }
        return fileBaseDir;
    }

    /**
     * Example: when the clock reads 123 the name is video_123.mp4.
     */
    private static String createNewPublicVideoName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36502, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "video_" + System.currentTimeMillis() + ".mp4";
    }

    // Prefers the player's cached file and falls back to a finished download of the same url.
    private String findExitFileByVideoUrl(String downloadUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadUrl}, this, changeQuickRedirect, false, 36507, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String path = CTVideoCacheManager.getInstance().getCompleteFilePath(downloadUrl);
        if (TextUtils.isEmpty(path) && FileDownloader.getInstance().isDone(downloadUrl)) {
            path = FileDownloader.getInstance().getFilePath(downloadUrl);
        }
        return path;
    }

    /**
     * True only for an existing file longer than zero bytes. A null path, an empty path or any
     * exception gives false.
     */
    private static boolean isFileNotEmpty(String desFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{desFilePath}, null, changeQuickRedirect, true, 36514, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(desFilePath)) {
                File file = new File(desFilePath);
                result = file.exists() && file.length() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inserts a new row described by getVideoContentValues, streams the file's bytes into that
     * row's output stream, then broadcasts a media scan for the new uri. A null insert result is
     * turned into an exception, so saveFile reports a failure.
     */
    private static void saveVideoToSystemAlbum(File videoFile) throws Throwable {
        if (PatchProxy.proxy(new Object[]{videoFile}, null, changeQuickRedirect, true, 36515, new Class[]{File.class}).isSupported) {
            return;
        }
        final ContentResolver resolver = FoundationContextHolder.context.getContentResolver();
        ContentValues values = getVideoContentValues(videoFile);
        final Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (insertUri == null) {
            throw new Exception("localUri == null");
        }
        writeToFile(FoundationContextHolder.context.getContentResolver().openOutputStream(insertUri), new FileInputStream(videoFile));
        FoundationContextHolder.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri));
    }

    /**
     * Copies in 1 KB chunks until read returns -1, flushing after every chunk. Errors while
     * closing either stream are swallowed, but read and write errors propagate to the caller.
     */
    private static void writeToFile(OutputStream outputStream, InputStream inputStream) throws Throwable {
        if (PatchProxy.proxy(new Object[]{outputStream, inputStream}, null, changeQuickRedirect, true, 36517, new Class[]{OutputStream.class, InputStream.class}).isSupported) {
            return;
        }
        byte[] data = new byte[1024];
        int len;
        do {
            len = inputStream.read(data);
            if (len != -1) {
                outputStream.write(data, 0, len);
                outputStream.flush();
            }
        } while (len != -1);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Reads metadata from the file itself. Duration is parsed outside the try, so a missing
     * duration throws and ends in a failed save. Width, height and rotation fall back to zero, and
     * the size and orientation columns are written only when both dimensions are positive. A
     * missing mime type defaults to video/mp4.
     */
    private static ContentValues getVideoContentValues(File video) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{video}, null, changeQuickRedirect, true, 36516, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (ContentValues) proxyResult.result;
        }
        String fileName = createNewPublicVideoName();
        long currentTime = System.currentTimeMillis();
        final String values = video.getAbsolutePath();
        final ContentValues localContentValues = new ContentValues();
        final MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
        mMetadataRetriever.setDataSource(values);
        long duration = Long.parseLong(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        Integer width = 0;
        Integer height = 0;
        Integer rotation = 0;
        try {
            width = Integer.parseInt(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = Integer.parseInt(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mimetype = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, TextUtils.isEmpty(mimetype) ? "video/mp4" : mimetype);
        localContentValues.put(MediaStore.MediaColumns.DURATION, duration);
        if (width > 0 && height > 0) {
            localContentValues.put(MediaStore.MediaColumns.WIDTH, width);
            localContentValues.put(MediaStore.MediaColumns.HEIGHT, height);
            localContentValues.put(MediaStore.Video.VideoColumns.ORIENTATION, rotation);
        }
        try {
            mMetadataRetriever.release();
        } catch (Exception e) {
        }
        // All three timestamp columns share one clock reading, taken before metadata extraction.
        localContentValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, currentTime);
        localContentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime);
        localContentValues.put(MediaStore.MediaColumns.DATE_ADDED, currentTime);
        // RELATIVE_PATH is set only from Android 10 on, which places the row under Movies and the
        // album name.
        if (isAboveAndroid10()) {
            localContentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, getPublicVideoDirPath());
        }
        // Title and display name both use the generated video_<millis>.mp4 name, not the
        // downloaded file's MD5 name.
        localContentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        localContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        return localContentValues;
    }

    /**
     * The file name is the url's MD5 hex, so a repeat download of the same url writes to the
     * identical file.
     */
    private static String getFilePathByUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 36511, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String folder = VideoPlayerStorageApiProvider.getTempMediaPath() + "video_download";
        return folder + File.separator + computeMD5(url);
    }

    /**
     * Hashes the url's bytes in the platform default charset and returns null on any exception.
     */
    private static String computeMD5(String content) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 36512, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = content.getBytes();
            byte[] value = digest.digest(bytes);
            result = bytesToHexString(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Each byte becomes two lowercase hex digits, so a 16-byte MD5 gives 32 characters. For
     * example, byte -1 prints as ff and byte 10 as 0a.
     */
    private static String bytesToHexString(byte[] bytes) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 36513, new Class[]{byte[].class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Q is API level 29, that is, Android 10.
     */
    private static boolean isAboveAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Posts to the UI thread whatever the caller's thread, so both the background save path and
     * the download error callback can call it.
     */
    private void showToast(final boolean isSuccess) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36519, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36538, new Class[0]).isSupported) {
                    return;
                }
                if (isSuccess) {
                    VideoPlayerExternalApiProvider.showToast("视频保存成功");
                } else {
                    VideoPlayerExternalApiProvider.showToast("视频保存失败");
                }
            }
        });
    }

    /**
     * Sends a dev trace with the message and, when present, the throwable's toString. It is used
     * for download errors and for album save failures.
     */
    private static void errorLog(Throwable e, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{e, errorMsg}, null, changeQuickRedirect, true, 36518, new Class[]{Throwable.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> logTags = new HashMap<>();
        if (e != null) {
            logTags.put("e_toString", e.toString());
        }
        logTags.put("errorMsg", errorMsg);
        VideoPlayerLogApiProvider.logDevTrace("o_bbz_video_download_save_fail", logTags);
    }
}
