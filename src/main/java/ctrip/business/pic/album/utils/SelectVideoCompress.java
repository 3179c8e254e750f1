/*
 * Compresses a chosen video through the video upload editor manager and reports one path, or null,
 * to the registered callback, showing a cancellable progress dialog meanwhile. doCompress first
 * checks SDK support and a static cache of earlier results keyed by original path. It then
 * schedules a timeout on the UI thread, shows the dialog and starts compression. A shared
 * one-element flag records whether compression has reported anything or the user cancelled, and
 * the timeout acts only while it is still false. Every outcome goes through mCallback and is
 * dropped while it is null, so the callback should be registered before doCompress.
 */
package ctrip.business.pic.album.utils;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;
import ctrip.base.ui.videoplayer.widget.circleprogress.VideoTaskCircleProgressDialog;
import ctrip.business.videoupload.bean.VideoEditorCancelResult;
import ctrip.business.videoupload.bean.VideoEditorResult;
import ctrip.business.videoupload.manager.VideoUploadEditorManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 选择视频压缩工具类
 */

public class SelectVideoCompress {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so it is shared by all instances: it maps an original video path to its compressed
     * output path and is filled only when compression succeeded with a different path.
     */
    private static Map<String, String> mCacheCompressedFileMap = new ConcurrentHashMap<>();
    /**
     * Set to null on user cancel or timeout, so that a compression result arriving later is not
     * delivered.
     */
    private SelectVideoCompressCallback mCallback;
    /**
     * Created lazily by the first showLoading and reused afterwards, so it stays bound to the
     * activity passed on that first call.
     */
    private VideoTaskCircleProgressDialog mProgressDialog;

    /**
     * Returns the cached path only while that file still exists and is non-empty, otherwise null,
     * so a deleted or truncated output is compressed again; the stale entry itself stays in the
     * map.
     */
    private String getFileFromCompressedCacheFileMap(String fileName) {
        // When a patch is registered for this method, PatchProxy returns its result and the body
        // below is skipped; the same guard opens every method in these files.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 40224, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            String targetPath = mCacheCompressedFileMap.get(fileName);
            File targetFile;
            if (!TextUtils.isEmpty(targetPath)) {
                targetFile = new File(targetPath);
                if (targetFile.exists() && targetFile.length() > 0) {
                    return targetPath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares pixel area, not each side, with 1920x1080 = 2,073,600: 2560x1440 = 3,686,400 is
     * over, while a 1080x1920 portrait video has equal area and is not.
     */
    private boolean isOverSize(String videoPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{videoPath}, this, changeQuickRedirect, false, 40223, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        int maxWidth = 1920, maxHeight = 1080;
        int videoWidth = 0;
        int videoHeight = 0;
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(videoPath);
            videoWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            // 仅在成功读取宽度后再读取高度
            try {
                videoHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                metadataRetriever.release();
            } catch (Exception ignore) {
            }
        } catch (Exception ignore) {
        }
        // If either dimension could not be read it stays 0, the area is 0, and the video counts as
        // not oversize.
        int videoArea = videoWidth * videoHeight;
        return videoArea > 0 && videoArea > maxWidth * maxHeight;
    }

    /**
     * Sends one metric event carrying the source path, the result path, an outcome key and
     * optional detail; null arguments are put into the map as they are.
     */
    private void logVideoCompress(String orgPath, String resultPath, String logFromKey, String desc) {
        if (PatchProxy.proxy(new Object[]{orgPath, resultPath, logFromKey, desc}, this, changeQuickRedirect, false, 40228, new Class[]{String.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        Map<String, String> extMsg = new HashMap<>();
        extMsg.put("originPath", orgPath);
        extMsg.put("resultPath", resultPath);
        extMsg.put("result_from", logFromKey);
        extMsg.put("extMsg", desc);
        UBTLogUtil.logMetric("o_bbz_video_select_pre_handle", 1f, extMsg);
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    void dismissLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40227, new Class[0]).isSupported) {
            return;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * timeOutSecond is in seconds. With a null activity the method returns at once and no callback
     * is made.
     */
    public void doCompress(final Activity activity, final String bizType, final String sceneId, final String originPath, final int timeOutSecond) {
        if (PatchProxy.proxy(new Object[]{activity, bizType, sceneId, originPath, new Integer(timeOutSecond)}, this, changeQuickRedirect, false, 40222, new Class[]{Activity.class, String.class, String.class, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }

        // Without SDK support, null is reported at once with no dialog; callers should read null
        // as "no compressed file to use".
        if (!VideoEditorTXSDKLoader.isTxSDKSupport()) {
            if (mCallback != null) {
                logVideoCompress(originPath, null, "fromTxSDKNotSupport", null);
                mCallback.onResult(null);
            }
            return;
        }

        // A cache hit returns before any dialog is shown or any timeout is scheduled.
        String cacheCompressedPath = getFileFromCompressedCacheFileMap(originPath);
        if (!TextUtils.isEmpty(cacheCompressedPath)) {
            if (mCallback != null) {
                logVideoCompress(originPath, cacheCompressedPath, "fromCompressedCache", null);
                mCallback.onResult(cacheCompressedPath);
            }
            return;
        }

        // 超时后仍未收到压缩回调时，取消压缩并回调空结果
        final boolean[] hasCallbackFromCompress = {false};
        // The delay is timeOutSecond * 1000 ms, e.g. 30 gives 30000 ms. The runnable is not
        // removed when compression ends; the flag keeps it from acting.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40230, new Class[0]).isSupported) {
                    return;
                }
                // Progress events also set the flag, so compression that reports any progress
                // before the deadline is never timed out, however long it then runs.
                if (!hasCallbackFromCompress[0]) {
                    dismissLoading();
                    logVideoCompress(originPath, null, "from_timeOut_Compress", null);
                    if (mCallback != null) {
                        mCallback.onResult(null);
                    }
                    // Clearing the callback after reporting null keeps a late compression result
                    // from reaching the caller a second time.
                    setSelectVideoCompressCallback(null);
                    VideoUploadEditorManager.getInstance().cancelEditor(bizType, sceneId, originPath,
                            new VideoUploadEditorManager.IVideoEditorCancelListener() {
                                @Override
                                public void onCancelResult(VideoEditorCancelResult result, String videoPath) {
                                    // no op
                                }
                            });
                }
            }
        }, timeOutSecond * 1000);

        // On cancel, the flag is set first so the pending timeout does nothing, and the callback
        // is cleared, so the caller receives no onResult at all for a user cancel.
        showLoading(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40231, new Class[]{View.class}).isSupported) {
                    return;
                }
                hasCallbackFromCompress[0] = true;
                setSelectVideoCompressCallback(null);
                dismissLoading();
                logVideoCompress(originPath, null, "fromCancelCompress", null);
                VideoUploadEditorManager.getInstance().cancelEditor(bizType, sceneId, originPath,
                        new VideoUploadEditorManager.IVideoEditorCancelListener() {
                            @Override
                            public void onCancelResult(VideoEditorCancelResult result, String videoPath) {
                                if (PatchProxy.proxy(new Object[]{result, videoPath}, this, changeQuickRedirect, false, 40232, new Class[]{VideoEditorCancelResult.class, String.class}).isSupported) {
                                    return;
                                }
                                LogUtil.d(result.message + " s");
                            }
                        });
            }
        });
        // Compression starts after the dialog is shown, so the first progress update already has a
        // dialog to update.
        VideoUploadEditorManager.getInstance().compressVideo(bizType, sceneId, originPath,
                new VideoUploadEditorManager.IVideoEditorListener() {
                    @Override
                    public void onEditorStart() {
                    }

                    @Override
                    public void onEditorProgress(float progress, boolean isCompleted) {
                        if (PatchProxy.proxy(new Object[]{new Float(progress), new Byte(isCompleted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 40233, new Class[]{Float.TYPE, Boolean.TYPE}).isSupported) {
                            return;
                        }
                        // Progress arrives as a fraction and is scaled to a whole percentage, e.g.
                        // 0.456 becomes 46.
                        updateLoadingProgress(isCompleted ? 1 : Math.round(progress * 100));
                        hasCallbackFromCompress[0] = true;
                    }

                    @Override
                    public <T> void onEditorResult(final VideoEditorResult result, final T result_data) {
                        if (PatchProxy.proxy(new Object[]{result, result_data}, this, changeQuickRedirect, false, 40234, new Class[]{VideoEditorResult.class, Object.class}).isSupported) {
                            return;
                        }
                        // Set before posting to the UI thread, so a timeout check that runs after
                        // this point does nothing.
                        hasCallbackFromCompress[0] = true;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40235, new Class[0]).isSupported) {
                                    return;
                                }
                                if (mCallback != null) {
                                    // Success needs both the SUCCESS result and String data;
                                    // anything else is reported as null, with the data logged as
                                    // the detail.
                                    if (result_data instanceof String && result == VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS) {
                                        String compressPath = (String) result_data;
                                        // The editor hands back the original path when it did not
                                        // compress. Such results are not cached, so the cache only
                                        // ever holds produced files.
                                        boolean didntNeedCompress = compressPath.equals(originPath);
                                        if (!didntNeedCompress) {
                                            mCacheCompressedFileMap.put(originPath, compressPath);
                                        }
                                        mCallback.onResult(compressPath);
                                        logVideoCompress(originPath, compressPath, didntNeedCompress ? "fromUnCompress"
                                                : "fromCompressSuccess", null);
                                    } else {
                                        mCallback.onResult(null);
                                        logVideoCompress(originPath, null, "fromCompressFail", String.valueOf(result_data));
                                    }
                                }
                                // The dialog is dismissed even when the callback was cleared, e.g.
                                // after a cancel.
                                dismissLoading();
                            }
                        });
                    }
                });
    }

    /**
     * Passing null stops delivery of results; doCompress does this itself on cancel and timeout.
     */
    public void setSelectVideoCompressCallback(SelectVideoCompressCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Receives the path to use for the chosen video: it may equal the original when nothing was
     * compressed, or be null for an unsupported SDK, a timeout or a failure.
     */
    public interface SelectVideoCompressCallback {
        void onResult(String filePath);
    }

    /**
     * Dismisses any dialog already showing, then reuses or creates one, resets progress to 0 and
     * binds the new cancel listener on every call. If createDialog yields null, nothing is shown,
     * and later dismiss and progress calls do nothing.
     */
    void showLoading(final Activity activity, View.OnClickListener cancelBtnClickListener) {
        if (PatchProxy.proxy(new Object[]{activity, cancelBtnClickListener}, this, changeQuickRedirect, false, 40225, new Class[]{Activity.class, View.OnClickListener.class}).isSupported) {
            return;
        }
        dismissLoading();
        if (mProgressDialog == null) {
            mProgressDialog = VideoTaskCircleProgressDialog.createDialog(activity);
        }
        if (mProgressDialog != null) {
            mProgressDialog.setTitle("视频导入中");
            mProgressDialog.setShowCancelBtn(true);
            mProgressDialog.setProgress(0);
            mProgressDialog.setOnCancelBtnClickListener(cancelBtnClickListener);
            mProgressDialog.show();
        }
    }

    /**
     * Applies the value directly on the main thread and otherwise posts it there, so the editor's
     * progress callback can call it from whatever thread it runs on.
     */
    void updateLoadingProgress(final int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 40226, new Class[]{Integer.TYPE}).isSupported) {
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
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40236, new Class[0]).isSupported) {
                        return;
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(progress);
                    }
                }
            });
        }
    }
}
